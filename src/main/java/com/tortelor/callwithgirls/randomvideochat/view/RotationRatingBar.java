/*
 * Builds five RatingStar children in the constructor, each with a click handler bound to its
 * 1-based value. rate sets the rating and drops pending animations. It empties the stars above the
 * new value at once, schedules the rest on the shared main-thread handler and then notifies the
 * listener. emptyStar is the only way to lower the rating without a tap.
 */
package com.tortelor.callwithgirls.randomvideochat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.call.rating.RatingCallbacks;
import app.call.rating.RatingStar;

/** Five stars: tapping star n rates n, filling stars 1..n one by one with a short rotation. */
public class RotationRatingBar extends LinearLayout {
    /** Runs the star animations on the main thread. */
    public static final Handler animationHandler = new Handler(Looper.getMainLooper());
    /**
     * List order is display order: index i holds the star worth i + 1.
     */
    public final List<RatingStar> stars = new ArrayList<>();
    private float rating;
    private RatingCallbacks.OnRatingChangeListener listener;

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            final int value = i;
            RatingStar star = new RatingStar(context);
            star.setOnClickListener(v -> rate(value));
            stars.add(star);
            addView(star);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(RatingCallbacks.OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** Empties the star and keeps the rating below it. */
    public void emptyStar(RatingStar star) {
        star.setFilled(false);
        // Emptying the third star (index 2) at rating 4 leaves 2; at rating 1 the rating stays 1.
        rating = Math.min(rating, stars.indexOf(star));
    }

    private void rate(int value) {
        rating = value;
        // The handler is static and shared by every bar, so this clears every pending fill; a
        // quick second tap then cannot have the first tap's fills land after it.
        animationHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < stars.size(); i++) {
            final RatingStar star = stars.get(i);
            if (i >= value) {
                star.setFilled(false);
                continue;
            }
            // Star i fills at i × 15 ms. A rating of 3 fills stars at 0, 15 and 30 ms, and each
            // spins a full turn over 200 ms.
            animationHandler.postDelayed(() -> {
                star.setFilled(true);
                star.setRotation(0f);
                star.animate().rotation(360f).setDuration(200).start();
            }, i * 15L);
        }
        // Fired at once, before the delayed fills run, and fromUser is always true.
        if (listener != null) {
            listener.onRatingChange(this, rating, true);
        }
    }
}
