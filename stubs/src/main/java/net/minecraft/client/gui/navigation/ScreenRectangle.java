// Stand-in for the host's GUI rectangle (not served here): plain, only the members this mod calls.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() { return left + width; }

    public int bottom() { return top + height; }

    public boolean overlaps(ScreenRectangle other) {
        return left < other.right() && other.left < right() && top < other.bottom() && other.top < bottom();
    }
}
