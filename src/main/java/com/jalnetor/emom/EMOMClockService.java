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
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStartCommand, so this timer uses totalTime as it stands at
        // creation.
        countDownTimer = new CountDownTimer(totalTime, 250) {
            @Override
            public void onTick(long l) {sendBroadcast(broadcastIntent);}
            @Override
            public void onFinish() {}
        };
        countDownTimer.start();
    }
    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent inIntent, int flags, int startID) {
        // Reads the "Total Time" extra in ms, default 1000.
        totalTime = inIntent.getIntExtra("Total Time", 1000);
        return super.onStartCommand(inIntent, flags, startID);
    }
}
