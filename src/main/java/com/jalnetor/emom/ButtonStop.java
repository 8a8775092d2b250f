package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/******************************************************************
 * ButtonStop
 * Clicking or Touching on it controls the Stop functionality
 * of the stopwatch, and thus the state of the entire EMOMStats
 * when clicked and released directly over it
 ******************************************************************/
public class ButtonStop extends UISprite implements UIClickable, UIEMOMSync {

    /**
     * Touch area polygon kept in screen space. setMyPosition moves it together with the sprite.
     */
    protected Polygon myTouchArea;
    protected final EMOMStats mySyncObject;
    protected boolean isSelected;

    /****************************************************************
     * ButtonStop(EMOMStats, float, float, float)
     * Instantiates the stop button to display on the home page
     *
     * @param sync -- the EMOMStats object to communicate with
     * @param posX -- x position of this object on screen
     * @param posY -- y position of this object on screen
     * @param size -- size of the button to display
     ****************************************************************/
    public ButtonStop(EMOMStats sync, float posX, float posY, float size) {
        super(new Sprite(new Texture("button_stop.png")), posX, posY, size);
        buildMyPolygon(posX, posY);
        mySyncObject = sync;
        // The constructor leaves visibility unset. The first syncFromEMOMStats decides it.
        isSelected = false;
    }

    /****************************************************************
     * buildMyPolygon(float, float)
     * prepares this button's touch area so the button can be clicked
     *
     * @param posX -- x position of this object on screen
     * @param posY -- y position of this object on screen
     ****************************************************************/
    private void buildMyPolygon(float posX, float posY) {
        // Square touch area from 8 to 56 on each axis, in unscaled sprite coordinates. It is
        // scaled by mySizeRatio and then offset, so at a ratio of 2 it spans 16 to 112 from posX,
        // posY.
        float [] buttonPolygon = new float [] {
                8, 8,
                8, 56,
                56, 56,
                56, 8
        };
        myTouchArea = new Polygon(buttonPolygon);
        myTouchArea.setScale(mySizeRatio, mySizeRatio);
        myTouchArea.setPosition(posX, posY);
    }

    @Override
    public void isSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void isVisible(boolean visible) {
        isVisible = visible;
        // Hiding clears selection, so a touchUp made while hidden cannot stop the clock.
        if (!visible) { isSelected(false); }
    }

    @Override
    public Polygon getMyTouchArea() {
        return myTouchArea;
    }

    @Override
    public boolean selfOrDescendantContains(float screenX, float screenY) {
        return getMyTouchArea().contains(screenX, screenY);
    }

    @Override
    public void setMyPosition(float x, float y) {
        mySprite.setPosition(x, y);
        myTouchArea.setPosition(x, y);
    }

    @Override
    public void syncToEMOMStats() {
        //Do Nothing
    }

    @Override
    public void syncFromEMOMStats() {
        // Visible while playing, or while paused and not yet stopped. In every other state the
        // button is hidden and ignores touches.
        isVisible(
                (mySyncObject.isPaused() && !mySyncObject.isStopped()) ||
                mySyncObject.isPlaying()
        );
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> touchArray) {
        //Do Nothing if not visible
        if (!this.isVisible()) { return false; }

        //If clicked inside
        if (this.getMyTouchArea().contains(screenX, screenY)) {
            // A press inside selects the button and consumes the touch. A press outside is left
            // for other elements.
            this.isSelected(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> touchArray) {
        //Do Nothing if not selected or not visible
        if (!this.isSelected() || !this.isVisible()) { return false; }

        //If finger released on button
        if (this.getMyTouchArea().contains(screenX, screenY)) {
            // The clock stops only when a press or drag selected the button and the release lands
            // inside its square.
            mySyncObject.stopClock();

            isSelected(false);

            return true;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> touchArray) {
        //Do Nothing if not visible
        if (!this.isVisible()) { return false; }

        //Selected only while the finger is dragged over the button
        if (this.getMyTouchArea().contains(screenX, screenY)) {
            this.isSelected(true);
            return true;
        } else {
            // Dragging off the square clears selection, so a release made after leaving does
            // nothing.
            this.isSelected(false);
            return false;
        }
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isDirtyIntentional() {
        return false;
    }

    @Override
    public void clearDirty() {
        //Do Nothing
    }
}
