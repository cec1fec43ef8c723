package it.hurts.sskirillss.relics.api.relic_containers;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Points at one slot of a relic container; resolves to the stack now in it.
 */
public interface RelicStackReference {
    RelicContainer getContainer();

    ItemStack getStack(Player player);
}
