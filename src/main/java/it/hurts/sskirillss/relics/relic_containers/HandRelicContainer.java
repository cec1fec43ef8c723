/*
 * Exposes an entity's two hands as a slotted relic container. Each visit reports the main-hand
 * stack and then the offhand stack, each paired with a hand reference built from a slot number.
 * The reference can later be decoded with the shared codec and resolved back to a stack.
 */
package it.hurts.sskirillss.relics.relic_containers;

import it.hurts.sskirillss.relics.api.relic_containers.SlottedRelicContainer;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class HandRelicContainer extends SlottedRelicContainer<HandRelicStackReference> {


    public HandRelicContainer() {
        super(HandRelicStackReference.STREAM_CODEC);
    }

    @Override
    protected void visitSlots(LivingEntity entity, BiConsumer<HandRelicStackReference, ItemStack> visitor) {
        // the main hand is referenced by the player's selected hotbar slot, the offhand by its inventory slot
        visitor.accept(new HandRelicStackReference(entity instanceof Player player ? player.getInventory().selected : 0), entity.getMainHandItem());
        visitor.accept(new HandRelicStackReference(Inventory.SLOT_OFFHAND), entity.getOffhandItem());
    }
}
