/*
 * Text element that keeps a reference to a parent drawable, while its coordinates are taken as
 * given rather than offset from the parent.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class UITextChild extends UIText {

    protected UIDrawable myParent;

    public UITextChild(String text, BitmapFont font, float myX, float myY, boolean centerChildX, boolean centerChildY, UIDrawable uiDrawable) {
        super(text, font, myX, myY, centerChildX, centerChildY);
        myParent = uiDrawable;
    }

    public UITextChild(String text, BitmapFont font, float myX, float myY, UIDrawable uiDrawable, boolean appendVertically, boolean centerChildX) {
        super(text, font, myX, myY);
        myParent = uiDrawable;

        // Centering moves the text back by half its width: width 50 at x 60 starts at 35.
        if(centerChildX) myX = myX - getMyGlyphLayout().width/2;
        // Appending raises y by the text's own height, so text 20 high at y 100 is placed at 120.
        if(appendVertically) myY = myY + getMyGlyphLayout().height;

        setMyPosition(myX, myY);
    }

    public UIDrawable getMyParent(){
        return myParent;
    }
}
