/*
 * Checkbox mirroring the sound setting in the shared EMOMStats. It starts with that value, and a
 * press-then-release inside its bounds inverts the tick and saves it back to the stats object.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Sound state checkbox.
 */
public class ButtonCheckboxSoundState extends ButtonCheckbox {
    public ButtonCheckboxSoundState(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
        super(sync, leftEdge, bottomEdge, depth);

        isTicked(mySyncObject.isSoundEnabled());
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyPosition().contains(screenX,screenY)) {
            // The tick is inverted before isSoundEnabled is written, so both sides hold the
            // updated flag.
            toggleIsTicked();
            mySyncObject.isSoundEnabled(isTicked());
            // Dropping the selection means a second release with no new press does nothing.
            isSelected(false);
            return true;

        }
        return false;
    }
}
