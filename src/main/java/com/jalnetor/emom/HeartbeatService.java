package com.jalnetor.emom;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Locale;

/**
 * HeartbeatService.java
 *
 * Service that runs in the background, maintains connection to the EMOMTimer, and maintains the status notification
 *
 */

public class HeartbeatService extends IntentService
{
    private NotificationManagerCompat myNotificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action stopAction;
    private NotificationCompat.Action fakeStopAction;

    /**
     * Indices into the actions added by actionsForNotification: 0 pause, 1 play, 2 stop or fake
     * stop, 3 the empty placeholder. A slot of 3 shows nothing in the compact view.
     */
    private int[] myActionIndices = new int[]{3,3,3};

    /**
     * One id is shared by startForeground, notify and cancel, so they all address the same
     * notification.
     */
    static final int NOTIFICATION_ID = 1983;
    private boolean isNotificationDone;
    private boolean isStopButtonEnabled;
    private boolean foregroundEnabled;

    private PowerManager.WakeLock myWakeLock;

    public HeartbeatService()
    { super("EMOMHeartbeat"); }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Build notification actions
        // -- Play action
        Intent playIntent = new Intent(this, ActionReceiver.class);
        playIntent.setAction(getString(R.string.INTENT_PLAY_BUTTON));
        // All four PendingIntents share request code 1010. They stay distinct only because their
        // intent actions differ; two with the same action would resolve to one PendingIntent.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, playIntent, 0);
        playAction = new NotificationCompat.Action(R.drawable.ic_button_play, getString(R.string.notification_button_play_label), playPendingIntent);

