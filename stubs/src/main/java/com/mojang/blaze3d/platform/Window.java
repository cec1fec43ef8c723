// Stand-in for the host's game window (not served here): plain, only the members this mod calls. No real window: sizes are set by the host.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    /** No native window: a fixed handle. */
    public long getWindow() { return 1L; }
}
