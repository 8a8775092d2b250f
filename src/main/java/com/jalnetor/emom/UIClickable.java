package com.jalnetor.emom;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * UIClickable.java
 *
 * Interface for creating interaction of UI elements
 *
 */

public interface UIClickable extends UIDrawable
{
    // To catch user inputs
    boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> touchPoints);

    // Catch user input dragged across screen
    boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> touchPoints);

    // Catch start of tap
    boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> touchPoints);

    /**
     * Hit test for a point over this element and any nested elements. The touch handlers also
     * receive the array of active touch points.
     */
    boolean selfOrDescendantContains(float posX, float posY);

    // Return internal polygon that is used for tracking user input on screen
    Polygon getMyTouchArea();

    // Indicate if UI Element recognized a touch interaction
    void isSelected(boolean setSelectedFlag);

    // Return true if element was touched
    boolean isSelected();
}
