// Stand-in for the host's tooltip data marker (not served here).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
