/*
 * Sets up the app process: at start it opens the private shared preferences named after the
 * package plus "_preferences" and stores them in AppUtils.preferences for app-wide use.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.app.Application;
import android.text.TextUtils;

import app.util.AppUtils;

public class StrangeConnect extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String str = getPackageName();
        if (TextUtils.isEmpty(str)) {
            str = getPackageName();
        }
        AppUtils.preferences = getSharedPreferences(str + "_preferences", MODE_PRIVATE);
    }

}
