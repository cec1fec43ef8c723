// Stand-in for the host's item tint table (not served here): plain, only the members this mod calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

public class ItemColors {
    /** No tint handlers are registered in this stand-in, so every layer is untinted (-1), as in the host for such items. */
    public int getColor(ItemStack stack, int tintIndex) {
        return -1;
    }
}
