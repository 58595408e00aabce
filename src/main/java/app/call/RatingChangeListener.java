package app.call;

import app.call.rating.RatingCallbacks;

public class RatingChangeListener implements RatingCallbacks.OnRatingChangeListener {

    public final RateDialog dialog;

    public  RatingChangeListener (RateDialog dialog){
        this.dialog = dialog;
    }
}
