/*
 * Arrow button made of a rotated sprite and a matching polygon hit area, carrying a delta value
 * that callers read with getDeltaValue. The orientation's rotation, 0 for Up and 180 for Down,
 * turns both the sprite and the polygon. The button starts hidden, and showing or hiding it also
 * sets its main focus and drops any selection. All three touch handlers return false, so it never
 * claims a touch itself; other code hit-tests it through selfOrDescendantContains or its bounding
 * rectangle.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Arrow buttons for incrementing and decrementing values.
 * Their orientation decides how the sprite and the touch area are rotated.
 *
 */
public class ButtonArrowUpDown extends UISprite implements UIClickable {
    public enum ArrowOrientation {
        Up("up", 0),
        Down("down", 180);

        public final String orientation;
        public final int rotation;

        private ArrowOrientation(String orientation, int rotation) {
            this.orientation = orientation;
            this.rotation = rotation;
        }

    };
    protected ArrowOrientation myOrientation;
    protected Polygon myTouchArea;

    /**
     * Origin the touch polygon rotates about when the orientation is not 0.
     */
    private float rotatedOriginHack = 66.0f;

    protected boolean isSelected;

    protected int deltaValue;

    public int getDeltaValue() {
        return deltaValue;
    }

    public ButtonArrowUpDown(ArrowOrientation myOrientation, int delta, float leftEdge, float bottomEdge, float depth) {
        super(new Sprite(new Texture("button_arrowupdown.png")), leftEdge, bottomEdge, depth);
        this.myOrientation = myOrientation;

        deltaValue = delta;

        isSelected = false;
        isVisible = false;

        // This must run after the super constructor, because the polygon is scaled by mySizeRatio.
        buildMyTouchPolygon(leftEdge, bottomEdge);

        // The sprite turns about its centre, so a Down arrow flips in place rather than swinging
        // off its position.
        mySprite.setOriginCenter();
        mySprite.setRotation(myOrientation.rotation);

        myTouchArea.setOrigin(128.0f, 128.0f);
        myTouchArea.setRotation(myOrientation.rotation);

        // Polygon applies whichever origin is set last when it computes transformed vertices, so
        // this choice decides the pivot. With scale 1 and origin (66,66), the tip G at (128,212)
        // maps to (4,-80) relative to the position.
        if (myOrientation.rotation == 0)
            myTouchArea.setOrigin(0.0f, 0.0f);
        else
            myTouchArea.setOrigin(rotatedOriginHack, rotatedOriginHack);

    }

    public ArrowOrientation getMyOrientation() { return myOrientation; }


    /**
     * Eight local vertices trace an upward arrow: a stem from x 64 to 192 between y 44 and 84,
     * shoulders from x 4 to 252 at y 84, and a point at y 212.
     */
    private void buildMyTouchPolygon(float leftEdge, float bottomEdge) {

        myTouchArea = new Polygon(new float[]{
                0.0f + 4.0f, 0.0f + 64.0f + 20.0f, // A
                64.0f, 64.0f + 20.0f, // B
                64.0f, 32.0f + 12.0f, // C
                192.0f, 32.0f + 12.0f, // D
                192.0f, 64.0f + 20.0f, // E
                252.0f, 64.0f + 20.0f, // F
                128.0f, 212.0f, // G
                127.0f, 212.0f // H
        });

        // The origin is still (0,0) at this stage, so scaling shrinks or grows the shape toward
        // its bottom-left corner.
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
        // Focus follows visibility, and hiding clears selection so that no press can remain
        // pending on a hidden arrow.
        isVisible = visible;
        isMainFocus(visible);
        if (visible == false)
            isSelected(false);
    }

    @Override
    public Polygon getMyTouchArea() {
        return myTouchArea;
    }

    @Override
    public Rectangle getMyPosition() {
        // This is the box around the transformed polygon, so it reflects the rotation and scale
        // rather than the sprite bounds.
        return getMyTouchArea().getBoundingRectangle();
    }

    @Override
    public boolean selfOrDescendantContains(float x, float y) {
        return getMyTouchArea().contains(x, y);
    }

    @Override
    public void setMyPosition(float newX, float newY) {
        // Sprite and polygon move together. Their rotation and origin are kept, so the hit area
        // stays aligned with the image.
        mySprite.setPosition(newX, newY);
        myTouchArea.setPosition(newX, newY);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        // This returns false and changes no state; the button never consumes a press itself.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> translatedTouches) {
        return false;
    }

}
