// Stand-in for the host's render target (not served here): plain, only the members this mod calls. No GL: it keeps its size, clear colour and counts.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextTextureId = 1;
    /** The target that takes draws now. */
    public static RenderTarget bound;
    public int width, height;
    public final float[] clearColor = new float[4];
    /** Clears, and copies of this target's colour into the bound target. */
    public int clears, blits;
    private int colorTextureId;

    protected RenderTarget(int width, int height) {
        resize(width, height, false);
    }

    public void resize(int width, int height, boolean onOsx) {
        this.width = width;
        this.height = height;
        this.colorTextureId = nextTextureId++;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void clear(boolean onOsx) {
        clears++;
    }

    public void bindWrite(boolean setViewport) {
        bound = this;
    }

    public void blitToScreen(int width, int height) {
        blits++;
    }

    public int getColorTextureId() {
        return colorTextureId;
    }

    public void destroyBuffers() {
        colorTextureId = -1;
        if (bound == this) bound = null;
    }
}
