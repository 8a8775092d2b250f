/*
 * Editable MM:SS clock: it extends DigitalClock with eight arrow buttons, an up and a down arrow
 * for each digit, which are visible only while the clock is selected. A touch goes first to the
 * visible arrows and then to an optional ButtonGroupCascadeState. Releasing on a pressed arrow
 * changes myTimeInSeconds, pushes the value with syncToEMOMStats and updates the dirty flags.
 * mySyncObject.isCascadeOnWrap() picks plain arithmetic with carry; otherwise only the touched
 * digit changes, wrapping within its range. setMyPosition moves the arrows, the cascade group and
 * the instructions together with the text.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/******************************************************************
 * DigitalClockInterface
 * Editable DigitalClock with up/down arrows for each digit
 ******************************************************************/
public class DigitalClockInterface extends DigitalClock implements UIClickable {

    /**
     * Overlay centred on the clock; it stays null until linkInstructions is called.
     */
    protected DrawableGroupTapMe myInstructions = null;
    /**
     * Group registered through addParent, so it may also belong to other parents; it stays null
     * until linkCascadeGroup is called. It is shown when this clock is selected and asked to
     * recheck its parents when the clock is deselected.
     */
    protected ButtonGroupCascadeState sharedCascadeGroup = null;
    protected boolean isSelected = false;
    /**
     * Follows isSelected through isSelected(boolean); while true, selfOrDescendantContains also
     * counts hits on the arrows and on the cascade group.
     */
    protected boolean isMainFocus;
    /**
     * Latched by syncFromEMOMStats when the stats hold a value that differs from the local one;
     * only clearDirty resets it.
     */
    protected boolean isDirty;
    /**
     * Tells whether the last arrow edit was kept; the rules differ between the two edit modes in
     * touchUp.
     */
    protected boolean isDirtyIntentional;
    /**
     * Holds all eight arrows in a fixed order; every touch, visibility and move loop goes through
     * this array.
     */
    protected Array <ButtonArrowUpDown> myArrows;
    /**
     * Each pair carries its digit's place value in seconds: 600 for the minute tens, 60 for the
     * minute ones, 10 for the second tens and 1 for the second ones.
     */
    protected ButtonArrowUpDown ArrowUpMinuteTens;
    protected ButtonArrowUpDown ArrowDownMinuteTens;
    protected ButtonArrowUpDown ArrowUpMinuteOnes;
    protected ButtonArrowUpDown ArrowDownMinuteOnes;
    protected ButtonArrowUpDown ArrowUpSecondTens;
    protected ButtonArrowUpDown ArrowDownSecondTens;
    protected ButtonArrowUpDown ArrowUpSecondOnes;
    protected ButtonArrowUpDown ArrowDownSecondOnes;

    public DigitalClockInterface(int statsType, EMOMStats sync, BitmapFont font, float positionX, float positionY, boolean centerX) {
        super(statsType, sync, font, positionX, positionY, centerX);
        isVisible = true;
        isDirty = false;
        isDirtyIntentional = false;
        float ratio;
        myArrows = new Array <>(8);

        // Arrow size is 26% of the text width, truncated to a whole number: a width of 200 gives
        // 52.
        ratio = (int)(myPosition.getWidth() * 0.26);

        // The x factors -0.04, 0.2, 0.51 and 0.75 of the width put each pair over one digit of
        // "MM:SS". Up arrows get y = top of the text - 0.1 * ratio; down arrows get y = bottom -
        // 0.9 * ratio. With ratio 52 that is top - 5.2 and bottom - 46.8.
        ArrowUpMinuteTens = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Up,
                600,
                myPosition.getX() + (myPosition.getWidth() * (-0.04f)),
                myPosition.getY() + myPosition.getHeight() - (ratio * (1 - 0.90f)),
                ratio);

