/*
 * Shows the outcome of a finished call: who disconnected and how long the call lasted, plus a
 * RateDialog when CallingActty.showRateDialog is set. It expects the extras written by
 * startConnectingActivity. It ends by starting a Timer that runs CountdownTask every second with
 * secondsLeft at 5.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import app.call.RateDialog;
import app.call.CountdownTask;

import java.util.Timer;

public class ConnectiAity extends AppCompatActivity {

    public TextView disconnectInfoText;
    public RateDialog rateDialog;
    public TextView callDurationText;
    public Button continueButton;
    public Timer countdownTimer;
    public int secondsLeft;

    /**
     * by is stored as is_ended_by_user, and time, in milliseconds, as call_duration.
     */
    public static void startConnectingActivity(Context context, boolean by,long time) {
        Intent intent = new Intent(context, ConnectiAity.class);
        intent.putExtra("call_duration", time);
        intent.putExtra("is_ended_by_user", by);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connting);
        AppUtils.initActivity(this);
        // init views
        disconnectInfoText = findViewById(R.id.txtDisconnectInfo);
        callDurationText = findViewById(R.id.txtCallDuration);
        continueButton = findViewById(R.id.btnContinue);

        // The flag is cleared before the dialog shows, so each time endCall sets it, at most one
        // rate dialog appears.
        if (CallingActty.showRateDialog) {
            rateDialog = new RateDialog(this, "", true);
            CallingActty.showRateDialog = false;
            rateDialog.show();
        }
        continueButton.setOnClickListener(null);
        // Variable to display info
        String disconnectInfo = "Partner disconnected the call.";

        // check who ended the call; show a toast when the partner ended it
        boolean isByUser = getIntent().getExtras().getBoolean("is_ended_by_user");
        String durationPrefix = "Call Duration : ";
        // The font tag opened here is closed after the digits, and Html.fromHtml renders the
        // string so only the time is colored.
        String durationFormat = "<font color=#C200FF>";
        long callDuration = getIntent().getExtras().getLong("call_duration");
        // The text view shows who disconnected either way; when the partner ended the call, the
        // same text also appears as a toast.
        if(isByUser) {
            disconnectInfo = "You disconnected the call.";
        }else{
            Toast.makeText(this,disconnectInfo,Toast.LENGTH_LONG).show();
        }

        // call duration
        int totalDurationSeconds = (int) (callDuration / 1000) % 60;
        // Example: 3725000 ms is 3725 s, which gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
        // seconds, shown as 01:02:05. Under an hour only MM:SS shows, so 95000 ms gives 01:35.
        int hours = (int) (callDuration/1000l)/60/60;
        int minutes = (int) (callDuration / 1000 / 60) % 60;
        StringBuffer duration = new StringBuffer(durationPrefix);
        duration.append(durationFormat);
        if (hours > 0) {
            duration.append(String.format("%02d",hours));
            duration.append(":");
            duration.append(String.format("%02d",minutes));
            duration.append(":");
            duration.append(String.format("%02d",totalDurationSeconds));
            duration.append("</font>");

        } else {
            duration.append(String.format("%02d",minutes));
            duration.append(":");
            duration.append(String.format("%02d",totalDurationSeconds));
            duration.append("</font>");
        }




        // set text to views
        disconnectInfoText.setText(disconnectInfo);
        callDurationText.setText(Html.fromHtml(duration.toString()));
        if(countdownTimer!=null) {
            countdownTimer.cancel();
            countdownTimer=null;
        }
        countdownTimer = new Timer();
        secondsLeft = 5;
        // CountdownTask gets this activity and runs at once, then every 1000 ms.
        countdownTimer.schedule(new CountdownTask(ConnectiAity.this), 0, 1000);
    }
}
