// Stand-in (stubs/) for the device's GPU: a Robolectric shadow of android.opengl.GLES20 for libGDX.
package com.jalnetor.emom.stubs;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every other GLES20 native is a no-op answering 0 or null under Robolectric. libGDX needs
 * non-zero handles, GL_TRUE compile and link status (its AndroidGL20 uses the IntBuffer
 * overloads) and version strings, or SpriteBatch fails to compile its shader.
 */
@Implements(GLES20.class)
public class GdxShadowGLES20 {
    private static final AtomicInteger names = new AtomicInteger();

    private static void gen(int n, int[] a, int off) {
        for (int i = 0; i < n; i++) a[off + i] = names.incrementAndGet();
    }

    private static void gen(int n, IntBuffer b) {
        for (int i = 0; i < n; i++) b.put(b.position() + i, names.incrementAndGet());
    }

    @Implementation protected static void glGenTextures(int n, int[] a, int off) { gen(n, a, off); }
    @Implementation protected static void glGenTextures(int n, IntBuffer b) { gen(n, b); }
    @Implementation protected static void glGenBuffers(int n, int[] a, int off) { gen(n, a, off); }
    @Implementation protected static void glGenBuffers(int n, IntBuffer b) { gen(n, b); }
    @Implementation protected static int glCreateShader(int type) { return names.incrementAndGet(); }
    @Implementation protected static int glCreateProgram() { return names.incrementAndGet(); }

    private static int status(int pname) {
        return (pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS) ? GLES20.GL_TRUE : 0;
    }

    @Implementation protected static void glGetShaderiv(int s, int pname, int[] p, int off) { p[off] = status(pname); }
    @Implementation protected static void glGetShaderiv(int s, int pname, IntBuffer p) { p.put(p.position(), status(pname)); }
    @Implementation protected static void glGetProgramiv(int s, int pname, int[] p, int off) { p[off] = status(pname); }
    @Implementation protected static void glGetProgramiv(int s, int pname, IntBuffer p) { p.put(p.position(), status(pname)); }
    @Implementation protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION: return "OpenGL ES 2.0 (Robolectric)";
            case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
            default: return ""; // vendor, renderer, no extensions
        }
    }
    @Implementation protected static String glGetShaderInfoLog(int s) { return ""; }
    @Implementation protected static String glGetProgramInfoLog(int p) { return ""; }
}
