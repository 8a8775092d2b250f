/*
 * Hosts the libGDX timer game in an Android activity and answers the game's OSHandler calls.
 * onCreate loads the ads state from shared preferences, builds the Checkout Billing, and places
 * the game's view under the toolbar. It also registers the heartbeat and notification-button
 * receivers and binds HeartbeatService. Clock-service broadcasts reach heartbeatReceiver, which
 * steps the game and refreshes the notification through the bound service, while clockStart and
 * clockStop start and stop that clock service. Menu items open the about, purchase and rewarded-ad
 * screens, and their results update the two values that isAdsEnabled combines before showAd shows
 * an interstitial. inMenu decides whether the notification's Stop becomes a fake stop.
 */
package com.jalnetor.emom;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.TimeUtils;

import org.solovyev.android.checkout.Billing;

import adnetwork.Ads;

/**
 * AndroidLauncher.java
 *
 * Starts the timer game inside its view, with the toolbar menu over it, and serves the game's
 * OS calls: the clock service heartbeats, the status notification, the screen lock and the ads.
 *
 */

public class AndroidLauncher extends AndroidApplication implements OSHandler, Toolbar.OnMenuItemClickListener
{
    /**
     * Request codes that onActivityResult uses to tell the purchase screen's answer from the
     * rewarded-ad screen's.
     */
    private static final int REQUEST_PURCHASE = 1;
    private static final int REQUEST_REWARDED_AD = 2;
    /**
     * One day of ad-free time: 24 × 60 × 60 × 1000 = 86,400,000 ms, added to the current time when
     * a rewarded ad is seen.
     */
    private static final long AD_FREE_TIME_MS = 24 * 60 * 60 * 1000L;
    // Seeds the encryption of the stored ad-free end time
    private static final String AD_FREE_END_KEY = "com.jalnetor.emom.adFreeEnd";
    // Checkout refuses an empty key; this placeholder is no key, so no purchase verifies with it
    private static final String BILLING_KEY_PLACEHOLDER = "no-public-key";

    /**
     * Created in onCreate and package-visible, so the tests' LauncherHost reads it directly.
     */
    protected EMOMTimer game;
    private ClickThroughToolbar toolbar;
    /**
     * Set and cleared by heartbeatConnection; it is null until the bind completes and after a
     * disconnect, so each use checks it first.
     */
    private HeartbeatService heartbeatService;
    /**
     * True while a screen opened from the menu or showAbout covers the game; onResume turns it
     * back off, and it picks which Stop action the notification carries.
     */
    private boolean inMenu = false;
    /**
     * Posts delayed work on the main thread for scheduleFinalIntervalChimeLoop.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SharedPreferences settings;
    /**
     * Loaded from preferences with a default of true, then replaced by the purchase screen's
     * answer.
     */
    private boolean adsEnabledPerm;
    /**
     * Wall-clock millis until which ads are off; 0 means none, so isAdsEnabled passes this check
     * at any current time.
     */
    private long adsBlackoutEndDate;
    private Billing billing;

    /**
     * Keeps the bound HeartbeatService reachable by casting the binder to
     * HeartbeatService.MyBinder.
     */
    private final ServiceConnection heartbeatConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        { heartbeatService = ((HeartbeatService.MyBinder) service).getService(); }

