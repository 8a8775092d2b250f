// Stand-in (stubs/) for the device's EGL: Robolectric has no GL or EGL. First on the test class path, ahead of android-all.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-only replacement for the framework class of the same name. Under Robolectric the javax.microedition.khronos.egl
 * classes are never loaded by the sandbox but by the plain class path (android-all), so EGL10's static fields create
 * EGLContextImpl, whose framework version makes a GLImpl whose static initializer calls a native method that has no library
 * on the JVM (UnsatisfiedLinkError). This copy, first on the test class path, makes no GLImpl.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
