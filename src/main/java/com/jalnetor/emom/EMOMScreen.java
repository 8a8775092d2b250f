/*
 * Serves as a base screen that turns raw touch events into world coordinates and sends them to a
 * list of clickable controls, tracking which control holds main focus. Subclasses fill the
 * clickable and syncable lists, because touch handling loops over them. After a control is
 * deselected, the shared stats are validated and every syncable reloads its value. The camera
 * keeps the screen's aspect ratio and is 645 units tall by default, and expandIntoViewport can
 * only grow it.
 */
package com.jalnetor.emom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class EMOMScreen implements Screen, InputProcessor {
    public final EMOMTimer thisApp;
    protected final EMOMStats myEMOMStats;
    protected Array<UIClickable> myClickables;
    protected Array<UIEMOMSync> mySyncables;
    protected Array<UISprite> myDrawableSprites;
    protected Array<UIText> myDrawableText;
    protected boolean isMainFocusTaken;
    /**
     * This index points into myClickables and is only meaningful while isMainFocusTaken is true.
     */
    protected int MainFocusIndex;
    protected Color fadedColor, depressedColor;
    protected Array<Vector2> lastTouchPoints;
    protected Vector3 mappedTouch;
    protected float layoutWidth, layoutHeight, cameraHeight, cameraWidth;
    private float statusBarHeight;
    protected OrthographicCamera camera;

    /**
     * Constructor
     * called automatically when EMOMScreen created
     */
    public EMOMScreen(final EMOMTimer inApp) {
        thisApp = inApp;
        myEMOMStats = inApp.getMyEMOMStats();
        isMainFocusTaken = false;
        MainFocusIndex = -1;
        fadedColor = new Color(1.f, 1.f, 1.f, 0.375f);
        depressedColor = new Color(0.5f, 0.5f, 0.5f, 1.0f);
        lastTouchPoints = new Array<Vector2>(4);
        mappedTouch = new Vector3(0,0, 0);
        layoutWidth = Gdx.app.getGraphics().getWidth();
        layoutHeight = Gdx.app.getGraphics().getHeight();
        cameraHeight = 645;
        // The width follows the screen's aspect ratio: a 1080 by 1920 screen gives a camera about
        // 362.8 wide.
        cameraWidth = cameraHeight * Gdx.app.getGraphics().getWidth() / Gdx.app.getGraphics().getHeight();
        statusBarHeight = 8;

        camera = new OrthographicCamera();
        camera.setToOrtho(false, cameraWidth, cameraHeight);
    }
    protected void expandIntoViewport(float neededHeight, float neededWidth) {
        float tmpViewportRatio = ((float) Gdx.app.getGraphics().getWidth()) / Gdx.app.getGraphics().getHeight();
        // The camera only ever grows, and each axis change keeps the aspect ratio. At ratio 0.5625
        // and height 645, a needed width of 400 gives a camera 400 wide and about 711 tall.
        neededHeight += statusBarHeight;

        if (cameraHeight < neededHeight) {
            cameraHeight = neededHeight;
            cameraWidth = cameraHeight * tmpViewportRatio;
        }
        if (cameraWidth < neededWidth) {
            cameraWidth = neededWidth;
            cameraHeight = cameraWidth / tmpViewportRatio;
        }
        camera.setToOrtho(false, cameraWidth, cameraHeight);
    }
    protected void centerCameraAt(float inX, float inY, float inZ) {
        // Shifting up by half the status bar height, 4 units, keeps the content centered in the
        // area below it.
        camera.position.set(inX, inY + statusBarHeight / 2f, inZ);
    }
    public Vector3 mapTouchPoint(int screenX, int screenY, int screenZ) {
        // unproject writes into the shared mappedTouch vector and returns it, so each call
        // overwrites the previous mapped point.
        return camera.unproject(mappedTouch.set(screenX, screenY, screenZ));
    }

    public void resynchStats() {
        for (UIEMOMSync sync : mySyncables) {
            sync.syncFromEMOMStats();
        }
    }
    private boolean doesClickableAbsorb(UIClickable inClickable, int inPointer, int inButton) {
        boolean returnValue = false;
        if(inClickable.selfOrDescendantContains(mappedTouch.x, mappedTouch.y)) {
            // The control gets touchDown before it is selected, so a control that shows its arrows
            // on selection only starts responding to arrow taps from the next touch.
            inClickable.touchDown((int) mappedTouch.x, (int) mappedTouch.y, inPointer, inButton , lastTouchPoints);
            inClickable.isSelected(true);
            returnValue = true;
            // Main focus is read after selection, so a control that takes focus when selected
            // claims it here.
            isMainFocusTaken = inClickable.isMainFocus();
        }
        return returnValue;
    }
    private void deselectClickable(UIClickable inClickable) {
        inClickable.isSelected(false);
        // Deselecting makes the stats validate themselves, and then every syncable reloads, so
        // displays show any corrected values.
        myEMOMStats.validateStats();
        resynchStats();
    }
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean returnValue = false;
        UIClickable tmpClickable;
        int index = 0;

        mappedTouch = mapTouchPoint(screenX, screenY, 0);

        // The focused control gets the touch first. If it misses, the control is deselected and
        // the touch falls through to the full scan.
        if (isMainFocusTaken) {
            tmpClickable = myClickables.get(MainFocusIndex);
            returnValue = doesClickableAbsorb(tmpClickable, pointer, button);
            if (!returnValue) {deselectClickable(myClickables.get(MainFocusIndex));}
        }
        isMainFocusTaken = isMainFocusTaken && returnValue;

        if (!returnValue) {
            for (UIClickable testClickable : myClickables) {
                if(testClickable.isVisible()) {
                    // Every visible clickable is tested. Selected ones that miss are deselected,
                    // and if several absorb the touch, the last one's index is stored.
                    if (!doesClickableAbsorb(testClickable, pointer, button)) {
                        if (testClickable.isSelected()) {deselectClickable(testClickable);}
                    } else {MainFocusIndex = index; returnValue = true;}
                }
                index++;
            }
        }
        return returnValue;
    }
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        mappedTouch = mapTouchPoint(screenX, screenY, 0);
        for (UIClickable tmp_Clickable : myClickables) {
            if (tmp_Clickable.isVisible()) {
                // Stops at the first visible control that handles the release, in list order.
                if (tmp_Clickable.touchUp((int) mappedTouch.x, (int) mappedTouch.y, pointer, button, lastTouchPoints)) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean returnValue = false;
        mappedTouch = mapTouchPoint(screenX, screenY, 0);
        for (UIClickable tmp_Clickable : myClickables) {
            // Every control gets the drag, visible or not, so each can update the selection of its
            // own arrows.
            if (tmp_Clickable.touchDragged((int) mappedTouch.x, (int) mappedTouch.y, pointer, lastTouchPoints)) {
               returnValue = true;
            }
        }
        return returnValue;
    }
    public boolean isMainFocusTaken() {return isMainFocusTaken;}

    @Override
    public boolean keyDown(int keycode) {return false;}
    @Override
    public boolean keyUp(int keycode) {return false;}
    @Override
    public boolean keyTyped(char character) {return false;}
    @Override
    public boolean mouseMoved(int screenX, int screenY) {return false;}
    @Override
    public boolean scrolled(float amountX, float amountY) {return false;}
    @Override
    public void render(float delta) {}
    @Override
    public void resize(int width, int height) {}
    @Override
    public void pause() {}
    @Override
    public void resume() {}
    @Override
    public void hide() {}
    @Override
    public void show() {}
    @Override
    public void dispose() {}
}
