/*
 * Points at a hand stack by a single inventory slot number, sent over the network as a var-int,
 * and resolves it on a player. The offhand slot maps to the offhand item. Any other slot resolves
 * to the main-hand item only while it still equals the player's selected hotbar slot.
 */
package it.hurts.sskirillss.relics.relic_containers;

import io.netty.buffer.ByteBuf;

import it.hurts.sskirillss.relics.api.relic_containers.RelicStackReference;
import it.hurts.sskirillss.relics.init.RelicsRelicContainers;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record HandRelicStackReference(int slot) implements RelicStackReference {
    public static final StreamCodec<ByteBuf, HandRelicStackReference> STREAM_CODEC = ByteBufCodecs.VAR_INT
            .map(HandRelicStackReference::new, HandRelicStackReference::slot);
    @Override
    public HandRelicContainer getContainer() {
        return RelicsRelicContainers.HANDS.get();
    }

    @Override
    public ItemStack getStack(Player player) {
        if (slot == Inventory.SLOT_OFFHAND)
            return player.getOffhandItem();
        // A reference made before the player switched hotbar slots no longer matches, so a
        // reference to slot 2 while slot 5 is selected gives an empty stack.
        return slot == player.getInventory().selected ? player.getMainHandItem() : ItemStack.EMPTY;
    }
}
