/*
 * Wraps a libGDX Sprite as a UI element, sizing it to a requested height at construction and
 * exposing its bounds, edges, movement, visibility and focus flag. Geometry is always read back
 * from the sprite's own bounding rectangle, so the edge getters follow any later change made to
 * the sprite directly.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

public class UISprite implements UIDrawable {

    protected Sprite mySprite;
    protected float mySizeRatio;
    protected boolean isVisible;
    protected boolean isMainFocus;

    public UISprite(Sprite inputSprite, float x, float y, float sizeRatio){
        this.mySprite = inputSprite;
        mySprite.setPosition(x, y);
        // scale the sprite to the given height, keeping its aspect ratio
        mySizeRatio = sizeRatio/mySprite.getHeight();
        // getWidth still returns the unscaled width here because setSize runs after it, so a 100
        // by 64 sprite with sizeRatio 32 gets factor 0.5 and becomes 50 by 32.
        mySprite.setSize(mySprite.getWidth() * mySizeRatio, sizeRatio);
        isVisible = true;
        isMainFocus = false;
    }

    public Sprite getMySprite(){
        return mySprite;
    }

    public Rectangle getMyPosition(){
        return mySprite.getBoundingRectangle();
    }

    public void setMyPosition(float x, float y){
        mySprite.setPosition(x, y);
    }

    public void translatePosition(float dx, float dy){
        setMyPosition(getMyPosition().getX()+dx, getMyPosition().getY()+dy);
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

    public void isVisible(boolean visibility){
        isVisible = visibility;
    }

    public boolean isVisible(){
        return isVisible;
    }

    public boolean isMainFocus(){ return isMainFocus;}

    public void isMainFocus(boolean mainFocus) {
        this.isMainFocus = mainFocus;
    }
}
