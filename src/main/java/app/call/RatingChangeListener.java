/*
 * Marks its RateDialog as rated on any star change, whatever the value and whether or not the user
 * made the change.
 */
package app.call;

import app.call.rating.RatingCallbacks;

import com.tortelor.callwithgirls.randomvideochat.view.RotationRatingBar;

public class RatingChangeListener implements RatingCallbacks.OnRatingChangeListener {

    public final RateDialog dialog;

    public  RatingChangeListener (RateDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onRatingChange(RotationRatingBar bar, float rating, boolean fromUser) {
        // The user rated: OK may now accept the rating.
        dialog.rated = true;
    }
}
