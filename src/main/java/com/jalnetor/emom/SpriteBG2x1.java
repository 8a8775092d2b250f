package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Subclass of UISprite that stores generated Sprite2x1
 *
 */

public class SpriteBG2x1 extends UISprite
{
    public SpriteBG2x1(float myLeft, float myBottom, float myWidth, float myHeight)
    {
        // The parent receives only the height, so setSize supplies the width and applies the
        // height again.
        super(new Sprite(new Texture("sprite_BG_2x1.png")), myLeft, myBottom, myHeight);

        // Scale Sprite to custom size
        mySprite.setSize(myWidth, myHeight);
    }
}
