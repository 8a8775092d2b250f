/*
 * Drives a short EMOM run through LauncherHost under Robolectric and checks the screen text, the
 * vibration patterns, the status notification, the keep-screen-on flag and the wake lock. Before
 * each test, shortRun writes the run's preferences, and then play taps the first clickable and
 * starts the clock service from the intent the launcher asked for. run interleaves real sleeps for
 * the game with idling the main looper by the same elapsed time, so service callbacks and frames
 * move forward together. idle also destroys the clock service once the launcher stops it, and
 * recordChime adds each vibration pattern seen to chimes as one string.
 */
package com.jalnetor.emom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;

/** J4, J5: a run driven by the clock service's heartbeats, the notification and its buttons, back. */
@RunWith(RobolectricTestRunner.class)
public class RunningTimerTest {
    Application app;
    LauncherHost host;
    List<String> chimes = new ArrayList<>();
    ServiceController<EMOMClockService> clockService;

    /**
     * Each string is what recordChime records: the total milliseconds, then the pattern, and the
     * total is the pattern's sum (for example 50 + 80 + 100 + 350 = 580, and the ten INTERVAL
     * steps add up to 1720).
     */
    static final String WORK = "580 [50, 80, 100, 350]", SHORT = "160 [160]",
            INTERVAL = "1720 [80, 160, 250, 160, 80, 250, 250, 160, 80, 250]";

    @Before
    public void shortRun() {
        // Fires Every 00:05, Total Alarms 2, rest chime at 00:04 left, vibration on
        app = RuntimeEnvironment.getApplication();
        // These values are written before LauncherHost is built on the next line, so the game
        // starts with them.
        app.getSharedPreferences("EMOMTimer Stat Prefs", Context.MODE_PRIVATE).edit()
                .putInt("interval", 5).putInt("numIntervals", 2).putInt("workInterval", 4)
                .putBoolean("vibrateEnabled", true).putBoolean("soundEnabled", false).commit();
        host = new LauncherHost();
    }

