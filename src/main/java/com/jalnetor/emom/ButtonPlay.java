/*
 * Play button: a sprite with a triangular touch polygon that is scaled and placed together with
 * it. A press inside selects it, a drag keeps it selected only while the finger is over the
 * triangle, and a release inside while selected calls startClock on the shared EMOMStats.
 * Visibility is set only by syncFromEMOMStats, which shows the button while the stats are paused
 * and not finished; hiding it also clears the selection. It writes nothing back through
 * syncToEMOMStats and always reports itself clean.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ButtonPlay extends UISprite implements UIClickable, UIEMOMSync {

    protected Polygon myTouchArea;
    protected final EMOMStats mySyncObject;
    protected boolean isSelected;

    public ButtonPlay(EMOMStats sync, float posX, float posY, float size) {
        super(new Sprite(new Texture("button_play.png")), posX, posY, size);
        // Runs after super, so the triangle is scaled by the inherited mySizeRatio as the super
        // constructor left it.
        buildMyPolygon(posX, posY);
        mySyncObject = sync;
        isSelected = false;
        isVisible = true;
    }

    private void buildMyPolygon(float posX, float posY) {
        // These vertices, in unscaled image units, form a right-pointing triangle. Polygon scales
        // about its origin and then translates, so with ratio 0.5 at (100, 50) the tip (226, 128)
        // lands at (213, 114).
        float [] buttonPolygon = new float [] {32, 32,
                32, 226,
                226, 128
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
        // Sprite and polygon are moved to the same coordinates so hits keep matching the drawn
        // image.
        myTouchArea.setPosition(x, y);
    }

    @Override
    public void syncToEMOMStats() {
        //Do Nothing
    }

    @Override
    public void syncFromEMOMStats() {
        isVisible(mySyncObject.isPaused() && !mySyncObject.isFinished());
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> touchArray) {

        //Do Nothing if not visible
        if (!this.isVisible()) { return false; }

        //If clicked inside
        if (this.getMyTouchArea().contains(screenX, screenY)) {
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
            // The clock starts only when the press began on the button (so it is selected) and the
            // release is inside it; the selection is then cleared.
            mySyncObject.startClock();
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