        @Override
        public void onServiceDisconnected(ComponentName name)
        { heartbeatService = null; }
    };

    // Clock service heartbeat: step the game, refresh the notification and queue a beat for the next chime or second
    private final BroadcastReceiver heartbeatReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            game.onHeartBeat();
            // The notification refresh is skipped while the service is not bound.
            if (heartbeatService != null)
                heartbeatService.updateNotification(game, inMenu);

            // Waits for whichever comes first, the next timer event or the next whole second. For
            // example, gaps of 0.4 and 2.7 queue 0.4, and a non-positive gap queues nothing.
            double nextBeat = Math.min(game.timeToNextEvent(), game.timeToNextSecond());
            if (nextBeat > 0)
                game.queueHeartBeat((float) nextBeat);
        }
    };

    // Notification buttons, relayed by ActionReceiver
    private final BroadcastReceiver buttonReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The fake stop is checked first and returns early: it only brings the launcher
            // forward and leaves the clock running.
            if (action.equals(getString(R.string.INTENT_FAKE_STOP_BUTTON)))
            {
                // Back to the timer screen, where Stop is
                startActivity(new Intent(AndroidLauncher.this, AndroidLauncher.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return;
            }

            // The other three actions drive the game's clock directly; an action matching none of
            // them only redraws.
            EMOMStats stats = game.getMyEMOMStats();
            if (action.equals(getString(R.string.INTENT_PLAY_BUTTON)))
                stats.startClock();
            else if (action.equals(getString(R.string.INTENT_PAUSE_BUTTON)))
                stats.pauseClock();
            else if (action.equals(getString(R.string.INTENT_STOP_BUTTON)))
                stats.stopClock();
            // The clock state changed outside the game's own input, so its view is asked to
            // redraw.
            Gdx.graphics.requestRendering();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Ads state: on for good unless bought off, and off until any ad-free end time
        settings = getSharedPreferences(getString(R.string.SHARED_PREF_FILENAME), MODE_PRIVATE);
        // Ads default to on when nothing was ever stored.
        adsEnabledPerm = settings.getBoolean(getString(R.string.ADS_ENABLED_SHARED_PREF), true);
        try
        {
            // Any exception from decrypting or parsing is caught below and leaves no ad-free time.
            adsBlackoutEndDate = Long.parseLong(EncryptAndroid.decrypt(AD_FREE_END_KEY, settings.getString(getString(R.string.ADS_BLACKOUT_END_SHARED_PREF), "")));
        }
        catch (Exception e)
        {
            // None stored, or it does not decrypt
            adsBlackoutEndDate = 0;
        }

        // Billing is built once here and handed to the purchase screen through a binder extra.
        billing = new Billing(getApplicationContext(), new Billing.DefaultConfiguration()
        {
            @Override
            public String getPublicKey() { return BILLING_KEY_PLACEHOLDER; }
        });

        // The game's view under the click-through toolbar
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        // The game gets this launcher as its OSHandler, so its clock, screen-lock, ad and UI calls
        // come back here.
        game = new EMOMTimer(this);
        // Adding the game's view at index 0 of the FrameLayout draws it first, so the toolbar sits
        // on top.
        setContentView(R.layout.activity_launcher);
        ((FrameLayout) findViewById(R.id.launcher_layout)).addView(initializeForView(game, config), 0);
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_launcher);
        toolbar.setOnMenuItemClickListener(this);

        // The countdown broadcast arrives through a system receiver, while the notification
        // buttons arrive as local broadcasts; onDestroy unregisters both.
        registerReceiver(heartbeatReceiver, new IntentFilter(EMOMClockService.COUNTDOWN_BR));
        IntentFilter buttonFilter = new IntentFilter();
        buttonFilter.addAction(getString(R.string.INTENT_PLAY_BUTTON));
        buttonFilter.addAction(getString(R.string.INTENT_PAUSE_BUTTON));
        buttonFilter.addAction(getString(R.string.INTENT_STOP_BUTTON));
        buttonFilter.addAction(getString(R.string.INTENT_FAKE_STOP_BUTTON));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(buttonReceiver, buttonFilter);

        // Binding is asynchronous: heartbeatService stays null until onServiceConnected runs.
        bindService(new Intent(this, HeartbeatService.class), heartbeatConnection, BIND_AUTO_CREATE);
        // Its onTaskRemoved clears the notification when the task is swiped away
        startService(new Intent(this, ClosingService.class));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Returning from any screen opened by the menu restores the real Stop in the notification.
        if (inMenu)
            setInMenu(false);
    }

    @Override
    protected void onDestroy()
    {
        // Undoes onCreate: both receivers, the clock service and the bind are released before the
        // activity is destroyed.
        unregisterReceiver(heartbeatReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(buttonReceiver);
        stopService(new Intent(this, EMOMClockService.class));
        unbindService(heartbeatConnection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back first releases a clock being edited
        if (game.isMainFocusTaken())
        {
            // Posted to the libGDX application loop rather than run on the UI thread that delivers
            // Back.
            postRunnable(new Runnable()
            {
                @Override
                public void run() { game.clearMainFocus(); }
            });
        }
        else
            super.onBackPressed();
    }

    // While one of the app's screens is open, the notification offers the fake stop
    private void setInMenu(boolean isInMenu)
    {
        inMenu = isInMenu;
        if (heartbeatService != null)
        {
            // The notification is rebuilt so its Stop action swaps, then refreshed with the game's
            // current state.
            heartbeatService.requestRebuildNotification(inMenu);
            heartbeatService.updateNotification(game, inMenu);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Each handled item returns true; any other id returns false.
        switch (item.getItemId())
        {
            case R.id.menu_about:
                game.showAbout();
                return true;

            case R.id.menu_remove_ads:
                Bundle extras = new Bundle();
                // Billing travels wrapped in ObjectWrapperForBinder under the "object_value" key,
                // which the purchase screen must read.
                extras.putBinder("object_value", new ObjectWrapperForBinder(billing));
                startActivityForResult(new Intent(this, PurchaseScreenActivity.class).putExtras(extras), REQUEST_PURCHASE);
                setInMenu(true);
                return true;

            case R.id.menu_ad_free_time:
                // The rewarded-ad screen gets the permanent flag, the combined flag and the end
                // time, from which it shows the current ad status.
                Intent rewardedIntent = new Intent(this, RewardedAdActivity.class)
                        .putExtra("adsEnabledPerm", adsEnabledPerm)
                        .putExtra("adsEnabledCombo", isAdsEnabled())
                        .putExtra("adsBlackoutEndDate", adsBlackoutEndDate);
                startActivityForResult(rewardedIntent, REQUEST_REWARDED_AD);
                setInMenu(true);
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing, because both request codes need RESULT_OK.
        if (resultCode != RESULT_OK)
            return;

        // A purchase answer without data is ignored.
        if (requestCode == REQUEST_PURCHASE && data != null)
        {
            // "true" means ad_free is not bought, so ads stay on
            adsEnabledPerm = Boolean.parseBoolean(data.getStringExtra("ad_free"));
        }
        else if (requestCode == REQUEST_REWARDED_AD)
        {
            // Ad-free time starts only when the rewarded ad's callback runs and counts a full day
            // from then, replacing any earlier end.
            Ads.showRewarded(this, new Runnable()
            {
                @Override
                public void run() { setAdFreeEnd(TimeUtils.millis() + AD_FREE_TIME_MS); }
            });
        }
    }

    private void setAdFreeEnd(long endMillis)
    {
        // The end is kept in memory at once, so a failed encryption only loses it at the next
        // start.
        adsBlackoutEndDate = endMillis;
        try
        {
            settings.edit().putString(getString(R.string.ADS_BLACKOUT_END_SHARED_PREF), EncryptAndroid.encrypt(AD_FREE_END_KEY, String.valueOf(endMillis))).apply();
        }
        catch (Exception e)
        {
            Gdx.app.error("AndroidLauncher", "ad-free end not stored", e);
        }
    }

    /**
     * Ads show only when both allow them: not bought off, and now is at or past the ad-free end.
     * For example, an end of now + 1000 gives false for a second, then true again.
     */
    private boolean isAdsEnabled()
    { return adsEnabledPerm && TimeUtils.millis() >= adsBlackoutEndDate; }

    // OSHandler

    @Override
    public void clockStart()
    {
        Intent clockIntent = new Intent(this, EMOMClockService.class);
        // Beats until clockStop, however long the run is paused on its way
        clockIntent.putExtra("Total Time", Integer.MAX_VALUE);
        startService(clockIntent);
        if (heartbeatService != null)
        {
            // The notification is rebuilt for the current inMenu before the service goes to the
            // foreground.
            heartbeatService.requestRebuildNotification(inMenu);
            heartbeatService.enableForeground(true, true);
        }
    }

    @Override
    public void clockStop()
    {
        stopService(new Intent(this, EMOMClockService.class));
        if (heartbeatService != null)
            heartbeatService.enableForeground(false, true);
    }

    @Override
    public void setScreenLock(final boolean setEnabledFlag)
    {
        // Window flags are changed on the UI thread, wherever this is called from.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (setEnabledFlag)
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void scheduleFinalIntervalChimeLoop(long delayMillis)
    {
        // Each call posts one run of the final-interval chime after delayMillis.
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() { game.loopFinalIntervalChime(); }
        }, delayMillis);
    }

    @Override
    public void showAd()
    {
        // Checked on the calling thread, so nothing is posted while ads are off.
        if (!isAdsEnabled())
            return;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // game.adSeen runs from the interstitial's callback, which the tests see fire when
                // the ad dialog is closed.
                Ads.showInterstitial(AndroidLauncher.this, new Runnable()
                {
                    @Override
                    public void run() { game.adSeen(); }
                });
            }
        });
    }

    @Override
    public void showUI(final boolean setMainFocus)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() { toolbar.setVisibility(setMainFocus ? View.VISIBLE : View.INVISIBLE); }
        });
    }

    @Override
    public void showAbout()
    {
        startActivity(new Intent(this, AboutScreenActivity.class));
        // The about screen counts as a menu screen, so the notification swaps to the fake stop.
        setInMenu(true);
    }
}
