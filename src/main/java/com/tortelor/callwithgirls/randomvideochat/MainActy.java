/*
 * Shows the activiain layout when created and sets up nothing else.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiain);
    }
}
