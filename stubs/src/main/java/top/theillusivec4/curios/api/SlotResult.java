// Stand-in for Curios' slot lookup result (not served here): where a curio sits and the stack there.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
