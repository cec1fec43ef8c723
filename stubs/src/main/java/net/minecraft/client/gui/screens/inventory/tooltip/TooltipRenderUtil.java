// Stand-in for the host's tooltip frame painter (not served here): plain, only the members this mod calls. It fills a
// gradient background 3 pixels around the content and a 1-pixel gradient border inside that margin.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

public class TooltipRenderUtil {
    public static void renderTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height, int z,
                                               int backgroundTop, int backgroundBottom, int borderTop, int borderBottom) {
        int left = x - 3, top = y - 3, right = x + width + 3, bottom = y + height + 3;
        graphics.fillGradient(left, top, right, bottom, z, backgroundTop, backgroundBottom);
        graphics.fillGradient(left + 1, top + 1, right - 1, top + 2, z, borderTop, borderTop);
        graphics.fillGradient(left + 1, bottom - 2, right - 1, bottom - 1, z, borderBottom, borderBottom);
        graphics.fillGradient(left + 1, top + 2, left + 2, bottom - 2, z, borderTop, borderBottom);
        graphics.fillGradient(right - 2, top + 2, right - 1, bottom - 2, z, borderTop, borderBottom);
    }
}