        ArrowDownMinuteTens = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Down,
                600,
                myPosition.getX() + (myPosition.getWidth() * (-0.04f)),
                myPosition.getY() - (ratio * 0.90f),
                ratio);

        ArrowUpMinuteOnes = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Up,
                60,
                myPosition.getX() + (myPosition.getWidth() * 0.2f),
                myPosition.getY() + myPosition.getHeight() - (ratio * (1 - 0.90f)),
                ratio);

        ArrowDownMinuteOnes = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Down,
                60,
                myPosition.getX() + (myPosition.getWidth() * 0.2f),
                myPosition.getY() - (ratio * 0.90f),
                ratio);

        ArrowUpSecondTens = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Up,
                10,
                myPosition.getX() + (myPosition.getWidth() * 0.51f),
                myPosition.getY() + myPosition.getHeight() - (ratio * (1 - 0.90f)),
                ratio);

        ArrowDownSecondTens = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Down,
                10,
                myPosition.getX() + (myPosition.getWidth() * 0.51f),
                myPosition.getY() - (ratio * 0.90f),
                ratio);

        ArrowUpSecondOnes = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Up,
                1,
                myPosition.getX() + (myPosition.getWidth() * 0.75f),
                myPosition.getY() + myPosition.getHeight() - (ratio * (1 - 0.90f)),
                ratio);

        ArrowDownSecondOnes = new ButtonArrowUpDown(
                ButtonArrowUpDown.ArrowOrientation.Down,
                1,
                myPosition.getX() + (myPosition.getWidth() * 0.75f),
                myPosition.getY() - (ratio * 0.90f),
                ratio);

        // The order matters: touchDown selects the first visible arrow that contains the point.
        myArrows.addAll(
                ArrowUpMinuteTens, ArrowDownMinuteTens,
                ArrowUpMinuteOnes, ArrowDownMinuteOnes,
                ArrowUpSecondTens, ArrowDownSecondTens,
                ArrowUpSecondOnes, ArrowDownSecondOnes
        );
    }
    /**
     * Returns the internal array itself, so changes made through it affect this clock.
     */
    public Array<ButtonArrowUpDown> getMyArrows() {
        return myArrows;
    }
    /**
     * Replaces any earlier link, makes this clock the overlay's parent and centres the overlay at
     * once.
     */
    public void linkInstructions(DrawableGroupTapMe instructions) {
        myInstructions = instructions;
        myInstructions.setMyParent(this);
        setInstructionsPosition();
    }
    private void setInstructionsPosition() {
        if (myInstructions == null) { return; }
        // Centring: a text 200 wide at x 10 and an overlay 120 wide give x = 10 + 40 = 50; y is
        // computed the same way.
        float x = this.getMyPosition().getX() + (this.getMyPosition().getWidth() - myInstructions.getMyPosition().getWidth()) / 2;
        float y = this.getMyPosition().getY() + (this.getMyPosition().getHeight() - myInstructions.getMyPosition().getHeight()) / 2;
        myInstructions.setMyPosition(x, y);
    }
    /**
     * Registers this clock with the group, which can then be shown by several clocks.
     */
    public void linkCascadeGroup(ButtonGroupCascadeState cascadeGroup) {
        sharedCascadeGroup = cascadeGroup;
        sharedCascadeGroup.addParent(this);
    }
    private void setCascadePosition() {
        if (sharedCascadeGroup == null) { return; }
        float arrowBottomEdge = ArrowDownMinuteTens.getMyBottomEdge();
        // The group's top edge ends up half an arrow height below the bottom of the minute-tens
        // down arrow: arrow bottom 100, arrow height 52 and group height 40 give y = 100 - (26 +
        // 40) = 34. It is also centred horizontally on the text.
        float targetY = arrowBottomEdge - (ArrowDownMinuteTens.getMyPosition().getHeight()/2 + sharedCascadeGroup.getMyPosition().getHeight());
        float targetX = getMyPosition().getX() + getMyPosition().getWidth() / 2 - sharedCascadeGroup.getMyPosition().getWidth()/2;
        sharedCascadeGroup.setMyPosition(targetX, targetY);
    }
    @Override
    public void setMyPosition(float x, float y) {
        // Each arrow keeps its offset from the old text position, so this loop must run before
        // myPosition changes; reversing the order would make every offset zero.
        for (ButtonArrowUpDown curr : myArrows) {
            Rectangle myPos = curr.getMyPosition();
            curr.setMyPosition(myPos.getX() - this.getMyPosition().getX() + x, myPos.getY() - this.getMyPosition().getY() + y);
        }
        this.myPosition.setPosition(x, y);
        // A hidden group is left where it is; isSelected(true) places it when it is next shown.
        if (sharedCascadeGroup != null && sharedCascadeGroup.isVisible) {
            setCascadePosition();
        }
        if (myInstructions != null) {
            setInstructionsPosition();
        }
    }
    @Override
    public void isSelected(boolean selected) {
        // Skipping a repeated value avoids re-toggling the arrows and a needless
        // checkParentVisibility call.
        if (isSelected == selected) { return; }
        isSelected = selected;
        isMainFocus(selected);
        for (ButtonArrowUpDown curr : myArrows) {
            curr.isVisible(selected);
        }
        if (sharedCascadeGroup != null) {
            if (selected) {
                sharedCascadeGroup.isVisible(true);
                setCascadePosition();
            } else {
                // Visibility is left to the group, which knows every parent registered with it.
                sharedCascadeGroup.checkParentVisibility();
            }
        }
    }
    @Override
    public boolean isSelected() {
        return isSelected;
    }
    @Override
    public boolean isMainFocus() {
        return isMainFocus;
    }
    @Override
    public void isMainFocus(boolean mainFocus) {
        isMainFocus = mainFocus;
    }
    @Override
    public void isVisible(boolean visible) {
        isVisible = visible;
        // Hiding also deselects, which hides the arrows and releases the cascade group.
        if (!visible) { isSelected(false); }
    }
    @Override
    public Polygon getMyTouchArea() {
        // A new rectangle polygon is built from myPosition on every call, so it always follows the
        // latest move.
        return new Polygon (
                new float[] {
                        myPosition.x, myPosition.y,
                        myPosition.x + myPosition.width, myPosition.y,
                        myPosition.x + myPosition.width, myPosition.y + myPosition.height,
                        myPosition.x, myPosition.y + myPosition.height,
                }
        );
    }
    @Override
    public boolean selfOrDescendantContains(float screenX, float screenY) {
        boolean isHit = getMyTouchArea().contains(screenX, screenY);
        // The arrows and the group count as part of this clock only while it has main focus.
        if (!isHit && isMainFocus()) {
            for (ButtonArrowUpDown curr : myArrows) {
                isHit = (isHit || curr.selfOrDescendantContains(screenX, screenY));
            }
            if (!isHit && sharedCascadeGroup != null) { isHit = (isHit || sharedCascadeGroup.selfOrDescendantContains(screenX, screenY)); }
        }
        return isHit;
    }
    public DrawableGroupTapMe getMyInstructions() {
        return myInstructions;
    }
    @Override
    public boolean isDirty() {
        return isDirty;
    }
    @Override
    public boolean isDirtyIntentional() {
        return isDirtyIntentional;
    }
    @Override
    public void clearDirty() {
        // Both flags reset together; nothing else clears isDirty.
        isDirty = false;
        isDirtyIntentional = false;
    }
    @Override
    public void syncToEMOMStats() {
        // Since DigitalClock.syncToEMOMStats calls the overridden syncFromEMOMStats, a read-back
        // that differs from the sent value also latches isDirty.
        int oldValue = this.myTimeInSeconds;
        super.syncToEMOMStats();
        // True only when the value read back equals the value sent.
        this.isDirtyIntentional = (oldValue == this.myTimeInSeconds);
    }
    @Override
    public void syncFromEMOMStats() {
        int oldValue = myTimeInSeconds;
        super.syncFromEMOMStats();
        // Once set, it stays true across later syncs until clearDirty.
        if (!isDirty) { isDirty = (oldValue != myTimeInSeconds); }
    }
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button, Array<Vector2> touchArray) {
        // Only arrows are checked here, not the digits' own area; when no arrow is hit the group
        // may take the press.
        for (ButtonArrowUpDown curr : myArrows) {
            if (!curr.isVisible()) { continue; }
            if (curr.getMyTouchArea().contains(screenX, screenY)) {
                curr.isSelected(true);
                return true;
            }
        }
        if (sharedCascadeGroup != null) {
            return sharedCascadeGroup.touchDown(screenX, screenY, pointer, button, touchArray);
        } else {
            return false;
        }
    }
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button, Array<Vector2> touchArray) {
        for (ButtonArrowUpDown curr : myArrows) {
            // Only an arrow pressed earlier and still visible can act, so releasing on an arrow
            // that was never pressed does nothing.
            if (!curr.isSelected() || !curr.isVisible()) { continue; }
            if (curr.getMyTouchArea().contains(screenX, screenY)) {
                // Carry mode: 00:59 plus the second-ones arrow gives 60 seconds, shown as 01:00.
                if (this.mySyncObject.isCascadeOnWrap()) {
                    if (curr.getMyOrientation() == ButtonArrowUpDown.ArrowOrientation.Up) {
                        myTimeInSeconds += curr.getDeltaValue();
                    } else {
                        myTimeInSeconds -= curr.getDeltaValue();
                    }
                    syncToEMOMStats();
                    // Outside 1..5999 (00:01..99:59) the edit is not counted as intentional, and
                    // the clock re-reads whatever the stats now hold.
                    if (myTimeInSeconds < 1 || myTimeInSeconds > 5999) {
                        isDirtyIntentional = false;
                        syncFromEMOMStats();
                    } else {
                        isDirtyIntentional = true;
                    }
                } else {
                    // Wrap mode: modMax is the place value just above the arrow's digit (1→10,
                    // 10→60, 60→600, 600→6000). The time is split into the digits below, the
                    // touched digit and the digits above.
                    int modMax = 1;
                    switch(curr.getDeltaValue()) {
                        case 1:
                            modMax = 10;
                            break;
                        case 10:
                            modMax = 60;
                            break;
                        case 60:
                            modMax = 600;
                            break;
                        case 600:
                            modMax = 6000;
                            break;
                    }
                    int myBottomDigits = this.getMyTimeInSeconds() % curr.getDeltaValue();

                    //Ex: (Current time 123, Arrow Up Minutes Ones) (123 % 600)-3 is 120
                    int myMiddleDigits = (this.getMyTimeInSeconds() % modMax) - myBottomDigits;

                    int myTopDigits = this.getMyTimeInSeconds() - myMiddleDigits - myBottomDigits;

                    int myNewMiddleDigits;
                    if (curr.getMyOrientation() == ButtonArrowUpDown.ArrowOrientation.Up) {
                        // Up wraps inside the digit: 09:05 (545) with the minute-ones arrow has
                        // bottom 5, middle 540 and top 0; (540+60) % 600 = 0, giving 5, which is
                        // 00:05.
                        myNewMiddleDigits = (myMiddleDigits + curr.getDeltaValue()) % modMax;
                    } else {
                        myNewMiddleDigits = (myMiddleDigits - curr.getDeltaValue()) % modMax;
                        // Java's % keeps the sign of a negative operand: 00:05 with the
                        // second-tens down arrow gives (0-10) % 60 = -10, corrected to 50, so the
                        // result is 55, which is 00:55.
                        if (myNewMiddleDigits < 0) {
                            myNewMiddleDigits = myNewMiddleDigits + modMax;
                        }
                    }

                    myTimeInSeconds = myTopDigits + myNewMiddleDigits + myBottomDigits;

                    syncToEMOMStats();
                    // In wrap mode this overrides the flag set by syncToEMOMStats, so every wrap
                    // edit counts as intentional.
                    isDirtyIntentional = true;
                }
                // The handled release deselects the arrow so that it must be pressed again.
                curr.isSelected(false);
                return true;
            }
        }
        // A release away from every pressed arrow goes to the cascade group.
        if (sharedCascadeGroup != null) {
            return sharedCascadeGroup.touchUp(screenX, screenY, pointer, button, touchArray);
        } else {
            return false;
        }
    }
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer, Array<Vector2> touchArray) {
        boolean arrowTouched = false;
        // Every visible arrow is re-checked: an arrow is selected only while the finger is over
        // it, so sliding off cancels its release.
        for (ButtonArrowUpDown curr: myArrows) {
            if (!curr.isVisible()) { continue; }
            if (curr.getMyTouchArea().contains(screenX, screenY)) {
                curr.isSelected(true);
                arrowTouched = true;
            } else {
                curr.isSelected(false);
            }
        }
        // The group receives the drag only when no arrow is under the finger.
        if (!arrowTouched && sharedCascadeGroup != null) {
            return sharedCascadeGroup.touchDragged(screenX, screenY, pointer, touchArray);
        } else {
            return arrowTouched;
        }
    }
}
