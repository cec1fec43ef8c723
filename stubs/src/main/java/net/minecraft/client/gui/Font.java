// Stand-in for the host's font (not served here): no glyphs; every character is 6 pixels wide and a line 9 high, and
// drawing counts the strings given.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public final int lineHeight = 9;
    /** Every string drawn, in order. */
    public final java.util.List<String> drawn = new java.util.ArrayList<>();

    public int width(String text) { return text.length() * 6; }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(text.getString()); }

    public void drawInBatch8xOutline(FormattedCharSequence text, float x, float y, int color, int outlineColor, Matrix4f pose,
                                     MultiBufferSource buffers, int packedLight) {
        drawn.add(text.getString());
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text.getString());
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
