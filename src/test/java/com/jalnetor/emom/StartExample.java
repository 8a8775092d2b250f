package com.jalnetor.emom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: AndroidLauncher under Robolectric with the graphics stand-in, drawn as Android's GL
 * thread would, printing what the screen shows. Run it with mvn -q test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        LauncherHost host = new LauncherHost();
        System.out.println("EMOM Timer shows: " + host.texts());
    }
}
