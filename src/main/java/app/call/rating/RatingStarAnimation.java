/*
 * Runnable that pairs a bar with one of its stars; run delegates to emptyStar, which clears the
 * star and caps the bar's rating at that star's index.
 */
package app.call.rating;

import com.tortelor.callwithgirls.randomvideochat.view.RotationRatingBar;

/** Empties one star of the bar (posted one per star by "Not now"). */
public class RatingStarAnimation implements Runnable {
    public final RotationRatingBar bar;
    public final RatingStar star;

    public RatingStarAnimation(RotationRatingBar bar, RatingStar star) {
        this.bar = bar;
        this.star = star;
    }

    @Override
    public void run() {
        bar.emptyStar(star);
    }
}