        // -- Pause action
        Intent pauseIntent = new Intent(getApplicationContext(), ActionReceiver.class);
        pauseIntent.setAction(getString(R.string.INTENT_PAUSE_BUTTON));
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, pauseIntent, 0);
        pauseAction = new NotificationCompat.Action(R.drawable.ic_button_pause, getString(R.string.notification_button_pause_label), pausePendingIntent);

        // -- Stop action
        Intent stopIntent = new Intent(getApplicationContext(), ActionReceiver.class);
        stopIntent.setAction(getString(R.string.INTENT_STOP_BUTTON));
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, stopIntent, 0);
        stopAction = new NotificationCompat.Action(R.drawable.ic_button_stop, getString(R.string.notification_button_stop_label), stopPendingIntent);

        // -- Fake stop action
        Intent fakeStopIntent = new Intent(getApplicationContext(), ActionReceiver.class);
        fakeStopIntent.setAction(getString(R.string.INTENT_FAKE_STOP_BUTTON));
        PendingIntent fakeStopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1010, fakeStopIntent, 0);
        fakeStopAction = new NotificationCompat.Action(R.drawable.ic_button_fake_stop, getString(R.string.notification_button_fake_stop_label), fakeStopPendingIntent);

        isNotificationDone = false;
        isStopButtonEnabled = false;

        // Cancel any previous notifications that may stick around
        myNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Removes a notification left over from an earlier instance before this one starts
        // posting.
        myNotificationManager.cancel(null, NOTIFICATION_ID);

        // The channel id "EMOM_Main" must match the id given to the builder in
        // constructNotification, or nothing is shown on API 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Add Notification Channel
            NotificationManager notifManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notifChannel = new NotificationChannel("EMOM_Main", "Status", NotificationManager.IMPORTANCE_LOW);
            notifChannel.setDescription("Displays countdown time remaining");
            notifChannel.enableVibration(false);
            notifChannel.enableLights(false);
            notifManager.createNotificationChannel(notifChannel);
        }

        // Main notification builder setup
        constructNotification();

        // Configure Wake Lock
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // Created unheld; only enableForeground acquires or releases it.
        myWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EMOM:WakeLock");
    }

    // All the setup for the notification prior to adding Actions (Play/Pause/Stop)
    protected void constructNotification()
    {
        // Set full activation with response to tapping notification
        Intent notifIntent = new Intent(this, AndroidLauncher.class);
        // FLAG_UPDATE_CURRENT lets a later call replace the extras of an existing matching
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create notification initial settings
        notificationBuilder = new NotificationCompat.Builder(this, "EMOM_Main")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(Color.rgb(0, 255, 255))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setContentTitle("Next Alarm: 00:00")
            .setContentText("Alarms Remaining: 0");

        // Build, then set priority
        notificationBuilder.build();
        // Priority is set after build(), so it only takes effect on the next build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Lower priority on older versions
        else
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
    }

    public void onDestroy()
    {
        // Cancels the notification first, then releases a wake lock still held, leaves the
        // foreground state and removes the foreground notification.
        clearNotification();
        enableForeground(false, false);

        super.onDestroy();
    }

    // Required by IntentService; intents are not handled here
    protected void onHandleIntent(Intent intent) {}

    // Implement MyBinder to facilitate communication with Launcher
    public class MyBinder extends Binder
    {
        /**
         * Returns the live instance, so bound clients call its methods directly; this works only
         * within the same process.
         */
        HeartbeatService getService() { return HeartbeatService.this; }
    }
    private IBinder myBinder = new MyBinder();

    @Nullable
    public IBinder onBind(Intent intent)
    { return myBinder; }

    // Show or hide the status notification in the foreground
    public void enableForeground(boolean showStatus, boolean clickToLaunch)
    {
        // Also gates updateNotification: no updates are posted while this is false.
        foregroundEnabled = showStatus;

        if (foregroundEnabled)
        {
            // Clear old notification to prevent multiple notifications piling up
            clearNotification();

            // Activate wake lock
            if (!myWakeLock.isHeld())
                myWakeLock.acquire();

            // Set timer notification to foreground to keeping it from being dismissed and allow keeping the timer on
            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        }
        else
        {
            // Release wake lock
            if (myWakeLock.isHeld())
                myWakeLock.release();

            // Disconnects service and allows for notifications to be dismissed
            stopForeground(true);
        }
    }

    /**
     * Handles logistics of adding action buttons
     *
     * @param isInMenu true to add the fake stop button instead of the stop button
     */
    public void actionsForNotification(boolean isInMenu)
    {
        // Always add pause and play actions
        notificationBuilder.addAction(pauseAction).addAction(playAction);

        // Add appropriate stop button
        isStopButtonEnabled = !isInMenu;
        // The stop or fake stop button always lands at index 2, after pause at 0 and play at 1.
        // The placeholder follows at 3, which keeps myActionIndices valid. addAction only appends,
        // so calling this twice on one builder duplicates the buttons.
        if (isInMenu)
            notificationBuilder.addAction(fakeStopAction);
        else
            notificationBuilder.addAction(stopAction);

        // Add an empty placeholder action and choose the actions shown in the compact view
        notificationBuilder.addAction(0, null, null)
            .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(myActionIndices));
    }

    // Handler for requesting the notification to dynamically change based on the current state
    public void requestRebuildNotification(boolean isInMenu)
    {
        // Only rebuild the notification if the state of the stop button needs to be changed
        if (isStopButtonEnabled == isInMenu)
        {
            // A fresh builder is needed because actions cannot be removed from an existing one.
            // The condition is true when the current stop button disagrees with the requested menu
            // state. The title and text reset to zeros until the next updateNotification call.
            notificationBuilder = null;
            constructNotification();
            actionsForNotification(isInMenu);
        }
    }

    // Clear current notification
    private void clearNotification()
    {
        // Resetting isNotificationDone lets updateNotification post again.
        NotificationManagerCompat.from(getApplicationContext()).cancel(null, NOTIFICATION_ID);
        isNotificationDone = false;
    }

    protected void updateNotification(EMOMTimer myEMOMTimer, boolean isInMenu)
    {
        // Checks run in order: foreground off, missing builder or manager, already done. Any of
        // them skips the update.
        if (!foregroundEnabled)
            return;

        // Fail-safe in case either manager is missing
        if (myNotificationManager == null || notificationBuilder == null)
            return;

        // Don't update notification if we've already reached the end
        if (isNotificationDone)
            return;

        // Grab current times to display in notification
        int minutes = myEMOMTimer.getMyEMOMStats().getIntervalRemaining()/60;
        // For example, 125 remaining gives 2 and 5, shown as "02:05".
        int seconds = myEMOMTimer.getMyEMOMStats().getIntervalRemaining()%60;
        int numAlarms = myEMOMTimer.getMyEMOMStats().getNumIntervalsRemaining();
        boolean showPause = myEMOMTimer.isPlaying();
        boolean showPlay = !myEMOMTimer.isPlaying() && !myEMOMTimer.isFinished();
        boolean showStop = !isInMenu;

        // Update arrays that are needed to store Action state
        // Grab new indices for notifications actions
        // 0 - pause
        // 1 - play
        // 2 - stop
        // 3 - no action
        // Order of the indices for showActionsInCompactView doesn't matter. Just the indices present in the array
        int[] newActionIndices = {showPause ? 0:3, showPlay ? 1:3, 2};
        // The text is refreshed on every call, but the compact-view style is replaced only when
        // the visible buttons change.
        boolean isReplaceActions = isActionIndiciesChanged(newActionIndices);

        // Notification builder
        notificationBuilder.setContentTitle("Next Alarm: " + String.format(Locale.US, "%02d:%02d", minutes, seconds))
            .setContentText("Alarms Remaining: " + numAlarms);

        if (isReplaceActions)
        {
            // Replace index array
            myActionIndices = newActionIndices;
            // Replace Actions
            notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(myActionIndices));
        }

        // Display notification
        myNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }

    /**
     * Returns true on the first differing element. Arrays of different length are reported as
     * unchanged.
     */
    private boolean isActionIndiciesChanged(int[] newArray)
    {
        if (newArray.length != myActionIndices.length)
            return false;

        for (int i = 0; i < myActionIndices.length; i++)
            if (myActionIndices[i] != newArray[i])
                return true;
        return false;
    }
}
