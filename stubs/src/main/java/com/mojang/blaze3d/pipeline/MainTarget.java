// Stand-in for the host's main (screen) render target (not served here): plain, only the members the host stand-in calls.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(width, height);
    }
}
