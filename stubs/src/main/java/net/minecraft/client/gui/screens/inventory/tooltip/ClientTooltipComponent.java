// Stand-in for the host's tooltip line (not served here): a text line, or an image component with nothing to draw.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import org.joml.Matrix4f;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override
            public int getHeight() { return 10; }

            @Override
            public int getWidth(Font font) { return font.width(text); }

            @Override
            public void renderText(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffers) {
                font.drawInBatch(text, x, y, -1, true, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            }
        };
    }

    /**
     * Every image becomes an empty 0-by-0 line here; the host builds a drawable component per
     * image type and rejects unknown ones.
     */
    static ClientTooltipComponent create(TooltipComponent image) {
        return new ClientTooltipComponent() {
            @Override
            public int getHeight() { return 0; }

            @Override
            public int getWidth(Font font) { return 0; }
        };
    }

    int getHeight();

    int getWidth(Font font);

    default void renderText(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffers) {
    }

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }
}
