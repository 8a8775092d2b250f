/*
 * Checkbox for the work setting in the shared EMOMStats. It is ticked from that value at
 * construction, and a release inside its bounds after a press flips it and pushes the new value
 * back.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Work state checkbox.
 */
public class ButtonCheckboxWorkState extends ButtonCheckbox {
    public ButtonCheckboxWorkState(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
        super(sync, leftEdge, bottomEdge, depth);
        isTicked(mySyncObject.isWorkEnabled());
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyPosition().contains(screenX,screenY)) {
            // The flip happens before the write, keeping the checkmark and EMOMStats in step.
            toggleIsTicked();
            mySyncObject.isWorkEnabled(isTicked());
            // The next toggle needs a new touchDown to select the box again.
            isSelected(false);
            return true;

        }

        return false;
    }
}
