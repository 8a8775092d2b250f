package com.jalnetor.emom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts AndroidLauncher under Robolectric and plays Android's GL thread (surface created and
 * changed, frames drawn) and a finger on the launcher's window.
 */
class LauncherHost {
    static final int WIDTH = 1080, HEIGHT = 1920;

    final ActivityController<AndroidLauncher> controller;
    final AndroidLauncher launcher;
    final AndroidGraphics graphics;
    final HeartbeatService heartbeat;
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
        if (m.getName().equals("glGetString")) return "OpenGL ES 2.0";
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        return null;
    });

    LauncherHost() {
        // Android creates the bound HeartbeatService and hands its binder to the launcher
        heartbeat = Robolectric.buildService(HeartbeatService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), HeartbeatService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), heartbeat.onBind(bind));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        frame();
    }

    void frame() {
        graphics.onDrawFrame(gl);
    }

    EMOMTimer game() {
        return launcher.game;
    }

    EMOMScreen screen() {
        return launcher.game.myCurrentScreen;
    }

    /** Taps the centre of an element of the current screen through the window, then draws. */
    void tap(UIDrawable element) {
        tap(element.getMyPosition().getX() + element.getMyPosition().getWidth() / 2,
                element.getMyPosition().getY() + element.getMyPosition().getHeight() / 2);
    }

    /** Taps a point in the current screen's camera units through the window, then draws. */
    void tap(float x, float y) {
        Vector3 point = screen().camera.project(new Vector3(x, y, 0));
        View window = launcher.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, point.x, HEIGHT - 1 - point.y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        frame();
    }

    /** Picks an item of the launcher's toolbar menu and returns the screen it asked Android to start. */
    Intent menu(int item) {
        ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The texts of the current screen's visible text elements, top to bottom. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (UIText text : screen().myDrawableText) {
            if (text.isVisible()) texts.add(0, text.getMyText());
        }
        return texts;
    }
}
