/*
 * Builds and draws the screen shown while the timer runs. Along the bottom are pause, play and
 * stop buttons, with vibration and sound checkboxes above them, then the alarms-remaining count
 * and the time-remaining clock with their labels. The constructor stacks rows upward from y=0,
 * keeping the widest row and the top edge, then sizes the viewport and centres the camera on that
 * box. render clears to purple once the work point has passed while the rest chime is on, and to
 * black otherwise. It draws the text from glyph layouts and tints sprites while they are pressed
 * or out of focus.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;

public class EMOMScreenRunning extends EMOMScreen{


    public EMOMScreenRunning(final EMOMTimer thisApp){
        super(thisApp);

        myClickables = new Array<UIClickable>(5);
        myDrawableText = new Array<UIText>(7);
        myDrawableSprites = new Array<UISprite>(7);
        mySyncables = new Array<UIEMOMSync>(5);

        float lineHeight = new UIText("Calibration String", thisApp.getTextFont(), 0F, 0F).getMyPosition().getHeight();
        // Rows here are spaced 2.5 line heights apart, against 2 on the config screen.
        float lineSpace = 2.5F* lineHeight;

        this.layoutWidth = 0F;
        this.layoutHeight = 0F;

        float buttonSide = 8F* lineHeight;
        float buttonSpacing = 2F* lineHeight;
        float buttonY = 0F;
        // Pause sits one gap left of play and stop one gap right. With lineHeight 20 the buttons
        // are 160 wide with 40 gaps, so pause starts at -280, play at -80 and stop at 120, and
        // stop ends at 280.
        ButtonPlay playButton = new ButtonPlay(myEMOMStats, -buttonSide/2F, buttonY, buttonSide);
        ButtonPause pauseButton = new ButtonPause(myEMOMStats, playButton.getMyPosition().getX() - buttonSpacing - buttonSide, buttonY, buttonSide);
        ButtonStop stopButton = new ButtonStop(myEMOMStats, playButton.getMyRightEdge() + buttonSpacing, buttonY, buttonSide);


        float lastMainReferenceY = playButton.getMyTopEdge();
        // Three buttons plus two gaps: 560 in that example, symmetric about x=0.
        this.layoutWidth = 3F* buttonSide + 2F* buttonSpacing;

        float checkboxSide = 4F* lineHeight;
        float checkboxOffsetX = 0.5F* lineSpace + checkboxSide;
        float checkboxOffsetY = 0.15F* lineHeight;

        float buttonRowBottom = lastMainReferenceY + 2F* lineSpace;
        UIText vibrateButtonText = new UIText("Vibration Enabled", thisApp.getHeadingFont(), (checkboxOffsetX / 2F), buttonRowBottom, true);
        float vibrateCheckboxX = vibrateButtonText.getMyPosition().getX() - checkboxOffsetX;
        float vibrateCheckboxY = buttonRowBottom - lineHeight + checkboxOffsetY;
        ButtonCheckboxVibrateState vibrateCheckbox = new ButtonCheckboxVibrateState(myEMOMStats, vibrateCheckboxX, vibrateCheckboxY, checkboxSide);
        ButtonCheckMark vibrateCheckmark = vibrateCheckbox.getMyCheckMark();

        buttonRowBottom = Math.max(vibrateCheckbox.getMyTopEdge(), vibrateButtonText.getMyTopEdge()) + lineHeight;
        // Passes false and reuses the vibration text's x, so the two labels start at the same x
        // and their checkboxes line up.
        UIText soundButtonText = new UIText("Sound Enabled", thisApp.getHeadingFont(), vibrateButtonText.getMyPosition().getX(), buttonRowBottom, false);
        float soundCheckboxX = soundButtonText.getMyPosition().getX() - checkboxOffsetX;
        float soundCheckboxY = buttonRowBottom - lineHeight + checkboxOffsetY;
        ButtonCheckboxSoundState soundCheckbox = new ButtonCheckboxSoundState(myEMOMStats, soundCheckboxX, soundCheckboxY, checkboxSide);
        ButtonCheckMark soundCheckmark = soundCheckbox.getMyCheckMark();

        // Two extra row spaces separate the checkboxes from the readouts above.
        buttonRowBottom = Math.max(soundCheckbox.getMyTopEdge(), soundButtonText.getMyTopEdge()) + 2F* lineSpace;

        this.layoutWidth = Math.max(this.layoutWidth, vibrateButtonText.getMyPosition().getWidth() + checkboxOffsetX);
        this.layoutWidth = Math.max(this.layoutWidth, soundButtonText.getMyPosition().getWidth() + checkboxOffsetX);

        // Display-only digits tied to the remaining-alarm count; unlike the config screen's
        // digits, they are not added to myClickables.
        DigitalTwoDigits numCyclesDigits = new DigitalTwoDigits(EMOMStats.NUMINTERVALSREMAINING, myEMOMStats, thisApp.getDigitalFont(), 0F, buttonRowBottom, true);

        float clockRowBottom = numCyclesDigits.getMyTopEdge();
        UIText numCyclesLabel = new UIText("Alarms Remaining:", thisApp.getSubheadingFont(), 0F, clockRowBottom + lineHeight, true);

        clockRowBottom = numCyclesLabel.getMyTopEdge();
        this.layoutWidth = Math.max(this.layoutWidth, numCyclesDigits.getMyPosition().getWidth());
        this.layoutWidth = Math.max(this.layoutWidth, numCyclesLabel.getMyPosition().getWidth());


        DigitalClock timeRemainingClock = new DigitalClock(EMOMStats.INTERVALREMAINING, myEMOMStats, thisApp.getDigitalFont(), 0F, clockRowBottom + lineSpace, true);

        clockRowBottom = timeRemainingClock.getMyTopEdge();
        UIText timeRemainingLabel = new UIText("Time Remaining:", thisApp.getSubheadingFont(), 0F, clockRowBottom + lineHeight, true);

        this.layoutWidth = Math.max(this.layoutWidth, timeRemainingClock.getMyPosition().getWidth());
        this.layoutWidth = Math.max(this.layoutWidth, timeRemainingLabel.getMyPosition().getWidth());

        // Adds 2.5 row spaces of headroom above the top label, so the layout is taller than its
        // content.
        this.layoutHeight = timeRemainingLabel.getMyTopEdge() + 2.5F* lineSpace;

        myClickables.addAll(playButton, pauseButton, stopButton, vibrateCheckbox, soundCheckbox);
        myDrawableText.addAll(numCyclesDigits, numCyclesLabel, timeRemainingClock, timeRemainingLabel, vibrateButtonText, soundButtonText);
        myDrawableSprites.addAll(playButton, pauseButton, stopButton, vibrateCheckbox, vibrateCheckmark, soundCheckbox, soundCheckmark);
        // The three buttons are syncables too, alongside the two readouts.
        mySyncables.addAll(numCyclesDigits, timeRemainingClock, playButton, pauseButton, stopButton);

        expandIntoViewport(layoutHeight, layoutWidth);
        centerCameraAt(0F, layoutHeight / 2F, 0F);
    }

    @Override
    public void render(float delta) {

        // purple background once past the work point, black otherwise
        if(myEMOMStats.isWorkEnabled() && myEMOMStats.isPassedWork()){
            Gdx.gl.glClearColor(0.49019608F, 0, 0.49019608F, 1F);
        } else {
            Gdx.gl.glClearColor(0, 0, 0, 1);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // One colour object reused for every sprite below, holding the colour to restore.
        Color prevApplied = new Color(1F, 1F, 1F, 1F);

        camera.update();
        thisApp.batch.setProjectionMatrix(camera.combined);

        thisApp.batch.begin();
        for(UIText drawElem : myDrawableText){
            if(drawElem.isVisible()) {
                // Draws from each element's prepared glyph layout; y is bottom plus height because
                // the font places text from its top.
                drawElem.getMyFont().draw(thisApp.batch, drawElem.getMyGlyphLayout(), drawElem.getMyPosition().getX(), drawElem.getMyPosition().getY() + drawElem.getMyPosition().getHeight());
            }
        }

        for(UISprite drawElem : myDrawableSprites){
            if(drawElem.isVisible()) {
                // Tints a selected clickable with depressedColor (keeping its alpha), or a
                // non-focused sprite with fadedColor. It then draws the sprite and sets the saved
                // colour back, the same sequence as EMOMScreenConfig.drawUISprite.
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


        thisApp.batch.end();
    }

}
