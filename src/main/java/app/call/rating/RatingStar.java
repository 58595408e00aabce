/*
 * An ImageView that keeps its filled flag and its image in step: setFilled always swaps between
 * the platform's big star on and off drawables, and every new star starts empty.
 */
package app.call.rating;

import android.content.Context;
import android.widget.ImageView;

/** One star of the rating bar, shown filled or empty. */
public class RatingStar extends ImageView {
    private boolean filled;

    public RatingStar(Context context) {
        super(context);
        setFilled(false);
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        setImageResource(filled ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
