/*
 * Handles the rating dialog's "not now" button. It queues one RatingStarAnimation per star of the
 * static rating bar, 5 ms apart, then dismisses the dialog.
 */
package app.call;

import android.os.Handler;
import android.view.View;

import app.call.rating.RatingStar;
import app.call.rating.RatingStarAnimation;

import com.tortelor.callwithgirls.randomvideochat.view.RotationRatingBar;

public class NotNowClickListener implements View.OnClickListener {
    public final RateDialog dialog;

    public NotNowClickListener(RateDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RotationRatingBar ratingBar = RateDialog.ratingBar;
        // Throwing null raises a NullPointerException when no dialog has set the static rating bar
        // yet.
        if (ratingBar == null) {
            throw null;
        }
        // Reset the stars one after another with a short delay between them
        RotationRatingBar.animationHandler.removeCallbacksAndMessages(null);
        int delay = 0;
        for (RatingStar star : ratingBar.stars) {
            // The delay grows by 5 ms per star, so five stars run at 5, 10, 15, 20 and 25 ms.
            delay += 5;
            new Handler().postDelayed(new RatingStarAnimation(ratingBar, star), delay);
        }
        dialog.dismiss();
    }
}
