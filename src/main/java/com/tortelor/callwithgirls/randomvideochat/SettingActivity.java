/*
 * Settings screen. The back control closes it, rate opens this app's store listing, share hands
 * off to ShareClickListener, and feedback opens an email chooser prefilled with device details.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.call.ShareClickListener;
import app.util.AppUtils;

public class SettingActivity extends AppCompatActivity {
    public TextView rateusview, feedbackview, shareappview;
    public ImageView backbutton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        rateusview = findViewById(R.id.rateus);
        feedbackview = findViewById(R.id.feedback);
        shareappview = findViewById(R.id.shareapp);
        backbutton = findViewById(R.id.backbutton);
        AppUtils.initActivity(this);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isFinishing guard stops a second tap from calling finish again while the
                // screen is already closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        rateusview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String packageName = getPackageName();
                // The market scheme is tried first; if no app handles it,
                // ActivityNotFoundException falls back to the store's web page for the same
                // package id, and that second attempt has no catch of its own.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("market://details?id=").append(packageName).toString())));
                } catch (ActivityNotFoundException e2) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(packageName).toString())));
                }

            }
        });

        shareappview.setOnClickListener(new ShareClickListener(this));

        feedbackview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The body lists the kernel version with the incremental build, then API level,
                // device, model and product, for example "OS API Level: 33" on its own line.
                String str = "ContentStranger\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")\n OS API Level: " + Build.VERSION.SDK_INT + "\n Device: " + Build.DEVICE + "\n Model: " + Build.MODEL + " (" + Build.PRODUCT + ")";
                // SENDTO with a mailto URI matches only apps that handle mailto, and the chooser
                // lets the user pick one of them.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "feedback@app.example", null));
                intent.putExtra("android.intent.extra.SUBJECT", "ContentStranger");
                intent.putExtra("android.intent.extra.TEXT", str);
                startActivity(Intent.createChooser(intent, "Send email..."));

            }
        });

    }
}
