package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Locale;

/******************************************************************
 * DigitalClock UIClass
 * Keeps track of a certain time value and displays in MM:SS format
 ******************************************************************/
public class DigitalClock extends UIText implements UIEMOMSync {

    //A Reference to the object that will be synchronizing with
    protected final EMOMStats mySyncObject;

    //A type to indicate which variable within the object it's syncing with
    protected final int EMOMStatsTypeTracked;

    //A value that this class keeps track of in SS
    protected int myTimeInSeconds;

    /******************************************************************
     * DigitalClock
     * An on-screen UI element that displays time sent in in
     * seconds and display it in MM:SS format
     *
     *******************************************************************
     *
     * @param statsType -- Constant value used to determine which EMOMStats
     *                          value this UI element tracks
     * @param sync -- reference to the EMOMStats object to be manipulating
     * @param font -- Font style to use when displaying
     *****************
     * @param positionX -- On Screen position on the X axis of where to display this element
     * @param positionY -- On Screen position on the Y axis of where to display this element
     * @param centerX -- true to centre the text on positionX
     ******************************************************************/
    public DigitalClock(int statsType, EMOMStats sync, BitmapFont font, float positionX, float positionY, boolean centerX) {
        super("00:00", font, positionX, positionY, centerX);
        EMOMStatsTypeTracked = statsType;
        mySyncObject = sync;
        // The starting value is read from the stats, so the first text shown is the stored value,
        // not "00:00".
        myTimeInSeconds = mySyncObject.receiveDataSync(statsType);

        //Build the displayed text
        StringifyTime();
    }

    public int getMyTimeInSeconds() { return myTimeInSeconds; }
    public int getEMOMStatsTypeTracked() { return EMOMStatsTypeTracked; }

    @Override
    public void syncToEMOMStats() {
        // After the value is pushed, it is read back. The display then always shows what the stats
        // hold, not only what was sent.
        this.mySyncObject.signalUpdateIntent(this.getEMOMStatsTypeTracked(), this.getMyTimeInSeconds());
        syncFromEMOMStats();
    }

    @Override
    public void syncFromEMOMStats() {
        myTimeInSeconds = this.mySyncObject.receiveDataSync(this.getEMOMStatsTypeTracked());
        StringifyTime();
    }

    /******************************************************************************
     * StringifyTime()
     * convert time sent in in seconds
     * to a human-readable MM:SS format and display it.
     ******************************************************************************/
    protected void StringifyTime() {
        // Minutes are not capped at 59. For example, 125 gives "02:05", 5999 gives "99:59", and
        // 6000 gives "100:00".
        int myTempMinutes = myTimeInSeconds / 60;
        int myTempSeconds = myTimeInSeconds % 60;
        // The default locale sets the digit characters, so some locales show non-ASCII digits.
        myText = String.format(Locale.getDefault(), "%02d:%02d", myTempMinutes, myTempSeconds);
        myGlyphLayout.setText(myFont, myText);
    }

    @Override
    public boolean isDirty() { return false; }

    @Override
    public boolean isDirtyIntentional() { return false; }

    @Override
    public void clearDirty() {
        //Do Nothing
    }
}
