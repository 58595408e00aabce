/*
 * Shows a cancelable, title-less rating dialog with the app name, an icon, a star bar and two
 * buttons. The constructor inflates the layout and wires OK to RatingClickListener, "not now" to
 * NotNowClickListener, and star changes to RatingChangeListener, which sets rated. The bar is kept
 * in a static field so listeners reach it through the class, and each new dialog overwrites it.
 * markRatedAndDismiss closes the dialog; when finishOnRate is set, it also records the rating in
 * preferences and finishes the host activity.
 */
package app.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelor.callwithgirls.randomvideochat.R;
import com.tortelor.callwithgirls.randomvideochat.view.RotationRatingBar;

public class RateDialog extends Dialog {
    public static RotationRatingBar ratingBar;
    public Context context;
    public boolean rated = false;
    public SharedPreferences prefs;
    public int rating;
    public ImageView iconView;
    public boolean finishOnRate;

    public RateDialog(Context context, String appName, boolean finishOnRate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_ios);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.context = context;
        this.finishOnRate = finishOnRate;
        // This is a private preferences file named after the app's package.
        this.prefs    = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        TextView btnOk = (TextView) findViewById(R.id.btn_ok);
        TextView btnNotNow = (TextView) findViewById(R.id.btn_not_now);
        TextView tvName = (TextView) findViewById(R.id.txt_name_app);
        iconView = (ImageView) findViewById(R.id.img_icon_app);
        ratingBar = (RotationRatingBar) findViewById(R.id.simpleRatingBar);

        tvName.setText(this.context.getResources().getString(com.karumi.dexter.R.string.app_name));

        btnOk.setOnClickListener(new RatingClickListener(this));
        btnNotNow.setOnClickListener(new NotNowClickListener(this));
        ratingBar.setOnRatingChangeListener(new RatingChangeListener( this));
    }

    public void markRatedAndDismiss() {
        // When finishOnRate is true, context must be an Activity, or the cast below throws
        // ClassCastException.
        if (finishOnRate) {
            SharedPreferences.Editor editor = prefs.edit();
            // key_is_rate is written only in this branch; a plain dismiss records nothing.
            editor.putBoolean("key_is_rate", true);
            editor.apply();
            dismiss();
            ((Activity) context).finish();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The transparent background and full-width, content-height window are applied once the
        // base dialog has created its window.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
