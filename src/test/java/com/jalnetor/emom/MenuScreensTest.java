/*
 * Robolectric tests of the launcher's toolbar menu. They cover the about screen's links and
 * licence dialog, and the notification's Stop swapping for the fake stop while a menu screen is
 * open. They also cover the rewarded-ad day off and the interstitial after a long run. Helpers
 * build the rewarded-ad screen from the intent the launcher started, feed its result back with
 * receiveResult, and close the ad dialog, which the tests count through ShadowDialog.
 * lastStartNanos and lastAdNanos are moved back by hand instead of waiting.
 */
package com.jalnetor.emom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import com.badlogic.gdx.utils.TimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J6, J8, J9 and the menu's fake stop: the launcher's toolbar menu, its screens and the ads. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * Each test starts with its own launcher; some tests destroy it and build a new one.
     */
    LauncherHost host = new LauncherHost();

    static void idle() {
        // Runs all work queued on the main looper, so posted callbacks take effect before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the ad dialog on screen. */
    static void closeAd() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the rewarded-ad screen from the menu and returns its status line. */
    String adFreeStatus() {
        // The screen is built from the intent the menu asked Android to start, so it sees the
        // launcher's current ad flags.
        Activity screen = Robolectric.buildActivity(RewardedAdActivity.class, host.menu(R.id.menu_ad_free_time)).setup().get();
        String status = ((TextView) screen.findViewById(R.id.rewardedAd_status_post)).getText().toString();
        // Hours and minutes are appended only when their view is visible, giving for example "off
        // for 23:59" or just "enabled".
        if (screen.findViewById(R.id.rewardedAd_status_hours_digits).getVisibility() == View.VISIBLE) {
            status += " " + ((TextView) screen.findViewById(R.id.rewardedAd_status_hours_digits)).getText()
                    + ":" + ((TextView) screen.findViewById(R.id.rewardedAd_status_minutes_digits)).getText();
        }
        return status;
    }

    /** Answers the rewarded-ad screen with Yes and closes the rewarded ad that follows. */
    void watchRewardedAd() {
        Intent request = host.menu(R.id.menu_ad_free_time);
        Activity screen = Robolectric.buildActivity(RewardedAdActivity.class, request).setup().get();
        screen.findViewById(R.id.rewardedAd_button_yes).performClick();
        // The screen's result is fed back by hand, with the screen's own result code and no data.
        shadowOf(host.launcher).receiveResult(request, shadowOf(screen).getResultCode(), null);
        // Yes leads the launcher to show the rewarded ad, which must be closed before its reward
        // takes effect.
        closeAd();
    }

    @Test
    public void aboutHasLinkedHeadingsAndTheLicenceDialog() {
        Intent about = host.menu(R.id.menu_about);
        assertEquals(AboutScreenActivity.class.getName(), about.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AboutScreenActivity.class, about).setup().get();
        for (int id : new int[] {R.id.aboutLibgdxHeading, R.id.aboutAndroidHeading, R.id.aboutCheckoutHeading,
                R.id.aboutCreativeCommonsHeading, R.id.aboutMainAlarmHeading, R.id.aboutAlertHeading, R.id.aboutShortCountHeading}) {
            Spanned heading = (Spanned) ((TextView) screen.findViewById(id)).getText();
            // Each heading must carry exactly one link span.
            assertEquals(1, heading.getSpans(0, heading.length(), URLSpan.class).length);
        }
        screen.findViewById(R.id.aboutApacheButton).performClick();
        android.support.v7.app.AlertDialog licence = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        assertTrue(((TextView) licence.findViewById(R.id.apacheNotice)).getText().toString().contains("Apache License, Version 2.0"));
    }

    @Test
    public void menuScreenSwapsTheNotificationStopForTheFakeStop() throws Exception {
        host.tap(host.screen().myClickables.get(0));
        NotificationManager manager = (NotificationManager) host.launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the first clickable starts the clock, action index 2 of notification 1983 must
        // carry the real Stop.
        assertEquals(host.launcher.getString(R.string.INTENT_STOP_BUTTON), shadowOf(shadowOf(manager).getNotification(1983).actions[2].actionIntent).getSavedIntent().getAction());

        // Opening the about screen is enough to set inMenu and rebuild the notification.
        host.menu(R.id.menu_about);
        Notification inMenu = shadowOf(manager).getNotification(1983);
        assertEquals(host.launcher.getString(R.string.INTENT_FAKE_STOP_BUTTON), shadowOf(inMenu.actions[2].actionIntent).getSavedIntent().getAction());
        // Sending the fake stop only brings the launcher back; the clock keeps playing.
        inMenu.actions[2].actionIntent.send();
        idle();
        assertEquals(AndroidLauncher.class.getName(), shadowOf(host.launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.game().isPlaying());

        // Pausing and resuming the launcher clears inMenu, restoring the real Stop.
        host.controller.pause().resume();
        assertEquals(host.launcher.getString(R.string.INTENT_STOP_BUTTON), shadowOf(shadowOf(manager).getNotification(1983).actions[2].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void rewardedAdTurnsAdsOffForADay() {
        assertEquals("enabled", adFreeStatus());
        Intent request = host.menu(R.id.menu_ad_free_time);
        Activity screen = Robolectric.buildActivity(RewardedAdActivity.class, request).setup().get();
        // No shows no ad and leaves the status unchanged.
        screen.findViewById(R.id.rewardedAd_button_no).performClick();
        shadowOf(host.launcher).receiveResult(request, shadowOf(screen).getResultCode(), null);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals("enabled", adFreeStatus());

        watchRewardedAd();
        // The day just started has already lost some milliseconds, so it shows as 23:59 rather
        // than 24:00.
        assertEquals("off for 23:59", adFreeStatus());

        // the stored end decrypts at the next start; one that does not decrypt counts as none
        host.controller.pause().stop().destroy();
        host = new LauncherHost();
        assertEquals("off for 23:59", adFreeStatus());
        host.controller.pause().stop().destroy();
        // Text that does not decrypt makes the next launcher fall back to no ad-free time.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jalnetor.emom.settings", Context.MODE_PRIVATE).edit()
                .putString("adsBlackoutEnd", "not encrypted").commit();
        host = new LauncherHost();
        assertEquals("enabled", adFreeStatus());
    }

    /** Plays, lets the run count as over 10 s, and stops. */
    void runOverTenSeconds() {
        host.tap(host.screen().myClickables.get(0));
        // Moving the start back 11 s makes the run count as over 10 s without waiting.
        host.game().lastStartNanos -= 11_000_000_000L;
        host.tap(host.screen().myClickables.get(2));
    }

    /** Places the last ad over 5 minutes back from now, whatever the clock's origin (the machine's boot). */
    void lastAdOverFiveMinutesAgo() {
        // 301 s back is just past the 300 s that must separate interstitials.
        host.game().lastAdNanos = TimeUtils.nanoTime() - 301_000_000_000L;
    }

    @Test
    public void interstitialAfterALongRunOnlyWhileAdsAreOn() {
        lastAdOverFiveMinutesAgo();
        runOverTenSeconds();
        // A long run with the last ad long ago shows exactly one interstitial dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        long beforeAd = TimeUtils.nanoTime();
        closeAd();
        // Closing the ad must stamp lastAdNanos no earlier than just before the close.
        assertTrue(host.game().lastAdNanos >= beforeAd);

        // at most one every 5 minutes
        runOverTenSeconds();
        // The count stays at 1 because the last ad is under 5 minutes old.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // none during ad-free time
        watchRewardedAd();
        lastAdOverFiveMinutesAgo();
        runOverTenSeconds();
        // The rewarded ad adds the second dialog. The run after it adds none, because ads are off
        // even though 5 minutes have passed.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
