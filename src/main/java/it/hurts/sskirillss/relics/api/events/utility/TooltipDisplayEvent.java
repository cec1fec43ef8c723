package it.hurts.sskirillss.relics.api.events.utility;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Posted after a tooltip-like frame for a stack is drawn, with its size, position and border
 * colours, so listeners can draw over it.
 */
@Getter
@AllArgsConstructor
public class TooltipDisplayEvent extends Event {
    private final ItemStack stack;
    private final GuiGraphics graphics;
    private final int width;
    private final int height;
    private final int x;
    private final int y;
    private final int borderStart;
    private final int borderEnd;
}
