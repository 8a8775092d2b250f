package com.jalnetor.emom;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * SpriteBG4x1.java
 *
 * Subclass of UISprite that stores generated Sprite4x1
 *
 */

public class SpriteBG4x1 extends UISprite
{
    public SpriteBG4x1(float myLeft, float myBottom, float myWidth, float myHeight)
    {

        // Each instance loads its own Texture from the file, then setSize applies the requested
        // width.
        super(new Sprite(new Texture("sprite_BG_4x1.png")), myLeft, myBottom, myHeight);

        // Scale Sprite to custom size
        mySprite.setSize(myWidth, myHeight);
    }
}
