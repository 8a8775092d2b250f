package com.jalnetor.emom;

/**
 * OSHandler.java
 *
 * Functions for OS interactions with the game like separate the timer start and stopping and showing ads / and about screen
 */

public interface OSHandler
{
    void clockStart();

    void clockStop();

    void setScreenLock(boolean setEnabledFlag);

    /**
     * The delay is in milliseconds.
     */
    void scheduleFinalIntervalChimeLoop(long delayMillis);

    void showAd();

    void showUI(boolean setMainFocus);

    void showAbout();
}
