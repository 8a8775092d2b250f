/*
 * Robolectric tests that start AndroidLauncher through LauncherHost and drive the config screen
 * with taps on its window. They check the stored texts, the arrow edits and range reset of one
 * clock, the cascade box and the persisted rest-chime checkbox. Each test gets a fresh launcher
 * from start.
 */
package com.jalnetor.emom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1-J3: the config screen as the launcher starts it, its clocks and its checkboxes. */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreenTest {
    LauncherHost host;
    EMOMScreenConfig config;
    DigitalClockInterface firesEvery;

    @Before
    public void start() {
        host = new LauncherHost();
        config = (EMOMScreenConfig) host.screen();
        // Index 5 of the config screen's clickables is the clock these tests edit.
        firesEvery = (DigitalClockInterface) config.myClickables.get(5);
    }

    @Test
    public void startShowsStoredDefaults() {
        assertTrue(host.screen() instanceof EMOMScreenConfig);
        // texts() reverses the screen's list, so the expected order runs top to bottom.
        assertEquals(java.util.Arrays.asList("Main Alarm", "01:00", "Fires Every:", "10", "Total Alarms:",
                "Rest Chime", "00:30", "Fires At:", "Countdown Final 3 Sec"), host.texts());
    }

    @Test
    public void clockArrowsEditAndOutOfRangeIsPutBack() {

        host.tap(firesEvery);
        assertTrue(firesEvery.isSelected());
        assertTrue(firesEvery.ArrowUpMinuteOnes.isVisible());
        assertTrue(config.myCascadeGroup.isVisible());
        // the other controls are faded for the frame only
        for (UISprite sprite : config.myDrawableSprites) assertEquals(Color.WHITE, sprite.getMySprite().getColor());

        // Up on the minutes' ones turns 01:00 into 02:00, a 120 s interval. The total follows at
        // ten alarms: 10 × 120 = 1200.
        host.tap(firesEvery.ArrowUpMinuteOnes);
        assertEquals("02:00", firesEvery.getMyText());
        assertEquals(120, host.game().getMyEMOMStats().getInterval());
        assertEquals(1200, host.game().getMyEMOMStats().getTotalTime());

        // 02:00 less ten minutes leaves the range: the clock flashes red and release puts it back;
        // each flash's texture is let go by the next
        int[] liveTextures = {0};
        // The real GL is kept so the proxy can forward every call while counting texture creations
        // and deletions.
        GL20 gl = Gdx.gl;
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
            if (m.getName().equals("glGenTexture")) liveTextures[0]++;
            if (m.getName().equals("glDeleteTexture")) liveTextures[0]--;
            return m.invoke(gl, a);
        });
        assertNull(host.game().myPixmap);
        // The first out-of-range step creates the flash pixmap; the second flash must free the
        // first's texture, leaving one live.
        host.tap(firesEvery.ArrowDownMinuteTens);
        assertNotNull(host.game().myPixmap);
        host.tap(firesEvery.ArrowDownMinuteTens);
        assertEquals(1, liveTextures[0]);
        // Tapping 2 units in from the left edge, at the clock's height, misses the clock and its
        // arrows, which releases the selection.
        host.tap(-config.camera.viewportWidth / 2 + 2, firesEvery.getMyPosition().getY());
        assertFalse(firesEvery.isSelected());
        assertFalse(firesEvery.ArrowUpMinuteOnes.isVisible());
        assertFalse(config.myCascadeGroup.isVisible());
        // The clock comes back at 00:01 with a one-second interval, not at the last shown value.
        assertEquals("00:01", firesEvery.getMyText());
        assertEquals(1, host.game().getMyEMOMStats().getInterval());
    }

    @Test
    public void withoutCascadeOneDigitWraps() {
        host.tap(firesEvery);
        // Unticking the cascade box turns cascade-on-wrap off while leaving the clock selected.
        host.tap(config.myCascadeGroup.getCascadeBox());
        assertFalse(host.game().getMyEMOMStats().isCascadeOnWrap());
        assertTrue(firesEvery.isSelected());

        // Down on 01:00's seconds ones wraps only that digit, 0 to 9, giving 01:09 instead of
        // borrowing from the minutes.
        host.tap(firesEvery.ArrowDownSecondOnes);
        assertEquals("01:09", firesEvery.getMyText());
        // Up on the minutes' tens changes that digit alone: 01:09 becomes 11:09.
        host.tap(firesEvery.ArrowUpMinuteTens);
        assertEquals("11:09", firesEvery.getMyText());
    }

    @Test
    public void restChimeBoxHidesFiresAtAndPersists() {
        host.tap(config.myButtonCheckboxWorkState);
        assertFalse(config.myClickables.get(2).isVisible());
        assertFalse(host.texts().contains("Fires At:"));

        // After the activity is torn down, the stored workEnabled flag must read false.
        host.controller.pause().stop().destroy();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("EMOMTimer Stat Prefs", Context.MODE_PRIVATE)
                .getBoolean("workEnabled", true));

        // A second launcher in the same test reads the flag back and hides Fires At from its
        // start.
        LauncherHost restarted = new LauncherHost();
        assertFalse(restarted.game().getMyEMOMStats().isWorkEnabled());
        assertFalse(restarted.texts().contains("Fires At:"));
    }
}