    /** Taps Play and starts the clock service as Android would with the launcher's intent. */
    void play() {
        idle(0);
        host.tap(host.screen().myClickables.get(0));
        Intent clock = null;
        // Drains every started service and keeps only the last intent aimed at EMOMClockService;
        // any other started service is dropped unbuilt.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(EMOMClockService.class.getName())) clock = started;
        }
        // Android calls create and then onStartCommand; here the flags are 0 and the start id is
        // 1.
        clockService = Robolectric.buildService(EMOMClockService.class, clock).create().startCommand(0, 1);
    }

    /** Lets time pass, in real time for the game and on the main looper for the services. */
    void run(long millis) throws InterruptedException {
        // passed is how much looper time has already been idled, so each pass idles only the new
        // part: a 20 ms sleep that took 23 ms idles 23, and if the next pass reads 45 it idles 22.
        long start = System.nanoTime(), passed = 0;
        while (passed < millis) {
            Thread.sleep(20);
            long now = (System.nanoTime() - start) / 1_000_000;
            idle(now - passed);
            passed = now;
            host.frame();
            recordChime();
        }
    }

    /** Steps the main looper; the clock service is destroyed once the launcher stops it, as Android would. */
    void idle(long millis) {
        // idleFor advances the main looper's clock and runs the messages that fall due, which is
        // where the clock service's posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        recordChime();
        // Nulling clockService records that it was destroyed; runCountsDownChimesInOrderAndStops
        // asserts this after Stop.
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            if (stopped.getComponent().getClassName().equals(EMOMClockService.class.getName())) {
                clockService.destroy();
                clockService = null;
            }
        }
    }

    ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    void recordChime() {
        // Only patterned vibrations are recorded; a vibration given as one plain duration has no
        // pattern and is skipped.
        if (vibrator().getPattern() != null) {
            chimes.add(vibrator().getMilliseconds() + " " + Arrays.toString(vibrator().getPattern()));
        }
        // Clearing the shadow's state means the next call records only vibrations started after
        // this one, so no chime is counted twice.
        ShadowVibrator.reset();
    }

    @Test
    public void runCountsDownChimesInOrderAndStops() throws Exception {
        play();
        assertTrue(host.screen() instanceof EMOMScreenRunning);
        assertTrue((host.launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // After 1.5 s of a 5 s interval the display shows 00:04, and only the opening WORK chime
        // has sounded.
        run(1500);
        List<String> atPause = Arrays.asList("Sound Enabled", "Vibration Enabled", "Time Remaining:", "00:04", "Alarms Remaining:", "02");
        assertEquals(atPause, host.texts());
        assertEquals(Arrays.asList(WORK), chimes);

        // a pause on the way neither counts nor ends the heartbeats: the run resumes and still ends
        host.tap(host.screen().myClickables.get(1));
        // Clickable 1 is Pause; the text must not change while it is held.
        run(1500);
        assertEquals(atPause, host.texts());
        host.tap(host.screen().myClickables.get(0));
        // 1.5 s before the pause plus 9 s after it gives 10.5 s of running, enough for both 5 s
        // intervals.
        run(9000);
        assertEquals(Arrays.asList("Sound Enabled", "Vibration Enabled", "Time Remaining:", "00:00", "Alarms Remaining:", "00"), host.texts());
        // Each of the two intervals gives WORK, three SHORT and then INTERVAL.
        assertEquals(Arrays.asList(WORK, SHORT, SHORT, SHORT, INTERVAL, WORK, SHORT, SHORT, SHORT, INTERVAL), chimes);

        // the final chime repeats every 6.5 s until Stop
        chimes.clear();
        idle(6500);
        assertEquals(Arrays.asList(INTERVAL), chimes);
        // Clickable 2 is Stop, which goes back to the config screen.
        host.tap(host.screen().myClickables.get(2));
        assertTrue(host.screen() instanceof EMOMScreenConfig);
        assertTrue((host.launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
        chimes.clear();
        idle(6500);
        assertEquals(Arrays.asList(), chimes);
        assertNull(clockService);
    }

    @Test
    public void aRestChimeInsideTheShortCountComesAfterTheThreeSecondChime() {
        // The rest chime moves to 00:02 left, inside the last three seconds.
        host.game().getMyEMOMStats().signalUpdateIntent(EMOMStats.WORKINTERVAL, 2);
        play();
        // From a 5 s interval, the next event is expected about 2 s in, when 3 s are left, within
        // 0.5 s.
        assertEquals(5 - 3, host.game().timeToNextEvent(), 0.5);
    }

    @Test
    public void aPressedButtonIsReportedAndGetsItsColourBack() {
        play();
        EMOMScreen running = host.screen();
        UISprite pause = (UISprite) running.myClickables.get(1);
        // The button's centre in world units is projected to screen pixels.
        Vector3 at = running.camera.project(new Vector3(pause.getMyPosition().getX() + pause.getMyPosition().getWidth() / 2,
                pause.getMyPosition().getY() + pause.getMyPosition().getHeight() / 2, 0));
        // Projected y counts up from the bottom while touch y counts down from the top, so y is
        // flipped as HEIGHT - 1 - y.
        int x = (int) at.x, y = LauncherHost.HEIGHT - 1 - (int) at.y;
        // the hit counts though the buttons after Pause miss; held over a frame, Pause is grey for that frame only
        assertTrue(running.touchDown(x, y, 0, 0));
        host.frame();
        assertTrue(running.touchUp(x, y, 0, 0));
        host.frame();
        assertTrue(host.game().getMyEMOMStats().isPaused());
        assertEquals(Color.WHITE, pause.getMySprite().getColor());
    }

    @Test
    public void untickingVibrationCutsTheChime() throws Exception {
        play();
        // The 1.2 s of real time plus 250 ms on the looper put the run inside a chime, so the
        // vibrator is running before the tap.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        host.frame();
        assertTrue(vibrator().isVibrating());
        // Clickable 3 turns vibration off, and this must also stop the vibration already in
        // progress.
        host.tap(host.screen().myClickables.get(3));
        assertFalse(host.game().getMyEMOMStats().isVibrateEnabled());
        assertFalse(vibrator().isVibrating());
    }

    Notification statusNotification() {
        // Gives null when nothing is posted under this id, which the assertNull checks rely on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1983);
    }

    /** Presses a notification button as Android would: its PendingIntent reaches ActionReceiver. */
    void press(int action) throws Exception {
        // The action indexes are 0 Pause, 1 Play and 2 Stop; idle(0) delivers the broadcast, and
        // the frame lets the game apply it.
        statusNotification().actions[action].actionIntent.send();
        idle(0);
        host.frame();
    }

    @Test
    public void notificationFollowsTheRunAndItsButtonsActOnIt() throws Exception {
        play();
        run(600);
        Notification running = statusNotification();
        assertEquals("Next Alarm: 00:05", running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alarms Remaining: 2", running.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Pause Play Stop", running.actions[0].title + " " + running.actions[1].title + " " + running.actions[2].title);

        EMOMStats stats = host.game().getMyEMOMStats();
        press(0);
        assertTrue(stats.isPaused());
        press(1);
        assertTrue(stats.isPlaying());
        press(2);
        assertTrue(host.screen() instanceof EMOMScreenConfig);
        assertNull(statusNotification());

        // a new run's notification goes when the task is removed
        play();
        run(300);
        assertNotNull(statusNotification());
        // Removing the task must cancel the notification of the run in progress.
        Robolectric.buildService(ClosingService.class).create().get().onTaskRemoved(new Intent());
        assertNull(statusNotification());

        // the launcher goes, and with its binding the service, which lets the CPU sleep again
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Pausing, stopping and destroying the launcher drops its binding, and calling onDestroy
        // on heartbeat by hand ends the service.
        host.controller.pause().stop().destroy();
        host.heartbeat.onDestroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void clockServiceTakesAStickyRestartWithoutIntent() {
        // No intent is given, as on a sticky restart; the test passes if neither call throws.
        EMOMClockService restarted = Robolectric.buildService(EMOMClockService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        restarted.onDestroy();
    }

    @Test
    public void actionReceiverDropsUnknownActions() {
        List<String> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { relayed.add(intent.getAction()); }
        }, new IntentFilter("com.jalnetor.emom.UNKNOWN"));
        // Both an unknown action and an intent with no action must be relayed to nobody.
        new ActionReceiver().onReceive(app, new Intent("com.jalnetor.emom.UNKNOWN"));
        new ActionReceiver().onReceive(app, new Intent());
        // Local broadcasts are delivered on the main looper, so it is idled before the check.
        idle(0);
        assertEquals(Arrays.asList(), relayed);
    }

    @Test
    public void backReleasesAnEditedClockFirst() {
        // Clickable 5 starts editing a clock, which takes the main focus.
        host.tap(host.screen().myClickables.get(5));
        assertTrue(host.game().isMainFocusTaken());
        // The first Back only releases the focus and leaves the activity open; the second Back
        // finishes it.
        host.launcher.onBackPressed();
        host.frame();
        assertFalse(host.game().isMainFocusTaken());
        assertFalse(host.launcher.isFinishing());
        host.launcher.onBackPressed();
        assertTrue(host.launcher.isFinishing());
    }
}
