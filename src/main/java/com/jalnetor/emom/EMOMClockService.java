package com.jalnetor.emom;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Started service that broadcasts COUNTDOWN_BR every 250 ms for totalTime ms. Binding returns
 * null.
 */
public class EMOMClockService extends Service {
    public final static String COUNTDOWN_BR = "com.jalnetor.emom.countdown_br";
    Intent broadcastIntent = new Intent(COUNTDOWN_BR);
    int totalTime = 1000;
    CountDownTimer countDownTimer = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent inIntent, int flags, int startID) {
        // Reads the "Total Time" extra in ms, default 1000. The timer is built here, after the
        // extra is read, so it lasts the time it was started with. A sticky restart brings no
        // intent and keeps the default.
        if (inIntent != null) totalTime = inIntent.getIntExtra("Total Time", 1000);
        countDownTimer = new CountDownTimer(totalTime, 250) {
            @Override
            public void onTick(long l) {sendBroadcast(broadcastIntent);}
            @Override
            public void onFinish() {}
        };
        countDownTimer.start();
        return super.onStartCommand(inIntent, flags, startID);
    }
}
