/*
 * Runs the libGDX application: loads settings, fonts and sounds, builds the configuration and
 * running screens, and switches between them based on whether the stats clock is stopped.
 * Continuous rendering is off, so frames happen only on requestRendering. A timer heartbeat
 * (queueHeartBeat to onHeartBeat) asks for a frame and, on the running screen, drives
 * processTimer. processTimer maps each EMOMStats event code to a sound and vibration. Entering and
 * leaving the running screen notifies the OSHandler (screen lock, clock start and stop, ads), and
 * all stored settings are saved on entry and on pause.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

public class EMOMTimer extends Game {

	/**
	 * Delay in milliseconds passed to the OSHandler between repeats of the finished-session chime.
	 */
	private static final long FINAL_INTERVAL_LOOP_DELAY_MS = 6500;
	protected OSHandler myParent;
	
	protected EMOMStats myEMOMStats;
	protected EMOMScreenConfig myConfigScreen;
	protected EMOMScreenRunning myRunningScreen;
	protected EMOMScreen myCurrentScreen;

	protected SpriteBatch batch;
	protected BitmapFont textFont, headingFont, subheadingFont, instructionsFont, digitalFont;
	protected Sound workAlarm, intervalAlarm, shortCountAlarm;

	long lastAdNanos;
	/**
	 * 5 minutes is 300 s × 1e9 = 3e11 ns between ads.
	 */
	private long AD_INTERSTITIAL_FREQUENCY_NS = (5*60) * (long)1000000000; //5 mins * (seconds * ns) minimum before launching a subsequent ad
    private double AD_INTERSTITIAL_MIN_ELAPSED_NS = (10.0) * 1000000000; //require 10s elapsed in the screen for an ad to fire
	long lastRenderNanos;
	long lastStartNanos;

    private boolean isInitialized = false;
	Pixmap myPixmap;

	boolean showInstructions;


	public EMOMTimer(OSHandler handler) {
		super();
		this.myParent = handler;
	}

	@Override
	public void create () {

        // From here on, frames are drawn only when requestRendering is called, mainly from
        // heartbeats.
        Gdx.graphics.setContinuousRendering(false);

        myEMOMStats = new EMOMStats();
		showInstructions = false;
		myEMOMStats.updateLastOpened();

		batch = new SpriteBatch(100); //allocate a number of sprites

		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Roboto-Bold.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		// One parameter object is reused for every font, so settings carry over. subheadingFont
		// keeps white, and digitalFont inherits the black border of width 3.
		parameter.size = 16;
		parameter.color = Color.WHITE;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		textFont = generator.generateFont(parameter);
		textFont.getData().markupEnabled = true;
        textFont.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        parameter.size = 22;
        subheadingFont = generator.generateFont(parameter);
        subheadingFont.getData().markupEnabled = true;
        subheadingFont.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		parameter.size = 32;
		parameter.color = Color.CYAN;
		headingFont = generator.generateFont(parameter);
		headingFont.getData().markupEnabled = true;
		headingFont.setColor(1.0f, 1.0f, 1.0f, 1.0f);


		parameter.size = 28;
		parameter.color = Color.LIGHT_GRAY;
		parameter.borderColor = Color.BLACK;
		parameter.borderWidth = 3.0f;
		instructionsFont = generator.generateFont(parameter);
		instructionsFont.getData().markupEnabled = true;
		instructionsFont.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		generator.dispose();

		FreeTypeFontGenerator generatorDigi = new FreeTypeFontGenerator(Gdx.files.internal("LCD-N___.TTF"));
		parameter.size = 124;
		parameter.color = Color.GREEN;
		// Integer division: 124 / 10 gives a spacing of 12.
		parameter.spaceX = parameter.size / 10;

		digitalFont = generatorDigi.generateFont(parameter);
		digitalFont.getData().markupEnabled = true;
		digitalFont.setColor(1.0f, 1.0f, 1.0f, 0.9f);
		generatorDigi.dispose();



		workAlarm = Gdx.audio.newSound(Gdx.files.internal("graceful.mp3"));
		intervalAlarm = Gdx.audio.newSound(Gdx.files.internal("the-little-dwarf.mp3"));
		shortCountAlarm = Gdx.audio.newSound(Gdx.files.internal("filling-your-inbox.mp3"));

        lastRenderNanos = TimeUtils.nanoTime();
        lastAdNanos = 0;
		lastStartNanos = TimeUtils.nanoTime();

        myConfigScreen = new EMOMScreenConfig(this);

        isInitialized = true;

        //builds the running screen; run() executes it synchronously on the current thread
        new Thread(new constructorRunnable(this)).run();
	}
	
	/**
	 * An overload taking EMOMScreen, separate from Game.setScreen(Screen). render calls it on
	 * every frame, so the unequal check turns repeated calls into no-ops. On the first call
	 * myCurrentScreen is null, so the code for leaving the running screen is skipped.
	 */
	private void setScreen(EMOMScreen screen) {
	    
		if (myCurrentScreen != screen) {

            if (myCurrentScreen == myRunningScreen) {
                requestAd(); //request to see an ad when leaving the running screen
                myEMOMStats.incrementLifetimeElapsed(); //its up to us to add the total ticked time to the players lifetime total...
                stopChimes();
				myParent.clockStop();
                // Rendering is on demand, so without this heartbeat the screen left behind could
                // stay on display until the next input.
                queueHeartBeat(0.2f); //queue one more heartbeat to redraw after leaving the screen
            }

            super.setScreen(screen); //game's internal setter is sacred and passes events around
			// A screen change also moves input handling, since each EMOMScreen is given as the
			// input processor.
			Gdx.input.setInputProcessor(screen); //ensure the loaded screen receives user input
			myCurrentScreen = screen;

			//lock the screen while running, release it otherwise
			if (myCurrentScreen == myRunningScreen) {
				myParent.setScreenLock(true);
				myParent.clockStart();
                lastStartNanos = TimeUtils.nanoTime();
				myEMOMStats.savePreferences(); //persist settings as the timer starts
			} else {
                myParent.setScreenLock(false);
			}
        } //do nothing if passed a currentscreen object
	}

	public void requestAd() {
        //If the minimum time has elapsed on the running screen, and we have not seen an ad in the last [time] seconds, show one.
        if (TimeUtils.timeSinceNanos(lastAdNanos) > AD_INTERSTITIAL_FREQUENCY_NS && TimeUtils.timeSinceNanos(lastStartNanos) > AD_INTERSTITIAL_MIN_ELAPSED_NS) {
            myParent.showAd();
		}
	}

	public void adSeen() {
		lastAdNanos = TimeUtils.nanoTime();
	}

	public void showAbout() {
		myParent.showAbout();
	}


	/**
	 * Runs each time a scheduled heartbeat fires. It always asks for a frame, but advances the
	 * clock only while the running screen is shown.
	 */
	public void onHeartBeat() {
	    Gdx.graphics.requestRendering();
	    if (myCurrentScreen == myRunningScreen) {
            processTimer();
	    }
    }

    public void queueHeartBeat(float seconds) {
        // libGDX Timer runs the task once after the delay. Repeats come only from callers queueing
        // again.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                onHeartBeat();
            }
        }, seconds);
    }

	public void processTimer() {
		if (myEMOMStats == null) return; //stats not available yet

		// Codes not listed (0, stopped, paused) produce no chime.
		int eventCode = myEMOMStats.processTime();

		switch (eventCode) {
			case EMOMStats.PROCESSTIME_WORKFIRED:
				playWorkChime();
				break;

			case EMOMStats.PROCESSTIME_SHORTCOUNTFIRED:
				playShortCountChime();
				break;

			case EMOMStats.PROCESSTIME_INTERVALFIRED:
				playIntervalChime();
				break;

			case EMOMStats.PROCESSTIME_INTERVALFIREDLOOP:
				loopFinalIntervalChime(); //loop the interval chime
				Gdx.graphics.requestRendering(); //redraw the finished state
				break;

		}
	}

	public double timeToNextEvent() {
	    return myEMOMStats.timeToNextEvent();
    }

	public double timeToNextSecond() {
	    return myEMOMStats.timeToNextSecond();
    }


	@Override
	public void render () {
	    //flip screens based on running status
	    if (myEMOMStats.isStopped()) {
	        setScreen(myConfigScreen);
	    } else {
            validateChimes();
            myRunningScreen.resynchStats();
	        setScreen(myRunningScreen);
	    }

		super.render();
	}

	private void playWorkChime() {
        if (myEMOMStats.isSoundEnabled()) {
            // Stopping first restarts the chime when events come close together, instead of
            // stacking overlapping plays.
            workAlarm.stop();
            workAlarm.play(1.0f);
		}

        if (myEMOMStats.isVibrateEnabled()) {
            // Vibration pattern in milliseconds. A repeat index of -1 plays it once.
            Gdx.input.vibrate(new long[] { 50, 80, 100, 350 }, -1); //vibe us a water drop sequence
		}
	}

	private void playShortCountChime() {
        if (myEMOMStats.isSoundEnabled()) {
            shortCountAlarm.stop();
            shortCountAlarm.play(0.8f);
		}

        if (myEMOMStats.isVibrateEnabled()) {
            Gdx.input.vibrate(160);
		}
	}

	private void playIntervalChime() {
        if (myEMOMStats.isSoundEnabled()) {
            intervalAlarm.stop();
            intervalAlarm.play(1.0f);
		}

        if (myEMOMStats.isVibrateEnabled()) {
            Gdx.input.vibrate(new long[] { 80, 160, 250, 160, 80, 250, 250, 160, 80, 250 }, -1);
		}
	}

	/**
	 * Each pass plays the chime and asks the parent to call again after 6.5 s. The loop ends when
	 * a call finds the clock stopped.
	 */
	public void loopFinalIntervalChime() {
		if (isStopped()) return;
		playIntervalChime();
		myParent.scheduleFinalIntervalChimeLoop(FINAL_INTERVAL_LOOP_DELAY_MS);
	}

	public void muteChimes() {
    }

	public void resumeChimes() {
		if (intervalAlarm != null) intervalAlarm.resume();
	}

	public void stopChimes() {
	    stopAudio();
		stopVibration();
	}

    public void stopAudio() {
        if (workAlarm != null) workAlarm.stop();
        if (intervalAlarm != null) intervalAlarm.stop();
        if (shortCountAlarm != null) shortCountAlarm.stop();
    }

    public void stopVibration() {
        Gdx.input.cancelVibrate();
    }

	public void validateChimes() {
		if (!myEMOMStats.isSoundEnabled()) stopAudio();
		if (!myEMOMStats.isVibrateEnabled()) stopVibration();
	}

	public void vibrate(int millis) {
		Gdx.input.vibrate(millis);
	}

	
	@Override
	public void pause () {
	    Gdx.graphics.requestRendering();
	    // Settings changed on the configuration screen, plus lifetime time, are written when the
	    // app is paused.
	    myEMOMStats.savePreferences(); //persist settings and lifetime elapsed time
		super.pause();
		resumeChimes();
	}
	
	@Override
	public void resume () {
		super.resume();
	}
	
	@Override
	public void dispose () {
		// The null checks cover a dispose that runs after a create that did not finish.
		stopChimes();
	    if (batch != null) batch.dispose();
	    if (textFont != null) textFont.dispose();
	    if (headingFont != null) headingFont.dispose();
        if (subheadingFont != null) subheadingFont.dispose();
        if (instructionsFont != null) instructionsFont.dispose();
	    if (digitalFont != null) digitalFont.dispose();

		if (workAlarm != null) workAlarm.dispose();
	    if (intervalAlarm != null) intervalAlarm.dispose();
	    if (shortCountAlarm != null) shortCountAlarm.dispose();

	    myCurrentScreen = null;
	    if (myConfigScreen != null) myConfigScreen.dispose();
	    if (myRunningScreen != null) myRunningScreen.dispose();
	}
	
	/**
	 * Until stats exist, this and the two methods below all report true.
	 */
	public boolean isPlaying() {
		return myEMOMStats == null || myEMOMStats.isPlaying();
	}
	
	public boolean isStopped() {
		return myEMOMStats == null || myEMOMStats.isStopped();
	}
	
	public boolean isFinished() {
		return myEMOMStats == null || myEMOMStats.isFinished();
	}
	
	public EMOMStats getMyEMOMStats() {
		return myEMOMStats;
	}

    public BitmapFont getTextFont() {
        return textFont;
    }

    public BitmapFont getDigitalFont() {
        return digitalFont;
    }

    public BitmapFont getHeadingFont() {
        return headingFont;
    }

    public BitmapFont getSubheadingFont() {
        return subheadingFont;
    }

    public BitmapFont getInstructionsFont() {
        return instructionsFont;
    }

    public boolean isInitialized() {
	    return isInitialized;
    }

	public boolean isMainFocusTaken() {
		return myCurrentScreen.isMainFocusTaken();
	}

    public void clearMainFocus() {
         // Sends a touchDown at (-1, -1) with pointer 0 and button 0 to the current screen. The
         // effect depends on that screen's touch handler.
         myCurrentScreen.touchDown(-1, -1, 0, 0);
    }

    /**
     * Only assigns the outer myRunningScreen. create runs it on the calling thread.
     */
    private class constructorRunnable implements Runnable {

	    private EMOMTimer myInvoker;

	    constructorRunnable(EMOMTimer handle) {
	        myInvoker = handle;
        }

        @Override
        public void run() {
            myRunningScreen = new EMOMScreenRunning(myInvoker);
        }
    }
	
}
