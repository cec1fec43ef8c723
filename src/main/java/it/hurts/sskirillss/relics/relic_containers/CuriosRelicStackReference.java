/*
 * Identifies a relic stack in a Curios slot by its slot identifier and index. It encodes that pair
 * for the network as a UTF-8 string followed by a var-int, and resolves it back to the live stack
 * on a player through the Curios inventory.
 */
package it.hurts.sskirillss.relics.relic_containers;

import io.netty.buffer.ByteBuf;

import it.hurts.sskirillss.relics.api.relic_containers.RelicStackReference;
import it.hurts.sskirillss.relics.init.RelicsRelicContainers;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public record CuriosRelicStackReference(String identifier, int index) implements RelicStackReference {
    public static final StreamCodec<ByteBuf, CuriosRelicStackReference> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CuriosRelicStackReference::identifier,
            ByteBufCodecs.VAR_INT, CuriosRelicStackReference::index,
            CuriosRelicStackReference::new);


    @Override
    public CuriosRelicContainer getContainer() {
        return RelicsRelicContainers.CURIOS.get();
    }

    @Override
    public ItemStack getStack(Player player) {
        // A negative index is treated as no slot, so an empty stack is returned without querying
        // Curios.
        if (index < 0)
            return ItemStack.EMPTY;
        // If the player has no Curios inventory or no curio at that identifier and index, the
        // chain falls through to an empty stack.
        return CuriosApi.getCuriosInventory(player)
                .flatMap(curios -> curios.findCurio(identifier, index))
                .map(SlotResult::stack).orElse(ItemStack.EMPTY);
    }
}
