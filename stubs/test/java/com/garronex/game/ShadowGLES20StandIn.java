package com.garronex.game;

// Stand-in for the GPU's GLES 2.0 driver (test scope, registered in robolectric.properties): Robolectric's GLES20
// natives do nothing and answer 0, so shaders would "fail to compile". This shadow reports compile/link success,
// eight texture units and a GL version string; everything else stays Robolectric's ShadowGLES20.

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20StandIn extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Other pnames answer 0 here; a real driver reports actual values.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        // 纹理单元数：ModelBatch 的 DefaultTextureBinder 至少要 1 个
        if (pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS) params.put(params.position(), 8);
    }

    @Implementation
    protected static String glGetString(int name) {
        // 没有扩展：Texture.load 需要非 null
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0 stand-in";
    }
}
