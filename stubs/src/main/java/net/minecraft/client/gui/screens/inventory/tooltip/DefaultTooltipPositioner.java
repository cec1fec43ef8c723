// Stand-in for the host's default tooltip placement (not served here): plain, only the members this mod calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    private DefaultTooltipPositioner() {
    }

    /** Up and right of the cursor; flipped to its left when it would leave the screen, and kept above the bottom edge. */
    @Override
    public Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight) {
        var position = new Vector2i(mouseX + 12, mouseY - 12);
        if (position.x + tooltipWidth > screenWidth) position.x = Math.max(mouseX - 24 - tooltipWidth, 4);
        if (position.y + tooltipHeight + 3 > screenHeight) position.y = screenHeight - tooltipHeight - 3;
        return position;
    }
}
