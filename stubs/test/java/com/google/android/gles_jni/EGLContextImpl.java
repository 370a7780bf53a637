package com.google.android.gles_jni;

// Stand-in for Android's com.google.android.gles_jni.EGLContextImpl (test classpath copy): EGL10.EGL_NO_CONTEXT is
// built from it, and the real one creates the native GLImpl. This one only keeps the handle.

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
