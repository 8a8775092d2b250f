/*
 * Pause control for the EMOM timer. syncFromEMOMStats shows it only while EMOMStats reports
 * playing. A press and release inside its square touch area calls pauseClock. The write-back sync
 * methods are empty and it never reports itself dirty, so it only reads from the stats object. A
 * press is tracked across calls: touchDown selects it when inside, touchDragged keeps or drops the
 * selection as the pointer moves, and touchUp acts only if the button is still selected.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Pauses the EMOM timer.
 * Only is visible during active clocking; otherwise remains hidden.
 *
 */
public class ButtonPause extends UISprite implements UIClickable, UIEMOMSync {

    protected Polygon myTouchArea;
    protected final EMOMStats mySyncObject;

    protected boolean isSelected;

    public ButtonPause(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
        super(new Sprite(new Texture("button_pause.png")), leftEdge, bottomEdge, depth);
        buildMyPolygon(leftEdge, bottomEdge);

        mySyncObject = sync;

        isSelected = false;
        isVisible = true;
    }

    private void buildMyPolygon(float leftEdge, float bottomEdge) {

        // The hit area is a square 48 units on a side, starting 8 units in from the local origin,
        // scaled by mySizeRatio and placed at the given edges.
        myTouchArea = new Polygon(new float[]{
                0.0f + 8.0f, 0.0f + 8.0f, // A
                8.0f, 56.0f, // B
                56.0f, 56.0f, // C
                56.0f, 8.0f // D
        });

        myTouchArea.setScale(mySizeRatio, mySizeRatio);
        myTouchArea.setPosition(leftEdge, bottomEdge);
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
        // Hiding clears selection, so a release that comes after playback stops cannot pause.
        if (visible == false)
            isSelected(false);
    }

    @Override
    public Polygon getMyTouchArea() {
        return myTouchArea;
    }

    @Override
    public boolean selfOrDescendantContains(float x, float y) {
        return getMyTouchArea().contains(x, y);
    }

    @Override
    public void setMyPosition(float newX, float newY) {
        mySprite.setPosition(newX, newY);
        myTouchArea.setPosition(newX, newY);
    }

    @Override
    public void syncFromEMOMStats() {
        // The button is shown exactly when the clock is playing and hidden otherwise.
        isVisible(mySyncObject.isPlaying());
    }

    /**
     * Nothing is written back; the button acts on the clock only through pauseClock.
     */
    @Override
    public void syncToEMOMStats() {
    }

    @Override
    public boolean isDirty() {
        // The button never reports a change, so nothing pending from it needs to be synced.
        return false;
    }
    @Override
    public boolean isDirtyIntentional() {
        return false;
    }
    @Override
    public void clearDirty() {
    }

    @Override
    public  boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {

        if (isVisible() == false)
            return false;

        if (getMyTouchArea().contains(screenX,screenY)) {
            isSelected(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyTouchArea().contains(screenX,screenY)) {
            // The clock is paused first, then selection is cleared so the same press cannot fire
            // twice.
            mySyncObject.pauseClock();
            isSelected(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> translatedTouches) {

        if (isVisible() == false)
            return false;

        if (getMyTouchArea().contains(screenX,screenY)) {
            isSelected(true);
            return true;
        }
        // Dragging off the button drops the selection, but dragging back on selects it again, so
        // releasing there still pauses.
        isSelected(false);
        return false;
    }

}
