package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/******************************************************************
 * DigitalTwoDigits UIClass
 * displays a value between 0-99 by taking in
 * an integer and changing the way the number is
 * displayed.
 ******************************************************************/
public class DigitalTwoDigits extends UIText implements UIEMOMSync {

    //A Reference to the object that will be synchronizing with
    protected final EMOMStats mySyncObject;

    //The number that this class keeps track of
    protected int myNumber;

    //A type to indicate which variable within the object it's syncing with
    protected final int EMOMStatsTypeTracked;

    public DigitalTwoDigits(int statsType, EMOMStats sync, BitmapFont font, float positionX, float positionY, boolean centerX) {
        super("00", font, positionX, positionY, centerX);
        mySyncObject = sync;
        EMOMStatsTypeTracked = statsType;
        // The starting value comes from the stats, replacing the placeholder "00".
        myNumber = mySyncObject.receiveDataSync(EMOMStatsTypeTracked);
        StringifyNumber();
    }

    protected void StringifyNumber() {
        // One leading zero pads single digits, so 7 shows as "07". Values above 99 print in full.
        if (myNumber < 10) {
            myText = "0" + myNumber;
        } else {
            myText = Integer.toString(myNumber);
        }
        myGlyphLayout.setText(myFont, myText);
    }

    public int getMyNumber() { return myNumber; }
    public int getEMOMStatsTypeTracked() { return EMOMStatsTypeTracked; }

    @Override
    public void syncToEMOMStats() {
        // After the value is pushed, it is read back, so the display shows what the stats now
        // hold.
        this.mySyncObject.signalUpdateIntent(this.getEMOMStatsTypeTracked(), this.getMyNumber());
        syncFromEMOMStats();
    }

    @Override
    public void syncFromEMOMStats() {
        myNumber = this.mySyncObject.receiveDataSync(this.getEMOMStatsTypeTracked());
        StringifyNumber();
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
