/*
 * Gender picker. Tapping either layout highlights it and stores "gender" as "female" or "male" in
 * AppUtils.preferences; Next goes to MainActivity only when AppUtils.getString finds a gender. A
 * native ad loads on creation, and back press shows an exit dialog with share actions and a second
 * ad. The ad views live in static fields that are set before each load, and AppUtils.nativeAd
 * holds the ad created last.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import app.call.VideoChatActivity;
import app.call.GenderAdListener;
import app.call.GenderExitAdListener;
import app.call.GenderExitClickListener;
import app.call.ShareAppClickListener;
import app.call.ShareClickListener;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

public class GenderActivity extends VideoChatActivity implements View.OnClickListener {
    public static NativeAdLayout nativeAdLayout;
    public static FrameLayout adPlaceholder;
    /**
     * Chooses which side updateGenderSelection highlights; it stays false until the male layout is
     * tapped.
     */
    public boolean isMaleSelected = false;

    public static NativeAdLayout exitNativeAdLayout;
    public static FrameLayout exitAdPlaceholder;

    public RelativeLayout maleRing;
    public RelativeLayout femaleRing;
    public TextView maleLabel;
    public TextView femaleLabel;
    public ImageView checkMaleIcon;
    public ImageView checkFemaleIcon;
    public Button nextButton;

    public LinearLayout femaleLayout;
    public LinearLayout maleLayout;
    public LinearLayout mainLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiy_gender);

        maleRing = (RelativeLayout) findViewById(R.id.imgMaleRing);
        femaleLabel = findViewById(R.id.btnFemale);
        maleLabel = findViewById(R.id.btnMale);

        femaleRing = findViewById(R.id.imgFemaleRing);

        femaleLayout = findViewById(R.id.femaleLayout);
        maleLayout = findViewById(R.id.maleLayout);

        checkFemaleIcon = findViewById(R.id.check_female);
        checkMaleIcon = findViewById(R.id.check_male);
        mainLayout = findViewById(R.id.main);
        nextButton = findViewById(R.id.btnNext);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        nativeAdLayout = findViewById(R.id.nativeAd);

        // AppUtils.nativeAd is overwritten on back press by a separate ad for the exit dialog.
        AppUtils.nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID-");

        // The listener receives this activity, and the static ad fields above are already assigned
        // when loading starts.
        AppUtils.nativeAd.setAdListener(new GenderAdListener(GenderActivity.this));
        AppUtils.nativeAd.loadAd();

        femaleLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);

        // Next shares onClick with the two gender layouts, and onClick dispatches on the view id.
        nextButton.setOnClickListener(this::onClick);
    }

    /**
     * Overrides the default back action, so back never finishes this screen directly; each press
     * builds and shows a new exit dialog.
     */
    @Override
    public void onBackPressed() {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

// Get the layout inflater
          ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated against the content view to get layout parameters, but not attached to it; the
        // dialog hosts the view.
        View dialogView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exit_dialog, viewGroup, false);
            dialogView.setBackground(this.getResources().getDrawable(android.R.color.transparent));
          Button btnCancel = dialogView.findViewById(R.id.btnCancel);
          Button btnShare = dialogView.findViewById(R.id.share);
          ImageView whatsapp = dialogView.findViewById(R.id.whatsapp);



// Set the custom view to the dialog
        alertDialog.setView(dialogView);

        // The exit ad fields now point into this dialog's view, and the new NativeAd below
        // replaces whatever AppUtils.nativeAd held before.
        exitAdPlaceholder = dialogView.findViewById(R.id.fl_adplaceholder);
        exitNativeAdLayout = dialogView.findViewById(R.id.nativeAd);

        AppUtils.nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID-");

        AppUtils.nativeAd.setAdListener(new GenderExitAdListener(GenderActivity.this));
        AppUtils.nativeAd.loadAd();

// Create the dialog
        final AlertDialog dialog = alertDialog.create();



        whatsapp.setOnClickListener(new ShareAppClickListener(GenderActivity.this));

        // The cancel listener receives the dialog as well as the activity.
        btnCancel.setOnClickListener(new GenderExitClickListener(GenderActivity.this, dialog));

        btnShare.setOnClickListener(new ShareClickListener(GenderActivity.this));

        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Each gender tap updates the highlight first and then stores the choice with apply().
        // Next proceeds only when a gender is found; otherwise it shows a message and stays on
        // this screen.
        switch (v.getId()) {
            case R.id.femaleLayout:
                isMaleSelected = false;
                updateGenderSelection();

                SharedPreferences.Editor edit = AppUtils.preferences.edit();
                edit.putString("gender","female");
                edit.apply();
                break;

            case R.id.maleLayout:
                isMaleSelected = true;
                updateGenderSelection();

                SharedPreferences.Editor edit1 = AppUtils.preferences.edit();
                edit1.putString("gender","male");
                edit1.apply();

                break;

            case R.id.btnNext:
                if (AppUtils.getString("gender",null)!=null) {
                    Intent intent = new Intent(GenderActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    AppUtils.showMessage(GenderActivity.this, "Please select gender first.", false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The chosen side gets its _box background and a visible check; the other side returns to
     * gender_btn_bg with its check hidden. Both branches set the same label colors.
     */
    public final void updateGenderSelection() {
        if (isMaleSelected) {
            maleRing.setBackground(getResources().getDrawable(R.drawable.male_box));
            maleLabel.setTextColor(getResources().getColor(R.color.male));
            checkMaleIcon.setVisibility(View.VISIBLE);

            femaleRing.setBackground(getResources().getDrawable(R.drawable.gender_btn_bg));
            femaleLabel.setTextColor(getResources().getColor(R.color.female));
            checkFemaleIcon.setVisibility(View.GONE);
        } else {
            femaleRing.setBackground(getResources().getDrawable(R.drawable.female_box));
            femaleLabel.setTextColor(getResources().getColor(R.color.female));
            checkFemaleIcon.setVisibility(View.VISIBLE);

            maleRing.setBackground(getResources().getDrawable(R.drawable.gender_btn_bg));
            maleLabel.setTextColor(getResources().getColor(R.color.male));
            checkMaleIcon.setVisibility(View.GONE);
        }
    }
}
