package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Slave  sprite within a ButtonCheckbox.
 */
public class ButtonCheckMark extends UISprite {
    protected ButtonCheckbox myBox;

    /**
     * The mark shares the box's position and depth. The box shows or hides it.
     */
    public ButtonCheckMark(ButtonCheckbox myBox, float leftEdge, float bottomEdge, float depth) {
        super(new Sprite(new Texture("button_checkmark.png")), leftEdge, bottomEdge, depth);
        this.myBox = myBox;

        // Hidden until the box is ticked.
        isVisible(false);
    }

}
