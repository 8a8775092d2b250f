/*
 * Builds and draws the setup screen where the main alarm period ("Fires Every:"), the alarm count,
 * the rest chime and its start time, the final-three-second countdown and the cascade option are
 * set. The constructor stacks rows upward from the play button at y=0. While it does, it keeps the
 * widest row in layoutWidth and the top heading's edge in layoutHeight, then passes both to
 * expandIntoViewport and centres the camera on that box. Each control is registered in several
 * parallel arrays (clickables, text, sprites, syncables), so one object can be touched, drawn and
 * synced. The touch handlers hide the "Tap Me" hints after the first tap on a hinted control, and
 * show or hide the rest-chime rows when that checkbox is released on.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.utils.Array;

public class EMOMScreenConfig extends EMOMScreen {

    /**
     * Rows whose visibility follows the rest chime setting: the "Fires At:" label, the work clock
     * and the work clock's hint.
     */
    protected Array<UIDrawable> myWorkIntervalElements;
    protected Array<DrawableGroupTapMe> myInstructionElements;
    /**
     * Becomes true at start when the app's showInstructions is off, or once any hint is tapped;
     * nothing here sets it back to false, so hidden hints stay hidden for the life of this screen.
     */
    protected boolean instructionsTapped;
    /**
     * Holds the cascade text, checkbox and background; its text is not in myDrawableText and is
     * drawn on its own at the end of render.
     */
    protected ButtonGroupCascadeState myCascadeGroup;

    /**
     * Kept so touchUp can test whether a release landed on the rest chime checkbox.
     */
    protected ButtonCheckboxWorkState myButtonCheckboxWorkState;
    /**
     * Red flash texture from the latest unintentional change, held in a field so it outlives
     * drawUIText until the batch actually draws it.
     */
    private Texture dirtyTexture;



    public EMOMScreenConfig(final EMOMTimer thisApp){
        super(thisApp);

        // Capacities are only initial sizes; a libGDX Array grows past them.
        myClickables = new Array<UIClickable>(6);
        myDrawableText = new Array<UIText>(12);
        myDrawableSprites = new Array<UISprite>(28);
        mySyncables = new Array<UIEMOMSync>(3);
        myWorkIntervalElements = new Array<UIDrawable>(4);
        myInstructionElements = new Array<DrawableGroupTapMe>(3);
        instructionsTapped = !thisApp.showInstructions;

        // Every spacing below is a multiple of this measured text height, so the layout scales
        // with the font. Example: with lineHeight 20, lineSpace is 40, the play button side 160,
        // the checkbox side 80, checkboxOffsetX 100 and checkboxOffsetY 3.
        float lineHeight = new UIText("Calibration String", thisApp.getTextFont(), 0F, 0F).getMyPosition().getHeight();
        float lineSpace = 2F* lineHeight;

        this.layoutWidth = 0F;
        this.layoutHeight = 0F;

        // play button
        float buttonSide = 8F* lineHeight;
        // Centred horizontally on x=0 with its bottom at y=0; the other rows are placed above it.
        float playButtonX = -buttonSide / 2F;
        float playButtonY = 0F;
        ButtonPlay playButton = new ButtonPlay(myEMOMStats, playButtonX, playButtonY, buttonSide);

        float threeSecRowY = playButton.getMyTopEdge() + 2F* lineSpace;

        float checkboxSide = 4F* lineHeight;
        float checkboxOffsetX = 0.5F* lineSpace + checkboxSide;
        float checkboxOffsetY = 0.15F* lineHeight;

        // 3-sec checkbox
        UIText threeSecCheckboxText = new UIText("Countdown Final 3 Sec", thisApp.getHeadingFont(), (checkboxOffsetX / 2F), threeSecRowY, true);
        // The text was shifted right by half of checkboxOffsetX, and the box sits a full offset
        // left of the text's x; with the example numbers that is 50 right for the text and 100
        // left of it for the box.
        float threeSecCheckboxX = threeSecCheckboxText.getMyPosition().getX() - checkboxOffsetX;
        float threeSecCheckboxY = threeSecRowY - lineHeight + checkboxOffsetY;
        ButtonCheckboxShortCountState threeSecCheckbox = new ButtonCheckboxShortCountState(myEMOMStats, threeSecCheckboxX, threeSecCheckboxY, checkboxSide);

        ButtonCheckMark threeSecCheckmark = threeSecCheckbox.getMyCheckMark();
        // The next row starts above whichever of box or text reaches higher.
        float rowBottom = Math.max(threeSecCheckbox.getMyTopEdge(), threeSecCheckboxText.getMyTopEdge());
        this.layoutWidth = Math.max(layoutWidth, threeSecCheckboxText.getMyPosition().getWidth() + checkboxOffsetX);


        float workClockPosY = rowBottom + 1.5F* lineSpace;
        DigitalClockInterface workClock = new DigitalClockInterface(EMOMStats.WORKINTERVAL, myEMOMStats, thisApp.getDigitalFont(), 0F, workClockPosY, true);
        // Each adjustable control gets its own hint group, shown only while instructionsTapped is
        // false.
        workClock.linkInstructions(new DrawableGroupTapMe(new UIText("Tap Me", thisApp.getInstructionsFont(), 0F, 0F, false), !instructionsTapped));
        float workClockTopEdge = workClock.getMyTopEdge();
        UIText workChimeStartTimeText = new UIText("Fires At:", thisApp.getSubheadingFont(), 0F, workClockTopEdge + lineHeight, true);

        UIText workChimeText = new UIText("Rest Chime", thisApp.getHeadingFont(), (checkboxOffsetX / 2F), workChimeStartTimeText.getMyTopEdge() + lineHeight, true);
        ButtonCheckboxWorkState workCheckBox = new ButtonCheckboxWorkState(myEMOMStats, workChimeText.getMyPosition().getX() - checkboxOffsetX, workChimeStartTimeText.getMyTopEdge() + checkboxOffsetY, checkboxSide);
        ButtonCheckMark workCheckMark = workCheckBox.getMyCheckMark();
        rowBottom = Math.max(workCheckBox.getMyTopEdge(), workChimeText.getMyTopEdge());
        this.layoutWidth = Math.max(this.layoutWidth, workClock.getMyPosition().getWidth());
        this.layoutWidth = Math.max(this.layoutWidth, workChimeStartTimeText.getMyPosition().getWidth());
        this.layoutWidth = Math.max(this.layoutWidth, workChimeText.getMyPosition().getWidth() + checkboxOffsetX);

        float numIntervalsPosY = rowBottom + 1.5F* lineSpace;
        DigitalTwoDigitsInterface numIntervalsDigits = new DigitalTwoDigitsInterface(EMOMStats.NUMINTERVALS, myEMOMStats, thisApp.getDigitalFont(), 0F, numIntervalsPosY, true);
        numIntervalsDigits.linkInstructions(new DrawableGroupTapMe(new UIText("Tap Me", thisApp.getInstructionsFont(), 0F, 0F, false), !instructionsTapped));
        float numIntervalsTopEdge = numIntervalsDigits.getMyTopEdge();
        UIText numCyclesLabel = new UIText("Total Alarms:", thisApp.getSubheadingFont(), 0F, numIntervalsTopEdge + lineHeight, true);
        float numIntervalsLabelTopEdge = numCyclesLabel.getMyTopEdge();
        this.layoutWidth = Math.max(this.layoutWidth, numIntervalsDigits.getMyPosition().getWidth());
        this.layoutWidth = Math.max(this.layoutWidth, numCyclesLabel.getMyPosition().getWidth());

        // main alarm interval clock, above the alarm count
        DigitalClockInterface intervalClock = new DigitalClockInterface(EMOMStats.INTERVAL, myEMOMStats, thisApp.getDigitalFont(), 0F, numIntervalsLabelTopEdge + lineSpace, true);
        intervalClock.linkInstructions(new DrawableGroupTapMe(new UIText("Tap Me", thisApp.getInstructionsFont(), 0F, 0F, false), !instructionsTapped));
        float intervalClockTopEdge = intervalClock.getMyTopEdge();
        UIText intervalLengthLabel = new UIText("Fires Every:", thisApp.getSubheadingFont(), 0F, intervalClockTopEdge + lineHeight, true);
        float intervalLabelTopEdge = intervalLengthLabel.getMyTopEdge();
        UIText mainAlarmLabel = new UIText("Main Alarm", thisApp.getHeadingFont(), 0F, intervalLabelTopEdge + lineHeight, true);
        this.layoutWidth = Math.max(this.layoutWidth, intervalClock.getMyRightEdge());
        // The Main Alarm heading is the topmost row, so its top edge is the whole layout height.
        this.layoutHeight = mainAlarmLabel.getMyTopEdge();

        // cascade
        float cascadeTopEdge = 0F;

        UIText cascadeText = new UIText("Cascade on Wrap", thisApp.getHeadingFont(), (checkboxOffsetX / 2F), cascadeTopEdge, true);
        float cascadeCheckboxX = cascadeText.getMyPosition().getX() - checkboxOffsetX;
        float cascadeCheckboxY = -lineHeight + checkboxOffsetY;
        ButtonCheckboxCascadeState cascadeCheckBox = new ButtonCheckboxCascadeState(myEMOMStats, cascadeCheckboxX, cascadeCheckboxY, checkboxSide);
        ButtonCheckMark cascadeCheckmark = cascadeCheckBox.getMyCheckMark();

        // background box padded by 10 on every side around the checkbox and its text
        float cascadeBoxBottomEdge = cascadeTopEdge + cascadeCheckboxY;
        // Width covers text, checkbox offset and 20 of padding; the sprite adds another 20, and x
        // subtracts 10 more than half the width. Example: text width 300 and offset 100 give 420,
        // so a 440-wide sprite starts at -220 and spans -220 to 220 around x=0.
        float cascadeBoxWidth = cascadeText.getMyPosition().getWidth() + checkboxOffsetX + 20F;
        // The taller of checkbox and text; the sprite adds 20 so the box pads 10 below and 10
        // above.
        float cascadeBoxHeight = Math.max(checkboxSide, cascadeText.getMyPosition().getHeight());
        float cascadeBoxX = -10F - (cascadeBoxWidth / 2F);
        float cascadeBoxY = cascadeBoxBottomEdge - 10F;
        SpriteBG4x1 cascadeBackground = new SpriteBG4x1(cascadeBoxX, cascadeBoxY, cascadeBoxWidth + 20F, cascadeBoxHeight + 20F);

        myCascadeGroup = new ButtonGroupCascadeState(cascadeText, cascadeCheckBox, cascadeBackground);

        // Compares the 420-style width, not the 20-wider sprite.
        this.layoutWidth = Math.max(this.layoutWidth, cascadeBoxWidth);

        // The three adjustable controls share this group; the cascade checkbox itself goes only
        // into this group and myDrawableSprites, not myClickables.
        intervalClock.linkCascadeGroup(myCascadeGroup);
        numIntervalsDigits.linkCascadeGroup(myCascadeGroup);
        workClock.linkCascadeGroup(myCascadeGroup);

        myButtonCheckboxWorkState = workCheckBox;

        // Visibility is set once here from the stored setting, and again in touchUp after a
        // release on the rest chime checkbox.
        myWorkIntervalElements.addAll(workChimeStartTimeText, workClock, workClock.getMyInstructions());
        for(UIDrawable workElem : myWorkIntervalElements){
            workElem.isVisible(myEMOMStats.isWorkEnabled());
        }

        // One object can sit in several arrays: the clocks and digit controls are clickable, text
        // and syncable at once, and their arrows are added below as separate sprites.
        myClickables.addAll(playButton, threeSecCheckbox, workClock, workCheckBox, numIntervalsDigits, intervalClock);
        myDrawableText.addAll(threeSecCheckboxText, workChimeStartTimeText, workClock, workChimeText, numCyclesLabel, numIntervalsDigits, intervalLengthLabel, intervalClock, mainAlarmLabel);
        myDrawableSprites.addAll(playButton, threeSecCheckbox, threeSecCheckmark, workCheckBox, workCheckMark);
        myDrawableSprites.addAll(workClock.getMyArrows());
        myDrawableSprites.addAll(numIntervalsDigits.getMyArrows());
        myDrawableSprites.addAll(intervalClock.getMyArrows());
        myDrawableSprites.addAll(cascadeBackground, cascadeCheckBox, cascadeCheckmark);
        mySyncables.addAll(workClock, numIntervalsDigits, intervalClock);
        myInstructionElements.addAll(workClock.getMyInstructions(), numIntervalsDigits.getMyInstructions(), intervalClock.getMyInstructions());


        // The content runs from y=0 up to layoutHeight, so centring at half that height frames the
        // whole stack.
        expandIntoViewport(layoutHeight, layoutWidth);
        centerCameraAt(0F, layoutHeight / 2F, 0F);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The base handler runs first; mappedTouch is read only after it.
        super.touchDown(screenX, screenY, pointer, button);

        // A hint counts only if its parent control is visible and the mapped touch lies inside
        // that control's bounds, so a tap where a hidden rest chime clock would be does not
        // dismiss hints.
        if(!instructionsTapped){
            for(DrawableGroupTapMe elem : myInstructionElements){
                if(elem.getMyParent().isVisible() && elem.getMyParent().getMyPosition().contains(mappedTouch.x, mappedTouch.y)){
                    instructionsTapped = true;
                }
            }
            // Hides every hint at once, not just the tapped one.
            if(instructionsTapped){
                for(DrawableGroupTapMe elem : myInstructionElements) {
                    elem.isVisible(false);
                }
            }
        }

        // Returns false whatever the base handler returned.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Base release runs first, so any toggle it makes is already in place when isWorkEnabled
        // is read below.
        boolean retVal = super.touchUp(screenX, screenY, pointer, button);

        // Tests only the release point against the checkbox's touch area.
        if(myButtonCheckboxWorkState.getMyTouchArea().contains(mappedTouch.x, mappedTouch.y)){
            for (UIDrawable drawElem : myWorkIntervalElements){
                drawElem.isVisible(myEMOMStats.isWorkEnabled());
            }
        }


        // Unlike touchDown, passes the base result through.
        return retVal;
    }

    /**
     * Draws one text element: a red flash behind a dirty syncable when needed, then the text
     * through the font's cache, faded when another element holds main focus.
     */
    private void drawUIText(UIText drawElem){

        if (drawElem.isVisible()) {
            // Only changes not flagged intentional flash. The element is marked clean below either
            // way, so a change flashes for one frame, and the queued heartbeat requests the next
            // frame, which draws without it.
            if (drawElem instanceof UIEMOMSync && ((UIEMOMSync) drawElem).isDirty() && !((UIEMOMSync) drawElem).isDirtyIntentional()) {
                // The size is cast to int, so fractional widths and heights are truncated.
                thisApp.myPixmap = new Pixmap((int) drawElem.getMyPosition().getWidth(), (int) drawElem.getMyPosition().getHeight(), Pixmap.Format.RGBA8888);
                thisApp.myPixmap.setColor(1F, 0F, 0F, 0.8F);
                thisApp.myPixmap.fillRectangle(0, 0, thisApp.myPixmap.getWidth(), thisApp.myPixmap.getHeight());
                // The previous flash's texture has been drawn already, so it is released here.
                if (dirtyTexture != null) dirtyTexture.dispose();
                dirtyTexture = new Texture(thisApp.myPixmap);
                thisApp.batch.draw(dirtyTexture, drawElem.getMyPosition().getX(), drawElem.getMyPosition().getY());
                // The texture keeps the pixel data once created, so the pixmap can be disposed
                // right away.
                thisApp.myPixmap.dispose();

                thisApp.queueHeartBeat(0.2F);   // request another render shortly
            }

            if (drawElem instanceof UIEMOMSync) {
                ((UIEMOMSync) drawElem).clearDirty();
            }

            // The font's shared cache is rewritten for each element, so each call replaces the
            // previous element's text before drawing.
            BitmapFontCache cache = drawElem.getMyFont().getCache();
            if (isMainFocusTaken && !drawElem.isMainFocus()) {
                // Prefixes a colour markup tag built from fadedColor's hex string; y is bottom
                // plus height because the font places text from its top.
                cache.setText("[#" + fadedColor.toString() + "]" + drawElem.getMyText(), drawElem.getMyPosition().getX(), drawElem.getMyPosition().getY() + drawElem.getMyPosition().getHeight());
            } else {
                cache.setText(drawElem.getMyText(), drawElem.getMyPosition().getX(), drawElem.getMyPosition().getY() + drawElem.getMyPosition().getHeight());
            }

            cache.draw(thisApp.batch);
        }
    }

    /**
     * Tints a selected clickable with depressedColor (keeping its alpha), or a non-focused sprite
     * with fadedColor, draws it, then sets the saved colour back so the tint lasts only this draw.
     */
    private void drawUISprite(UISprite drawElem){
        Color prevApplied = new Color(1F, 1F, 1F, 1F);
        if(drawElem.isVisible()) {
            if ((drawElem instanceof UIClickable) && ((UIClickable) drawElem).isSelected()) {
                prevApplied.set(drawElem.getMySprite().getColor());
                drawElem.getMySprite().setColor(depressedColor.r, depressedColor.g, depressedColor.b, drawElem.getMySprite().getColor().a);
            }
            if (isMainFocusTaken && !drawElem.isMainFocus()) {
                prevApplied.set(drawElem.getMySprite().getColor());
                drawElem.getMySprite().setColor(fadedColor);
            }

            drawElem.getMySprite().draw(thisApp.batch);

            if ((drawElem instanceof UIClickable) && ((UIClickable) drawElem).isSelected()) {
                drawElem.getMySprite().setColor(prevApplied);
            }
            if (isMainFocusTaken && !drawElem.isMainFocus()) {
                drawElem.getMySprite().setColor(prevApplied);
            }
        }
    }

    @Override
    public void render(float delta) {

        //black screen color
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        thisApp.batch.setProjectionMatrix(camera.combined);

        // Text is drawn first, then the hints, then the sprites, so sprites land on top of text
        // where they overlap.
        thisApp.batch.begin();
        for(UIText drawElem : myDrawableText){
            drawUIText(drawElem);
        }

        if (!instructionsTapped) {
            // Each hint draws its background before its text so the words sit on it.
            for(DrawableGroupTapMe instructionGroup : myInstructionElements){
                if(instructionGroup.isVisible()) {
                    drawUISprite(instructionGroup.getMyBG());
                    drawUIText(instructionGroup.getMyText());
                }
            }
        }
        for(UISprite drawElem : myDrawableSprites){
            drawUISprite(drawElem);
        }

        drawUIText(myCascadeGroup.getCascadeText());    // drawn last so it sits above its background box

        thisApp.batch.end();
    }

}
