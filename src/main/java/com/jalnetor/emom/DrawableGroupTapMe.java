/*
 * Pairs a text label with a background sprite, drawn at 75% opacity, so they move and show or hide
 * as one unit. The background rectangle is the group's position. Moving the group sets the
 * background and shifts the text by the same amount, so the text keeps its offset inside the
 * background. The group never takes main focus.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Rectangle;

public class DrawableGroupTapMe implements UIDrawable {
    protected boolean isVisible;
    protected UIText myText;
    protected SpriteBG4x1 myBG;
    protected UIDrawable myParent;
    public DrawableGroupTapMe(UIText inText, boolean inIsVisible) {
        myText = inText;
        int padWidth = 24; int padHeight = 24;
        // The background is the text rectangle padded by 12 units on each side, 24 in total per
        // axis, so the text starts centered in it.
        myBG = new SpriteBG4x1(myText.getMyPosition().getX()-(padWidth / 2f), myText.getMyPosition().getY()-(padHeight / 2f), myText.getMyPosition().getWidth()+padWidth, myText.getMyPosition().getHeight()+padHeight);
        setBGalpha();
        isVisible(inIsVisible);
    }
    public DrawableGroupTapMe(UIText inText, SpriteBG4x1 inBG, boolean inIsVisible) {
        myText = inText;
        myBG = inBG;
        setBGalpha();
        isVisible(inIsVisible);
    }

    private void setBGalpha() {
        myBG.getMySprite().setAlpha(.75f);

    }


    public UIDrawable getMyParent() {
        return myParent;
    }

    public void setMyParent(UIDrawable myParent) {
        this.myParent = myParent;
    }

    public SpriteBG4x1 getMyBG() {return myBG;}
    public UIText getMyText() {return myText;}
    @Override
    public Rectangle getMyPosition() {return myBG.getMyPosition();}
    @Override
    public void setMyPosition(float inX, float inY) {
        // The delta is measured against the background's old position, so it must be taken before
        // the background is moved.
        float deltaX = inX - getMyPosition().getX();
        float deltaY = inY - getMyPosition().getY();
        myBG.setMyPosition(inX, inY);
        myText.translatePosition(deltaX, deltaY);
    }
    @Override
    public void translatePosition(float deltaX, float deltaY) {
        // This goes through setMyPosition, so the text moves by the same delta as the background.
        float newX = getMyPosition().getX() + deltaX;
        float newY = getMyPosition().getY() + deltaY;
        setMyPosition(newX, newY);
    }
    @Override
    public float getMyRightEdge() {
        return getMyPosition().getX() + getMyPosition().getWidth();
    }
    @Override
    public float getMyTopEdge() {
        return getMyPosition().getY() + getMyPosition().getHeight();
    }
    @Override
    public float getMyBottomEdge() {
        return getMyPosition().getY();
    }
    @Override
    public float getMyLeftEdge() {
        return getMyPosition().getX();
    }

    @Override
    public void isMainFocus(boolean inIsMain) {

    }

    @Override
    public boolean isMainFocus() {
        return false;
    }

    @Override
    public void isVisible(boolean inIsVisible) {
        isVisible = inIsVisible;
        myBG.isVisible(inIsVisible);
        myText.isVisible(inIsVisible);
    }
    @Override
    public boolean isVisible() {return isVisible;}
}
