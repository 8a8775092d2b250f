/*
 * Holds the interval timer's settings and run state, loads and saves the settings through a libGDX
 * Preferences store, and turns wall-clock time into chime events. The caller calls startClock,
 * then calls processTime repeatedly; each call adds the nanoseconds since the last call to the
 * interval and total clocks and returns one event code. Per-interval passed flags make each chime
 * fire once per interval, and advanceInterval or stopClock clears them. nextEventAt and
 * timeToNextEvent tell the caller how long it can wait before the next call. Setters clamp their
 * input and set dirtyPrefs so that savePreferences writes only after a change.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

public class EMOMStats {

	/**
	 * Codes 0 to 7 select a value in receiveDataSync; signalUpdateIntent accepts only the first
	 * three.
	 */
	public final static int INTERVAL = 0;
	public final static int WORKINTERVAL = 1;
	public final static int NUMINTERVALS = 2;
	public final static int CURINTERVAL = 3;
	public final static int TOTALTIME = 4;
	public final static int INTERVALREMAINING = 5;
	public final static int TOTALTIMEREMAINING = 6;
	public final static int NUMINTERVALSREMAINING = 7;
	
	/**
	 * Event codes from processTime. They start at 20 so they cannot be confused with the data
	 * codes, and the order matters: processTime compares with PROCESSTIME_WORKFIRED to decide
	 * whether to pick a new chime point.
	 */
	public final static int PROCESSTIME_STOPPED = 20;
	public final static int PROCESSTIME_PAUSED = 21;

	public final static int PROCESSTIME_WORKFIRED = 22;
	public final static int PROCESSTIME_INTERVALFIRED = 23;
	public final static int PROCESSTIME_INTERVALFIREDLOOP = 24;
	public final static int PROCESSTIME_SHORTCOUNTFIRED = 25;

	private Preferences statPrefs;

	/**
	 * Starts true, so the first savePreferences call always writes, even with no change.
	 */
	private boolean dirtyPrefs = true;

	private int interval;
	private double elapsed;
	private int numIntervals;
	private int curInterval;
	private double totalElapsed;
	private int workInterval; //the last [workInterval] seconds of the interval are fired upon

	private boolean isStopped;
	private boolean isPaused;
	private boolean isFinished;

	private boolean workEnabled; //enables or disables chime for work interval
	private boolean passedWork;

	private boolean shortCountEnabled; //enables or disables short countdown chime for the last three seconds

	private boolean passedThreeSec;
	private boolean passedTwoSec;
	private boolean passedOneSec;
	
	private int totalTime;

	/**
	 * Nanosecond timestamp of the last tick. Each processTime call measures its step from here and
	 * then resets it.
	 */
	private long lastProcessedTime;

	private int lifetimeElapsed;

	private boolean soundEnabled;
	private boolean vibrateEnabled;
	private boolean cascadeOnWrap;

	private long lastOpened;

	private int nextEventAt; //seconds left in the interval at which the next chime fires
	
	/**
	 * Loading order matters: workInterval defaults to half the interval that was already loaded
	 * (60 gives 30), and deriveTotalTime needs both interval and numIntervals loaded.
	 */
	public EMOMStats() {
		statPrefs = Gdx.app.getPreferences("EMOMTimer Stat Prefs");
		interval = statPrefs.getInteger("interval", 60);
		elapsed = 0.0;
		numIntervals = statPrefs.getInteger("numIntervals", 10);
		curInterval = 0;
		totalElapsed = 0.0;
		workInterval = statPrefs.getInteger("workInterval", interval / 2); //default half
	    isStopped = true;
	    isPaused = true;
	    isFinished = false;

	    workEnabled = statPrefs.getBoolean("workEnabled", true);
	    passedWork = false;

	    shortCountEnabled = statPrefs.getBoolean("shortCountEnabled", true);
	    passedThreeSec = false;
	    passedTwoSec = false;
	    passedOneSec = false;

        soundEnabled = statPrefs.getBoolean("soundEnabled", true);
        vibrateEnabled = statPrefs.getBoolean("vibrateEnabled", false);
        cascadeOnWrap = statPrefs.getBoolean("cascadeOnWrap", true);

        lastOpened = statPrefs.getLong("lastDateOpened", 0);
        // The new timestamp is only put into the store here and is written on the next flush.
        // lastOpened keeps the previous value.
        statPrefs.putLong("lastDateOpened", TimeUtils.millis()); //immediately update the last time the app was opened in the user's preference file


        lifetimeElapsed = statPrefs.getInteger("lifetimeElapsed", 0);


        observeTime();
	    deriveTotalTime();
	    setNextEventAt();
	    
	}

	public void savePreferences() {
		// Skips the write and flush when no setter has run since the last save.
		if (!dirtyPrefs) return;

		statPrefs.putInteger("interval", interval);
		statPrefs.putInteger("workInterval", workInterval);
		statPrefs.putInteger("numIntervals", numIntervals);
	    statPrefs.putBoolean("workEnabled", workEnabled);
	    statPrefs.putBoolean("shortCountEnabled", shortCountEnabled);
        statPrefs.putInteger("lifetimeElapsed", lifetimeElapsed);
        statPrefs.putBoolean("soundEnabled", soundEnabled);
        statPrefs.putBoolean("vibrateEnabled", vibrateEnabled);
        statPrefs.putBoolean("cascadeOnWrap", cascadeOnWrap);
        statPrefs.putLong("lastDateOpened", lastOpened);

		statPrefs.flush();

		dirtyPrefs = false;
	}

    private void observeTime() {
        this.lastProcessedTime = TimeUtils.nanoTime();
    }

	/**
	 * Returns 0 for an unknown code, which the caller cannot tell apart from a real value of 0.
	 */
	public int receiveDataSync(int intent) {
	  	switch (intent) {
    		case INTERVAL:
		    	return getInterval();
    		case WORKINTERVAL:
		    	return getWorkInterval();
    		case NUMINTERVALS:
		    	return getNumIntervals();
    		case CURINTERVAL:
		    	return getCurInterval();
    		case TOTALTIME:
		    	return getTotalTime();
    		case INTERVALREMAINING:
		    	return getIntervalRemaining();
    		case TOTALTIMEREMAINING:
		    	return getTotalTimeRemaining();
    		case NUMINTERVALSREMAINING:
		    	return getNumIntervalsRemaining();
    		default:
	    		Gdx.app.error("EMOMSTATS:receiveDataSync", "invalid intent supplied: " + String.valueOf(intent));
		    	return 0;
  		}  		
	}

	public boolean signalUpdateIntent(int intent, int data) {
	  	switch (intent) {
    		case INTERVAL:
		    	setInterval(data);
		    	break;
    		case WORKINTERVAL:
		    	setWorkInterval(data);
		    	break;
    		case NUMINTERVALS:
		    	setNumIntervals(data);
		    	break;
    		default:
	    		Gdx.app.error("EMOMSTATS:signalUpdateIntent", "invalid intent supplied: " + String.valueOf(intent));
		    	return false;
  		}
  		return true;  		
	}


	public void deriveTotalTime() {
		totalTime = interval*numIntervals;
	}
	
	/**
	 * Order inside a tick: short count, then work chime, then interval end. A later check
	 * overwrites result, so only the last event that matches is returned. The interval end takes
	 * priority over a work or short-count chime in the same call.
	 */
	public int processTime() {
		//pause or stop
		if (isStopped) {
			return PROCESSTIME_STOPPED;
		}
		
		if (isPaused) {
		    return PROCESSTIME_PAUSED;
		}

		//update outputs
		double secondsSinceLastTick =  (double) TimeUtils.timeSinceNanos(lastProcessedTime) / 1000000000; //convert from ns to s
		observeTime();

		elapsed += secondsSinceLastTick;
		totalElapsed += secondsSinceLastTick;
		
        int result = 0;
		double secondsLeftInInterval = interval - elapsed;

		// The else-if chain marks at most one threshold per call. If a call first lands at 1.5 s
		// left, it only sets passedThreeSec, and the 2 s and 1 s chimes come on the next two
		// calls.
		if (isShortCountEnabled()) {
		    if (secondsLeftInInterval <= 3) {
		        if (!passedThreeSec) {
		            passedThreeSec = true;
		            result = PROCESSTIME_SHORTCOUNTFIRED;
		        } else if (secondsLeftInInterval <= 2) {
		            if (!passedTwoSec) {
		                passedTwoSec = true;
		                result = PROCESSTIME_SHORTCOUNTFIRED;
		            } else if (secondsLeftInInterval <= 1) {
		                if (!passedOneSec) {
		                    passedOneSec = true;
		                    result = PROCESSTIME_SHORTCOUNTFIRED;
	                    }
	                }
	            }
	        }
        }
		
		//do not allow short count and workenabled chime to double-fire
		if (isWorkEnabled() && !isPassedWork()) {
			// With interval 60 and workInterval 30, the check fires once elapsed passes 30 (for
			// example 30.2 elapsed leaves 29.8). passedWork then blocks it until the next
			// interval.
			if (secondsLeftInInterval <= workInterval) {
			    //about to enter the work interval
				passedWork = true;
                result = PROCESSTIME_WORKFIRED;
			}			
		}

		//process interval transition
		if (secondsLeftInInterval <= 0) {
		    if (curInterval == numIntervals - 1) {
		        endClock();
				result = PROCESSTIME_INTERVALFIREDLOOP;
		    } else {
				advanceInterval();
				result = PROCESSTIME_INTERVALFIRED;
		    }
		}

		// Every firing code (22 to 25) selects the next chime point. A quiet tick returns 0 and
		// keeps the current point.
		if (result >= PROCESSTIME_WORKFIRED) setNextEventAt();
		return result;
	}

	/**
	 * Picks the next chime point in seconds left: the work point first, then 3, 2, 1, and 0 for
	 * the interval end. A work point under 3 s waits behind the short count, which fires at it too.
	 */
	public void setNextEventAt() {
			if (isWorkEnabled() && !isPassedWork() && (workInterval >= 3 || !isShortCountEnabled())) {
				nextEventAt = workInterval;
				return;
			} else if (isShortCountEnabled()) {
			if (!isPassedThreeSec()) {
				nextEventAt = 3;
				return;
			} else if (!isPassedTwoSec()) {
				nextEventAt = 2;
				return;
			} else if (!isPassedOneSec()) {
				nextEventAt = 1;
				return;
            }
        }
        // Reached once every enabled chime in this interval has passed, so the next point is the
        // interval end.
        nextEventAt = 0;
	}
	
	public double timeToNextEvent() {
		//seconds until the interval reaches the next chime point
		// With interval 60, elapsed 25.4 and a target of 30 this gives 4.6 s; it turns negative
		// once the point has passed.
		return interval - elapsed - nextEventAt;
	}	

	/**
	 * Seconds until elapsed reaches the next whole second: 25.4 gives 0.6. An exact whole value
	 * gives the 50 ms buffer instead of 0.
	 */
	public double timeToNextSecond() {
        double elapsedAfterNow = elapsed - (int)(elapsed);
		if (elapsedAfterNow == 0.0) {
			return 0.05; //include a 50ms buffer to ensure we fire on the correct frame
		}
		return 1 - elapsedAfterNow;
	}
	

	/**
	 * Pauses without stopping. isStopped stays false, so the clock still counts as started.
	 * Pinning elapsed and curInterval makes the remaining interval time and the interval count
	 * both read 0.
	 */
	private void endClock() {
	    isPaused = true;
		elapsed = interval;
	    curInterval = numIntervals;
	    isFinished = true;
	}

	private void advanceInterval() {
	    curInterval++;
	    // Subtracting keeps the overshoot. An elapsed of 60.3 with interval 60 starts the next
	    // interval at 0.3 instead of losing 0.3 s.
	    elapsed -= interval;
	    passedWork = false;
	    passedThreeSec = false;
	    passedTwoSec = false;
	    passedOneSec = false;
	}

	//SETTERS

	public void pauseClock() {
	    // This last tick measures time up to the pause. Afterwards the isPaused early return
	    // leaves lastProcessedTime stale until startClock resets it.
	    processTime(); //step processtime once before pausing to determine if the interval ended before the user pressed pause
		isPaused = true;
	}

	/**
	 * Full reset to the first interval. Settings and lifetimeElapsed are kept.
	 */
	public void stopClock() {
	    isPaused = true;
    	isStopped = true;
	    passedWork = false;
	    passedThreeSec = false;
	    passedTwoSec = false;
	    passedOneSec = false;
	    isFinished = false;
	    elapsed = 0.0;
	    totalElapsed = 0.0;
	    curInterval = 0;
	}

	public void startClock() {
		// Without resetting the timestamp, the first tick after a pause or stop would count the
		// whole idle gap as elapsed time.
		observeTime(); //ensure to reset that token on startup
		isStopped = false;
	   	isPaused = false;
	    setNextEventAt();
	}

	public boolean isPaused() {
		return isPaused;
	}

	public boolean isStopped() {
		return isStopped;
	}

	/**
	 * Also false after the clock finishes, because endClock sets isPaused.
	 */
	public boolean isPlaying() {
		return !isPaused;
	}

	public void isWorkEnabled(boolean input) {
		workEnabled = input;
		dirtyPrefs = true;
	}
	public boolean isWorkEnabled() {
		return workEnabled;
	}
	public boolean isPassedWork() {
		return passedWork;
	}

	public void isShortCountEnabled(boolean input) {
		shortCountEnabled = input;
		dirtyPrefs = true;
	}
	public boolean isShortCountEnabled() {
		return shortCountEnabled;
	}
	public boolean isPassedThreeSec() {
		return passedThreeSec;
	}
	public boolean isPassedTwoSec() {
		return passedTwoSec;
	}
	public boolean isPassedOneSec() {
		return passedOneSec;
	}

	public boolean isFinished() {
		return isFinished;
	}

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

   	public void isSoundEnabled(boolean input) {
        soundEnabled = input;
        dirtyPrefs = true;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

	public void isVibrateEnabled(boolean input) {
        vibrateEnabled = input;
        dirtyPrefs = true;
	}

    public boolean isCascadeOnWrap() {
        return cascadeOnWrap;
    }

    public void isCascadeOnWrap(boolean input) {
        cascadeOnWrap = input;
        dirtyPrefs = true;
    }

    public double getElapsed() {
    	return elapsed;
    }

    public int getInterval() {
        return interval;
    }
    public int getNumIntervals() {
        return numIntervals;
    }
    public int getCurInterval() {
        return curInterval;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public double getTotalElapsed() {
        return totalElapsed;
    }

    public int getWorkInterval() {
        return workInterval;
    }

    /**
     * Whole seconds, truncated: interval 60 with elapsed 25.4 gives 35.
     */
    public int getIntervalRemaining() {
       return interval - (int)elapsed;
    }
    public int getTotalTimeRemaining() {
        return totalTime - (int)totalElapsed;
    }
    public int getNumIntervalsRemaining() {
        return numIntervals - curInterval;
    }


    /**
     * Clamps to 0 to 5999 but does not check workInterval against the new length. validateStats
     * does that.
     */
    private void setInterval(int input) {
    	if (input < 0) input = 0;
    	if (input > 5999) input = 5999; //maximum of 99:59
    	interval = input;
	    deriveTotalTime();
    	dirtyPrefs = true;
    }
    private void setNumIntervals(int input) {
    	if (input < 0) input = 0;
    	if (input > 99) input = 99; //maximum of 99 intervals
    	numIntervals = input;
	    deriveTotalTime();
	    dirtyPrefs = true;
    }
    private void setWorkInterval(int input) {
     	if (input < 0) input = 0;
    	if (input > 5999) input = 5999; //maximum of 99:59
    	workInterval = input;
	    dirtyPrefs = true;
    }

    /**
     * Raises the lower bounds to 1 and runs in order, so workInterval is capped by the interval
     * that was already corrected. Interval 20 with workInterval 45 ends at 20.
     */
    public void validateStats() {
    	if (interval < 1) {
    		setInterval(1);
    	}
    	if (interval > 5999) {
    		setInterval(5999);
    	} 
    	if (workInterval < 1) {
    		setWorkInterval(1);
    	} 
    	if (workInterval > interval) {
    		setWorkInterval(interval);
    	}
    	if (numIntervals < 1) {
    		setNumIntervals(1);
    	}   
    	if (numIntervals > 99) {
    		setNumIntervals(99);
    	}  
    	
    }

	public long getLastOpened() {
		return lastOpened;
	}

	public void updateLastOpened() {
		lastOpened = TimeUtils.millis();
		dirtyPrefs = true;
	}


	/**
	 * The compound assignment narrows the double sum to int, so fractional seconds are dropped on
	 * each call.
	 */
	public void incrementLifetimeElapsed() {
		lifetimeElapsed += totalElapsed;
		dirtyPrefs = true;
	}
}
