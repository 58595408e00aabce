/*
 * Holder class for the rating bar's listener interface; RotationRatingBar passes fromUser as true
 * when a star is tapped.
 */
package app.call.rating;

import com.tortelor.callwithgirls.randomvideochat.view.RotationRatingBar;

public class RatingCallbacks {
    /** Told when the bar's rating changes. */
    public interface OnRatingChangeListener {
        void onRatingChange(RotationRatingBar bar, float rating, boolean fromUser);
    }
}
