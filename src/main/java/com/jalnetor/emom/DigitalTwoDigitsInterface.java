/*
 * Shows a two-digit number with four arrow buttons, up and down for the tens digit and the ones
 * digit, which appear only while the control is selected and change the number when tapped. The
 * arrows, an optional centered instructions group and an optional shared cascade group are all
 * placed relative to the display rectangle, and setMyPosition moves them with it. Touch events go
 * to a visible arrow first and otherwise to the cascade group. After each arrow change the number
 * is pushed to the shared stats, and the dirty flags record whether values changed from outside or
 * from this control.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class DigitalTwoDigitsInterface extends DigitalTwoDigits implements UIClickable {
    /**
     * Latched by syncFromEMOMStats when the stats change the shown number, and cleared only by
     * clearDirty.
     */
    protected boolean isDirty;
    private boolean isMainFocus;
    /**
     * Marks a change made through this control's own arrows; touchUp sets it after each arrow
     * change.
     */
    protected boolean isDirtyIntentional;
    protected DrawableGroupTapMe myInstructions = null;
    protected ButtonGroupCascadeState sharedCascadeGroup = null;
    protected boolean isSelected = false;
    /**
     * Holds the four arrows in the order up tens, down tens, up ones, down ones; moving, showing
     * and hit testing all loop over it.
     */
    protected Array<ButtonArrowUpDown> myArrows;
    protected ButtonArrowUpDown ArrowUpTens, ArrowDownTens, ArrowUpOnes, ArrowDownOnes;
    public DigitalTwoDigitsInterface(int statsType, EMOMStats inStats, BitmapFont inFont, float posX, float posY, boolean centerX) {
        super(statsType, inStats, inFont, posX, posY, centerX);
        isVisible = true;
        float currTens, currOnes;
        float tmpHeight, tmpWidth;
        float tmpYBottomTens;
        myArrows = new Array<ButtonArrowUpDown>(4);
        // Arrow width is truncated to a whole number: a display 100 wide gives arrows 57 wide and
        // 51.3 tall.
        tmpWidth = (int) (myPosition.getWidth() * .57);
        tmpHeight = tmpWidth * .9f;
        currTens = myPosition.getX() + myPosition.getWidth() * -.055f;
        // Each up arrow's bottom sits a tenth of the arrow width below the display's top edge, so
        // it overlaps slightly: with width 57 that is 5.7 units.
        tmpYBottomTens = myPosition.getY() + myPosition.getHeight() - (1.f - .9f) * tmpWidth;
        ArrowUpTens = new ButtonArrowUpDown(ButtonArrowUpDown.ArrowOrientation.Up, 10, currTens, tmpYBottomTens, tmpWidth);
        // Each down arrow's top lines up with the display's bottom edge, because its y is the
        // bottom minus the arrow height.
        ArrowDownTens = new ButtonArrowUpDown(ButtonArrowUpDown.ArrowOrientation.Down, 10, currTens, myPosition.getY() -  tmpHeight, tmpWidth);
        currOnes = myPosition.getX() + myPosition.getWidth() * (0.485f);
        ArrowUpOnes = new ButtonArrowUpDown(ButtonArrowUpDown.ArrowOrientation.Up, 1, currOnes, tmpYBottomTens, tmpWidth);
        ArrowDownOnes = new ButtonArrowUpDown(ButtonArrowUpDown.ArrowOrientation.Down, 1, currOnes, myPosition.getY() -  tmpHeight, tmpWidth);
        myArrows.addAll(ArrowUpTens, ArrowDownTens, ArrowUpOnes, ArrowDownOnes);
    }
    public Array<ButtonArrowUpDown> getMyArrows() {return myArrows;}
    public void linkInstructions(DrawableGroupTapMe inInstructions) {
        myInstructions = inInstructions;
        // The back link lets the instructions group refer to this control, and the group is
        // centered on the display at once.
        myInstructions.setMyParent(this);
        setInstructionsPosition();
    }
    private void setInstructionsPosition() {
        if (myInstructions == null) {return;}
        // Centers the group over the display: a display at x 100 and 80 wide with a group 40 wide
        // gives x 120.
        float newX = getMyPosition().getX() + (getMyPosition().getWidth() - myInstructions.getMyPosition().getWidth()) / 2f;
        float newY = getMyPosition().getY() + (getMyPosition().getHeight() - myInstructions.getMyPosition().getHeight()) / 2f;
        myInstructions.setMyPosition(newX, newY);
    }
    public void linkCascadeGroup(ButtonGroupCascadeState inCascadeGroup) {
        sharedCascadeGroup = inCascadeGroup;
        sharedCascadeGroup.addParent(this);
    }
    private void setCascadePosition() {
        /** centers the cascade group below the down arrows, leaving a gap of half an arrow height */
        if (sharedCascadeGroup == null) {return;}
        float pivotHeight = ArrowDownOnes.getMyBottomEdge();
        float pivotDelta = ArrowDownOnes.getMyPosition().getHeight() / 2f + sharedCascadeGroup.getMyPosition().getHeight();
        float pivotX = getMyPosition().getX() + (getMyPosition().getWidth() / 2f);
        sharedCascadeGroup.setMyPosition(pivotX - sharedCascadeGroup.getMyPosition().getWidth() / 2f, pivotHeight - pivotDelta);
    }

    @Override
    public void setMyPosition(float inX, float inY) {
        float currX;
        float currY;

        // Each arrow keeps its offset from the display. The offset must be read from the old
        // position, so myPosition is updated only after this loop.
        for (ButtonArrowUpDown tmp_arrow : myArrows) {
            currX = tmp_arrow.getMyPosition().getX() - getMyPosition().getX() + inX;
            currY = tmp_arrow.getMyPosition().getY() - getMyPosition().getY() + inY;
            tmp_arrow.setMyPosition(currX, currY);
        }

        myPosition.setPosition(inX, inY);
        // A hidden cascade group is not moved here; isSelected(true) places it when it becomes
        // visible.
        if ((sharedCascadeGroup != null) && (sharedCascadeGroup.isVisible)) {setCascadePosition();}
        if (myInstructions != null) { setInstructionsPosition();}
    }
    @Override
    public boolean isSelected() {return isSelected;}
    @Override
    public void isSelected(boolean inIsSelected) {
        // Repeating the same value returns early, so arrows and the cascade group are not toggled
        // again.
        if (isSelected == inIsSelected) {return;}
        isSelected = inIsSelected;
        // Selection and main focus always change together, and EMOMScreen reads main focus to
        // decide which control gets the next touch first.
        isMainFocus(inIsSelected);
        for (ButtonArrowUpDown tmpArrow : myArrows) {
            // Arrows are shown only while selected. Because touchDown ignores hidden arrows, the
            // first tap on an unselected control only selects it.
            tmpArrow.isVisible(isSelected);
        }
        if (sharedCascadeGroup != null) {
            if (isSelected) {
                sharedCascadeGroup.isVisible(true);
                setCascadePosition();
            } else {sharedCascadeGroup.checkParentVisibility();}
        }
    }

    @Override
    public boolean isMainFocus() {
        return isMainFocus;
    }

    @Override
    public void isMainFocus(boolean inIsMainFocus) {
        isMainFocus = inIsMainFocus;
    }

    @Override
    public void isVisible(boolean inIsVisible) {
        isVisible = inIsVisible;
        // Hiding the control also deselects it, which hides the arrows and releases main focus.
        if (!inIsVisible) {isSelected(false);}
    }
    @Override
    public Polygon getMyTouchArea() {
        // Builds a new polygon on each call from the rectangle's four corners, counterclockwise
        // from the bottom left.
        float[] vertices = new float[]{myPosition.x, myPosition.y, myPosition.x + myPosition.width, myPosition.y, myPosition.x + myPosition.width, myPosition.y + myPosition.height, myPosition.x, myPosition.y + myPosition.height};
        return new Polygon(vertices);
    }
    @Override
    public boolean selfOrDescendantContains(float inX, float inY) {
        boolean returnValue = getMyTouchArea().contains(inX, inY);
        // Arrows and the cascade group count as part of the control only while it holds main
        // focus; otherwise only the display rectangle is tested.
        if (!returnValue && isMainFocus()) {
            for (ButtonArrowUpDown tmp_arrow : myArrows) {
                if (returnValue || tmp_arrow.selfOrDescendantContains(inX, inY)) {
                    returnValue = true;
                }
            }
            if (!returnValue && sharedCascadeGroup != null) {
                if (returnValue || sharedCascadeGroup.selfOrDescendantContains(inX, inY)) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }
    public DrawableGroupTapMe getMyInstructions() { return myInstructions;}
    @Override
    public boolean isDirty() {return isDirty;}
    @Override
    public boolean isDirtyIntentional() {return isDirtyIntentional;}
    @Override
    public void clearDirty() {
        isDirty = false;
        isDirtyIntentional = false;
    }

    @Override
    public void syncToEMOMStats() {
        int oldValue = myNumber;
        super.syncToEMOMStats();
        // The flag becomes true only when the superclass sync leaves myNumber as it was.
        isDirtyIntentional = oldValue == myNumber;
    }

    @Override
    public void syncFromEMOMStats() {
        int oldValue = myNumber;
        super.syncFromEMOMStats();
        // Once set, the flag stays true through later syncs, even if the value changes back.
        if (!isDirty) {isDirty = (oldValue != myNumber);}
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> lastTouchPoints) {
        for(ButtonArrowUpDown tmp_arrow :myArrows) {
            // The first visible arrow that contains the point is marked selected, and touchUp acts
            // only on an arrow marked this way.
            if (tmp_arrow.isVisible() && (tmp_arrow.getMyTouchArea().contains(screenX, screenY))) {
                tmp_arrow.isSelected(true);
                return true;
            }
        }
        if (sharedCascadeGroup != null)  {return sharedCascadeGroup.touchDown(screenX, screenY, pointer, button, lastTouchPoints);}
        return false;
    }
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> lastTouchPoints) {
        for(ButtonArrowUpDown tmp_arrow :myArrows) {
            // A tap counts only if it starts and ends on the same arrow. touchDragged clears the
            // selection when the finger leaves the arrow.
            if (tmp_arrow.isSelected() && tmp_arrow.isVisible() && (tmp_arrow.getMyTouchArea().contains(screenX, screenY))) {
                int tmpTrailingNumber, tmpLeadingNumber, tmpMaxModValue;
                if (mySyncObject.isCascadeOnWrap()) {
                    if (tmp_arrow.getMyOrientation() == ButtonArrowUpDown.ArrowOrientation.Up) {
                        myNumber += tmp_arrow.getDeltaValue();
                    } else {
                        myNumber -= tmp_arrow.getDeltaValue();
                    }
                    syncToEMOMStats();
                    // In cascade mode the delta is applied to the whole number, so 95 plus 10
                    // gives 105. Any result outside 1 to 99 is not kept as an intentional change
                    // and the number is reloaded from the stats.
                    if ((myNumber < 1) || (myNumber > 99)) {
                        isDirtyIntentional = false;
                        syncFromEMOMStats();
                    } else {
                        isDirtyIntentional = true;
                    }
                } else {
                    // wrap the touched digit alone, leaving the other digit unchanged
                    int tmpQuotient;
                    // The modulus bounds the digit being changed: 100 for the tens digit and 10
                    // for the ones digit.
                    switch (tmp_arrow.getDeltaValue()) {
                        case 10:
                            tmpMaxModValue = 100;
                            break;
                        case 1:
                            tmpMaxModValue = 10;
                            break;
                        default:
                            tmpMaxModValue = 1;
                            break;
                    }
                    // Splits the number into the digits below the touched one, the touched digit
                    // and anything above it. For 47 with the ones arrow this gives trailing 0,
                    // leading 7 and quotient 40.
                    tmpTrailingNumber = getMyNumber() % tmp_arrow.getDeltaValue();
                    tmpLeadingNumber = ((getMyNumber() % tmpMaxModValue) - tmpTrailingNumber);
                    tmpQuotient = getMyNumber() - tmpTrailingNumber - tmpLeadingNumber;
                    if (tmp_arrow.getMyOrientation() == ButtonArrowUpDown.ArrowOrientation.Up) {
                        tmpLeadingNumber += tmp_arrow.getDeltaValue();
                        tmpLeadingNumber %= tmpMaxModValue;
                    } else {
                        tmpLeadingNumber -= tmp_arrow.getDeltaValue();
                        tmpLeadingNumber %= tmpMaxModValue;
                        // The Java % operator keeps the sign, so a negative result is moved back
                        // into range. Tens down on 7 gives -10, then 90, and the number becomes
                        // 97.
                        if (tmpLeadingNumber < 0 ) {tmpLeadingNumber += tmpMaxModValue;}
                    }
                    // Up on the ones digit of 49 gives 10 % 10, which is 0, so the result is 40
                    // and the tens digit stays unchanged.
                    myNumber = tmpQuotient + tmpLeadingNumber + tmpTrailingNumber;
                    syncToEMOMStats();
                    isDirtyIntentional = true;
                }
                // Clearing the selection means a second touchUp without a new touchDown does
                // nothing.
                tmp_arrow.isSelected(false);
                return true;
            }
        }
        if (sharedCascadeGroup != null)  {return sharedCascadeGroup.touchUp(screenX, screenY, pointer, button, lastTouchPoints);}
        return false;
    }
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> lastTouchPoints) {
        boolean returnValue = false;
        // Every visible arrow is reselected or deselected on each drag, so only the arrow under
        // the finger stays armed.
        for(ButtonArrowUpDown tmp_arrow :myArrows) {
            if (tmp_arrow.isVisible()){
                if (tmp_arrow.getMyTouchArea().contains(screenX, screenY)) {
                    returnValue = true;
                    tmp_arrow.isSelected(true);
                } else {
                    tmp_arrow.isSelected(false);
                }
            }
        }
        if (returnValue) {
            return true;
        } else if (sharedCascadeGroup != null) {return sharedCascadeGroup.touchDragged(screenX, screenY, pointer, lastTouchPoints);}
        return returnValue;
    }
}
