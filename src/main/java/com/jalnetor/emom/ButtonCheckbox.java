package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * The basic Checkbox class for use in a user interface. It is a simple parent class and will
 * only handle being clicked to toggle on and off.  Of course, it also interacts with its slave sprite.
 *
 * To make this a usable button though you must include another layer in subclasses to actually
 * trigger something, by overriding touchUp() and writing the ticked state to mySyncObject.
 */
public class ButtonCheckbox extends UISprite implements UIClickable {

    protected Polygon myTouchArea;
    protected final EMOMStats mySyncObject;

    protected ButtonCheckMark myCheckMark;
    public ButtonCheckMark getMyCheckMark() { return myCheckMark; }

    protected boolean isSelected;

    protected boolean isTicked;

    public ButtonCheckbox(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
       super(new Sprite(new Texture("button_checkbox.png")), leftEdge, bottomEdge, depth);
        buildMyPolygon(leftEdge, bottomEdge);

        // My slave
        myCheckMark = new ButtonCheckMark(this, leftEdge, bottomEdge, depth);

        mySyncObject = sync;

        isSelected = false;
        // The field is set directly here; the tick state and the mark's visibility are set on the
        // next line.
        isVisible = true;
        // This must come after the check mark exists, because isTicked(boolean) also sets the
        // mark's visibility. Subclasses then overwrite it from mySyncObject.
        isTicked(false);
    }

    /**
     * The touch square is inset by 8: it runs from 8 to 56 on each axis, a 48-by-48 area before
     * scaling.
     */
    private void buildMyPolygon(float leftEdge, float bottomEdge) {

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
        // Hiding clears selection. The mark shows only when the box is visible and ticked, so
        // hiding keeps the ticked state.
        isVisible = visible;
        if (visible == false)
            isSelected(false);

        if (visible && isTicked())
            myCheckMark.isVisible(true);
        else
            myCheckMark.isVisible(false);

    }

    @Override
    public void isMainFocus(boolean focus) {
        // The mark follows the box's focus.
        isMainFocus = focus;
        myCheckMark.isMainFocus(focus);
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

        // The mark is moved to the same origin as the box.
        myCheckMark.setMyPosition(newX, newY);
    }

    public boolean isTicked() { return isTicked; }
    /**
     * This updates only local state and the mark; writing to mySyncObject is left to subclasses.
     */
    public void isTicked(boolean newIsTicked) {
        isTicked = newIsTicked;
        myCheckMark.isVisible(isTicked);
    }

    /**
     * Inverts whatever the current isTicked value is. I.e. if ticked, disable; if un-ticked, enable.
     */
    public void toggleIsTicked() { isTicked(!isTicked()); }



    /**
     * Hidden boxes ignore touches. A hit marks the box selected and consumes the touch.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {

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
        // A release counts only after a press selected the box. The base class consumes the
        // release but changes nothing and leaves isSelected set.
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyTouchArea().contains(screenX,screenY)) {
            /*
             * The state change itself is left to subclasses.
             */
            return true;
        }
        return false;
    }

    /**
     * Dragging off the box deselects it, so a release after that is ignored. Dragging back in
     * reselects it.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> translatedTouches) {

        if (isVisible() == false)
            return false;

        if (getMyTouchArea().contains(screenX,screenY)) {
            isSelected(true);
            return true;
        }
        isSelected(false);
        return false;
    }

}
