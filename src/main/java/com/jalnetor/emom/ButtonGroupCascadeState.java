/*
 * Bundles a text label, the cascade checkbox and a 4x1 background into one clickable unit. The
 * background's rectangle serves as the group's position, and moving the group shifts the label and
 * box by the same offset. Visibility and main focus are passed on to all three parts. The parents
 * added through addParent decide visibility when checkParentVisibility runs. Touch events are
 * forwarded to the checkbox, which does the selecting and toggling, so the group itself never
 * reports being selected.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Groups the cascade state checkbox with its label and background.
 */
public class ButtonGroupCascadeState implements UIClickable {
    protected UIText cascadeText;
    protected ButtonCheckboxCascadeState cascadeBox;

    protected SpriteBG4x1 cascadeBG;

    protected boolean isVisible;
    protected boolean isMainFocus;

    /**
     * These are the UIClickables whose main focus keeps this group shown. If the list is empty,
     * checkParentVisibility always hides the group.
     */
    protected Array<UIClickable> parentList;


    public ButtonGroupCascadeState(UIText text, ButtonCheckboxCascadeState box, SpriteBG4x1 bg) {
        cascadeText = text;
        cascadeBox = box;
        cascadeBG = bg;

        // The 3 is only an initial capacity; the Array grows if more parents are added.
        parentList = new Array<UIClickable>(3);

        // The group starts hidden, and because isVisible also calls isMainFocus, every part starts
        // without focus as well.
        isVisible(false);

    }

    public void addParent(UIClickable newParent) { parentList.add(newParent); }

    public SpriteBG4x1 getCascadeBG() { return cascadeBG; }
    public UIText getCascadeText() { return cascadeText; }
    public ButtonCheckboxCascadeState getCascadeBox() { return cascadeBox; }

    @Override
    public Rectangle getMyPosition() {
        return cascadeBG.getMyPosition();
    }

    @Override
    public void setMyPosition(float newX, float newY) {
        // The offsets must be taken before the background moves, because getMyPosition reads the
        // background. For example, with the background at (100,50) and newX 120, deltaX is 20, and
        // the label and box then shift by 20.
        float deltaX = newX - getMyPosition().getX();
        float deltaY = newY - getMyPosition().getY();

        cascadeBG.setMyPosition(newX,newY);

        cascadeText.translatePosition(deltaX, deltaY);
        cascadeBox.translatePosition(deltaX, deltaY);
    }

    @Override
    public void translatePosition(float deltaX, float deltaY) {
        // This goes through setMyPosition so that the background, label and box all move together.
        setMyPosition(getMyPosition().getX() + deltaX, getMyPosition().getY() + deltaY);
    }

    @Override
    public float getMyRightEdge() {
        return (getMyPosition().getX() + getMyPosition().getWidth());
    }

    @Override
    public float getMyTopEdge() {
        return (getMyPosition().getY() + getMyPosition().getHeight());
    }

    @Override
    public float getMyBottomEdge() {
        return getMyPosition().getY();
    }

    @Override
    public float getMyLeftEdge() {
        return getMyPosition().getX();
    }


    /**
     * Checks the current state of its parents.
     * If no parent has the main focus, this group is hidden.
     */
    public void checkParentVisibility() {
        // One parent with main focus is enough; the loop stops at the first one it finds.
        boolean iAmVisible = false;
        for (UIClickable parent : parentList) {
            if (parent.isMainFocus()) {
                iAmVisible = true;
                break;
            }
        }
        isVisible(iAmVisible);
    }

    @Override
    public void isVisible(boolean visible) {
        isVisible = visible;
        cascadeBG.isVisible(visible);
        cascadeText.isVisible(visible);
        cascadeBox.isVisible(visible);
        // Focus mirrors visibility, so a hidden group never keeps focus.
        isMainFocus(visible);
    }

    @Override
    public boolean isVisible() { return isVisible; }

    @Override
    public boolean isMainFocus() { return isMainFocus; }
    @Override
    public void isMainFocus(boolean focus) {
        isMainFocus = focus;
        cascadeBG.isMainFocus(focus);
        cascadeText.isMainFocus(focus);
        cascadeBox.isMainFocus(focus);
    }

    /*
     * The group itself is never selected; touches are forwarded to the checkbox.
     */
    @Override
    public void isSelected(boolean selected) {}
    @Override
    public boolean isSelected() { return false; }

    @Override
    public Polygon getMyTouchArea() { return cascadeBox.getMyTouchArea(); }

    /**
     * Containment uses the whole background rectangle, while forwarded touches are judged by the
     * box's own tests, so a point over the label is inside the group without selecting the box.
     */
    @Override
    public boolean selfOrDescendantContains(float x, float y) { return getMyPosition().contains(x,y); }

    /**
     * Touches are forwarded so that the box keeps its own press-and-release state across calls.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) { return cascadeBox.touchDown(screenX, screenY, pointer, button, translatedTouches); }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> translatedTouches) {
        return cascadeBox.touchUp(screenX, screenY, pointer, button, translatedTouches);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> translatedTouches) {
        return cascadeBox.touchDragged(screenX, screenY, pointer, translatedTouches);
    }

}
