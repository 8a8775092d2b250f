package com.jalnetor.emom;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ClosingService extends Service {
    public ClosingService() { }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, HeartbeatService's status notification (no tag) is
        // cancelled, then this service stops.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(null, HeartbeatService.NOTIFICATION_ID);
        super.onTaskRemoved(rootIntent);
        this.stopSelf();
    }
}
