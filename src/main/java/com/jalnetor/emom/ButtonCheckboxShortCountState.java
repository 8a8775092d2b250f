/*
 * Checkbox tied to the short-count setting in the shared EMOMStats. It is initialised from that
 * flag, and on a press followed by a release inside its bounds it flips the tick and stores the
 * result back.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Short count state checkbox.
 */
public class ButtonCheckboxShortCountState extends ButtonCheckbox {
    public ButtonCheckboxShortCountState(EMOMStats sync, float leftEdge, float bottomEdge, float depth) {
        super(sync, leftEdge, bottomEdge, depth);

        isTicked(mySyncObject.isShortCountEnabled());
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        if (isSelected() == false || isVisible() == false)
            return false;

        if (getMyPosition().contains(screenX,screenY)) {
            // The toggle comes before the write, so EMOMStats receives the new state rather than
            // the old one.
            toggleIsTicked();
            mySyncObject.isShortCountEnabled(isTicked());
            // Once selection is dropped, only a new touchDown can arm the next toggle.
            isSelected(false);
            return true;

        }
        return false;
    }
}
