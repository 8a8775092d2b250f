package com.jalnetor.emom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.Locale;

/**
 * Shows the rewarded ad status. It returns RESULT_OK for yes and RESULT_CANCELED for no.
 */
public class RewardedAdActivity extends CompatDelegateActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        delegate.setContentView(R.layout.activity_rewarded_ad_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        delegate.setSupportActionBar(toolbar);

        // Grab data passed from the launcher
        Intent launchIntent = getIntent();
        // Missing extras default to ads enabled and a blackout end of 0. An end of 0 yields a zero
        // remaining time.
        boolean permEnabled = launchIntent.getBooleanExtra("adsEnabledPerm", true);
        boolean comboEnabled = launchIntent.getBooleanExtra("adsEnabledCombo", true);
        long blackoutEndDate_millis = launchIntent.getLongExtra("adsBlackoutEndDate", 0);

        // Display different messages depending on whether they have permanently turned off ads, temporarily disabled, or still enabled
        TextView statusPostMessage = findViewById(R.id.rewardedAd_status_post);
        // The permanent setting takes precedence; the blackout countdown is shown only when ads
        // are on permanently but off in combination.
        if (!permEnabled)
        {
            // Permanently disabled. Let's shutdown the option for rewarded vid
            statusPostMessage.setText(R.string.rewardedAd_status_disabled_permanent);

            findViewById(R.id.rewardedAd_confirmation).setVisibility(View.INVISIBLE);
            findViewById(R.id.rewardedAd_button_yes).setVisibility(View.INVISIBLE);
            findViewById(R.id.rewardedAd_button_no).setVisibility(View.INVISIBLE);
        }
        else if (comboEnabled)
            // Enabled
            statusPostMessage.setText(R.string.rewardedAd_status_enabled);
        else
        {
            // Remaining blackout time in milliseconds
            double delta = Math.max(blackoutEndDate_millis - TimeUtils.millis(), 0);

            // Temporarily disabled due to recent viewing of rewarded ad
            statusPostMessage.setText(R.string.rewardedAd_status_disabled_temporary);
            // Populate hours remaining
            TextView myTextView = findViewById(R.id.rewardedAd_status_hours_digits);
            myTextView.setVisibility(View.VISIBLE);
            // Both values truncate. For example, 5,400,000 ms remaining shows 1 hour and 30
            // minutes. An expired blackout shows 0 and 0.
            myTextView.setText(String.format(Locale.getDefault(), "%d", (int)((delta)/(60*60*1000.0))));
            // Display hours label
            findViewById(R.id.rewardedAd_status_hours_label).setVisibility(View.VISIBLE);
            // Populate minutes remaining
            myTextView = findViewById(R.id.rewardedAd_status_minutes_digits);
            myTextView.setVisibility(View.VISIBLE);
            myTextView.setText(String.format(Locale.getDefault(), "%d", (int)((delta)%(60*60*1000.0)/(60*1000.0))));
            // Display minutes label
            findViewById(R.id.rewardedAd_status_minutes_label).setVisibility(View.VISIBLE);
        }
    }

    // button onPress actions
    public void buttonNo(View view)
    {
        setResult(RESULT_CANCELED);
        finish();
    }
    public void buttonYes(View view)
    {
        setResult(RESULT_OK);
        finish();
    }
}
