/*
 * Tells one client that a withdraw from the satchel entry with this UUID did not fit in the
 * inventory. C2SWithdrawAstralSatchelItem sends it whenever part of a request is left over. On the
 * client the handler queues AstralTooltip.inventoryFull with the id so the warning can be shown
 * for that entry.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.client.astral.AstralTooltip;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A withdraw of this entry did not fit in the inventory; the client shows the warning.
 */
public record S2CAstralSatchelInventoryFull(UUID id) implements CustomPacketPayload {
    public static final Type<S2CAstralSatchelInventoryFull> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "astral_satchel_inventory_full"));
    /**
     * Only the entry's UUID is on the wire.
     */
    public static final StreamCodec<ByteBuf, S2CAstralSatchelInventoryFull> STREAM_CODEC = UUIDUtil.STREAM_CODEC.map(S2CAstralSatchelInventoryFull::new, S2CAstralSatchelInventoryFull::id);

    @Override
    public Type<S2CAstralSatchelInventoryFull> type() {
        return TYPE;
    }

    public static void handle(S2CAstralSatchelInventoryFull packet, IPayloadContext context) {
        // Queued so the tooltip state changes on the client thread, not the network thread.
        context.enqueueWork(() -> AstralTooltip.inventoryFull(packet.id));
    }
}
