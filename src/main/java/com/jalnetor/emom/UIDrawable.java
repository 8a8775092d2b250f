package com.jalnetor.emom;

import com.badlogic.gdx.math.Rectangle;

/**
 * UIDrawable.java
 *
 * Interface for drawing UI elements
 *
 */

public interface UIDrawable
{
    // Return position of the element
    Rectangle getMyPosition();

    // Edges of the element's position
    float getMyLeftEdge();

    /**
     * Edges follow from getMyPosition. setMyPosition fixes left and bottom, so right and top
     * depend on the width and height.
     */
    float getMyRightEdge();

    float getMyTopEdge();

    float getMyBottomEdge();

    // Set position by left and bottom edges
    void setMyPosition(float myNewLeft, float myNewBottom);

    // Move position by the given offsets
    void translatePosition(float xChange, float yChange);

    // Return true if element is visible
    boolean isVisible();

    // Set visibility flag
    void isVisible(boolean setVisibleFlag);

    // Return true if element has main focus
    boolean isMainFocus();

    // Set main focus flag
    void isMainFocus(boolean setMainFocusFlag);
}
