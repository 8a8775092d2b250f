// Stand-in (stubs/) for the device's EGL: Robolectric has no GL or EGL. First on the test class path, ahead of android-all.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test-only, pure-Java EGL for Robolectric (see EGLContextImpl): the framework EGLImpl's static initializer calls a native
 * method. This one reports a single RGBA8888/depth16 ES2 config, so libGDX's AndroidGraphics.checkGL20() passes.
 */
public class EGLImpl implements EGL10 {
    /**
     * The attribute list is ignored and one config is always reported, unlike real EGL, which
     * gives only configs matching the attributes.
     */
    @Override public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        if (configs != null && configs.length > 0) configs[0] = new EGLConfigImpl(1);
        if (num != null && num.length > 0) num[0] = 1;
        return true;
    }
    @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
    @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return new EGLContextImpl(1); }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return new EGLSurfaceImpl(1); }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] attribs) { return new EGLSurfaceImpl(1); }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] attribs) { return new EGLSurfaceImpl(1); }
    @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
    @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
    @Override public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attrib, int[] value) {
        int v;
        switch (attrib) {
            case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: v = 8; break;
            case EGL_DEPTH_SIZE: v = 16; break;
            default: v = 0;
        }
        value[0] = v;
        return true;
    }
    @Override public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(d, null, configs, size, num); }
    /**
     * Gives EGL_NO_CONTEXT even after eglMakeCurrent has returned true, unlike real EGL, which
     * gives the context made current.
     */
    @Override public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    @Override public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    @Override public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
    @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return new EGLDisplayImpl(1); }
    @Override public int eglGetError() { return EGL_SUCCESS; }
    @Override public boolean eglInitialize(EGLDisplay d, int[] majorMinor) {
        if (majorMinor != null && majorMinor.length >= 2) { majorMinor[0] = 1; majorMinor[1] = 4; }
        return true;
    }
    @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
    @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attrib, int[] value) { return false; }
    /**
     * Every name gives an empty string, unlike real EGL, which gives vendor, version and extension
     * strings.
     */
    @Override public String eglQueryString(EGLDisplay d, int name) { return ""; }
    @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attrib, int[] value) { return false; }
    @Override public boolean eglReleaseThread() { return true; }
    @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
    @Override public boolean eglTerminate(EGLDisplay d) { return true; }
    @Override public boolean eglWaitGL() { return true; }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
