/*
 * Checkbox mirroring the vibrate setting in the shared EMOMStats. It reads that setting when
 * built, and each press-then-release inside its bounds toggles the tick and writes it back.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Vibrate state checkbox.
 */
public class ButtonCheckboxVibrateState extends ButtonCheckbox {
    public ButtonCheckboxVibrateState(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
        super(sync, leftEdge, bottomEdge, depth);

        isTicked(mySyncObject.isVibrateEnabled());
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyPosition().contains(screenX,screenY)) {
            // The flag is toggled here first, so the value stored in EMOMStats is the one now
            // shown.
            toggleIsTicked();
            mySyncObject.isVibrateEnabled(isTicked());
            // Selection is cleared so that exactly one toggle happens for each press and release.
            isSelected(false);
            return true;

        }
        return false;
    }
}
