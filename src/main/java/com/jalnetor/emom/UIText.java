/*
 * Represents a piece of bitmap-font text as a UI element whose bounds are measured once from a
 * GlyphLayout of the text. The measured width and height fix the stored rectangle's size, later
 * moves change only its origin, and the edge getters read from that rectangle. The constructor
 * overloads choose whether the given point is the text's left edge or its horizontal and vertical
 * center.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;

public class UIText implements UIDrawable {

    protected boolean isMainFocus;
    protected boolean isVisible;
    protected String myText;
    protected BitmapFont myFont;
    protected GlyphLayout myGlyphLayout;
    protected Rectangle myPosition;

    public UIText(String text, BitmapFont font, float x, float y){
        myText = text;
        myFont = font;
        // The layout measures the text in this font, and its width and height become the element's
        // size and are not remeasured after construction.
        myGlyphLayout = new GlyphLayout(myFont, text);
        myPosition = new Rectangle(x, y, myGlyphLayout.width, myGlyphLayout.height);
        isVisible(true);
        isMainFocus(false);
    }

    public UIText(String text, BitmapFont font, float x, float y, boolean centerX){
        myText = text;
        myFont = font;
        myGlyphLayout = new GlyphLayout(myFont, text);
        if(centerX) myPosition = new Rectangle(x-myGlyphLayout.width/2, y, myGlyphLayout.width, myGlyphLayout.height);
        else myPosition = new Rectangle(x, y, myGlyphLayout.width, myGlyphLayout.height);
        isVisible(true);
    }

    public UIText(String text, BitmapFont font, float x, float y, boolean centerX, boolean centerY){
        myText = text;
        myFont = font;
        myGlyphLayout = new GlyphLayout(myFont, text);
        // Centering subtracts half the measured size, so text 80 wide placed at x 100 starts at x
        // 60, and the same applies to height on y.
        if(centerX) x = x-myGlyphLayout.width/2;
        if(centerY) y = y-myGlyphLayout.height/2;
        myPosition = new Rectangle(x, y, myGlyphLayout.width, myGlyphLayout.height);
        isVisible(true);
    }

    public boolean isMainFocus() {
        return isMainFocus;
    }

    public void isMainFocus(boolean isMainFocus) {
        this.isMainFocus = isMainFocus;
    }

    public BitmapFont getMyFont(){
        return myFont;
    }

    public String getMyText(){
        return myText;
    }

    public GlyphLayout getMyGlyphLayout(){
        return myGlyphLayout;
    }

    public float getMyRightEdge(){
        return getMyPosition().getX() + getMyPosition().getWidth();
    }

    public float getMyTopEdge(){
        return getMyPosition().getY() + getMyPosition().getHeight();
    }

    public float getMyBottomEdge(){
        return getMyPosition().getY();
    }

    public float getMyLeftEdge(){
        return getMyPosition().getX();
    }

    /**
     * Returns the stored rectangle itself, so changes a caller makes to it move this text.
     */
    public Rectangle getMyPosition() {
        return myPosition;
    }

    public void setMyPosition(float x, float y){
        myPosition.setPosition(x, y);
    }

    public void translatePosition(float dx, float dy){
        setMyPosition(getMyPosition().getX()+dx, getMyPosition().getY()+dy);
    }

    public void isVisible(boolean visibility){
        isVisible = visibility;
    }

    public boolean isVisible(){
        return isVisible;
    }
}
