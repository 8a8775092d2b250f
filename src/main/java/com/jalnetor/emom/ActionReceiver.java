package com.jalnetor.emom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives and relays button presses from the notification toolbar into the app.
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is dropped. Only the four button actions are relayed, through
        // LocalBroadcastManager, so only receivers registered in this process see them.
        if (intent != null && intent.getAction() != null) {

            /*
             * Conditions for what button presses to care about and relay to the app.
             * Other button presses are ignored.
             */
            if (intent.getAction().equals(context.getResources().getString(R.string.INTENT_PLAY_BUTTON)) ||
                    intent.getAction().equals(context.getResources().getString(R.string.INTENT_PAUSE_BUTTON)) ||
                    intent.getAction().equals(context.getResources().getString(R.string.INTENT_STOP_BUTTON)) ||
                    intent.getAction().equals(context.getResources().getString(R.string.INTENT_FAKE_STOP_BUTTON))) {

                LocalBroadcastManager.getInstance(context.getApplicationContext())
                        .sendBroadcast(intent);
            }

        }
    }
}
