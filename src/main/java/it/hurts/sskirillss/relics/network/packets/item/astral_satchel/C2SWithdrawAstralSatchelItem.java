/*
 * Serves a client's request to take items out of one satchel entry. The handler copies the
 * satchel's entry list and finds the entry by UUID. It offers copies of the entry's stack to the
 * player inventory in portions no larger than the item's max stack size. If anything moved, it
 * writes the list back with the entry shrunk or removed. If part of the request is left over,
 * S2CAstralSatchelInventoryFull with the same id goes back to that player.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.network.NetworkHandler;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Moves items of an entry into the inventory: amount 0 is one stack, -1 all of it, more is that
 * many. When the inventory cannot take them all, the client is told it is full.
 */
public record C2SWithdrawAstralSatchelItem(UUID id, int amount) implements CustomPacketPayload {
    public static final Type<C2SWithdrawAstralSatchelItem> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "withdraw_astral_satchel_item"));
    /**
     * Wire order is the UUID, then the amount as a VarInt, which also carries the special values 0
     * and -1.
     */
    public static final StreamCodec<ByteBuf, C2SWithdrawAstralSatchelItem> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, C2SWithdrawAstralSatchelItem::id, ByteBufCodecs.VAR_INT, C2SWithdrawAstralSatchelItem::amount, C2SWithdrawAstralSatchelItem::new);

    @Override
    public Type<C2SWithdrawAstralSatchelItem> type() {
        return TYPE;
    }

    public static void handle(C2SWithdrawAstralSatchelItem packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            var stack = AstralSatchelItem.findActive(player);
            // Copied into an ArrayList so the entry can be replaced or removed before the whole
            // list is stored again with setEntries.
            var entries = new ArrayList<>(AstralSatchelItem.getEntries(stack));
            int index = AstralSatchelItem.indexOf(entries, packet.id);

            // An unknown id ends the request with no change and no warning.
            if (index < 0)
                return;

            var entry = entries.get(index);
            int max = entry.stack().getMaxStackSize();
            // For an entry of 100 with max 64: -1 asks for 100, 0 for 64 and 30 for 30, while 500
            // is capped at 100.
            int remaining = packet.amount < 0 ? entry.amount() : Math.min(entry.amount(), packet.amount == 0 ? max : packet.amount);
            int moved = 0;

            // Inventory.add shrinks the offered part by what it took, so portion minus leftover is
            // what really moved. For 100 asked: 64 fit, then of 36 only 20 fit, giving moved 84
            // and remaining 16. The loop then stops because the part is not empty.
            while (remaining > 0) {
                int portion = Math.min(remaining, max);
                var part = entry.stack().copyWithCount(portion);

                player.getInventory().add(part);
                moved += portion - part.getCount();
                remaining -= portion - part.getCount();

                if (!part.isEmpty())
                    break;
            }

            if (moved > 0) {
                // When everything moved, the entry is dropped rather than kept with amount 0.
                if (moved == entry.amount())
                    entries.remove(index);
                else
                    entries.set(index, entry.withAmount(entry.amount() - moved));

                AstralSatchelItem.setEntries(stack, entries);
            }

            // A remainder means the inventory stopped taking items before the request was met.
            // Only a ServerPlayer can be sent the warning.
            if (remaining > 0 && player instanceof ServerPlayer serverPlayer)
                NetworkHandler.sendToPlayer(serverPlayer, new S2CAstralSatchelInventoryFull(packet.id));
        });
    }
}
