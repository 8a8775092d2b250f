/*
 * Checkbox tied to the cascade-on-wrap setting in the shared EMOMStats. It starts ticked to match
 * that setting. A release inside its bounds that follows a press flips the tick and writes the new
 * value back.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Cascade state checkbox.
 */
public class ButtonCheckboxCascadeState extends ButtonCheckbox {
    public ButtonCheckboxCascadeState(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
        super(sync, leftEdge, bottomEdge,depth);

        isTicked(mySyncObject.isCascadeOnWrap());
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyPosition().contains(screenX,screenY)) {
            // The local tick is flipped first and then copied out, so the box and EMOMStats end up
            // holding the same value.
            toggleIsTicked();
            mySyncObject.isCascadeOnWrap(isTicked());
            // Clearing the selection makes a later release without a fresh press return false at
            // the check above.
            isSelected(false);
            return true;

        }
        return false;
    }
}
