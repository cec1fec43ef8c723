/*
 * Records on the server whether the client is in the satchel's astral space. On entering, the
 * satchel's inventory slot is stored first; then the satchel found for the player gets the active
 * flag set on entering or removed on leaving.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The client entered (with the satchel's inventory slot) or left the astral space.
 */
public record C2SSetAstralSatchelActive(boolean active, int slot) implements CustomPacketPayload {
    public static final Type<C2SSetAstralSatchelActive> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "set_astral_satchel_active"));
    public static final StreamCodec<ByteBuf, C2SSetAstralSatchelActive> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, C2SSetAstralSatchelActive::active, ByteBufCodecs.VAR_INT, C2SSetAstralSatchelActive::slot, C2SSetAstralSatchelActive::new);

    @Override
    public Type<C2SSetAstralSatchelActive> type() {
        return TYPE;
    }

    public static void handle(C2SSetAstralSatchelActive packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();

            // Only entering stores the slot, and it does so before the lookup. Leaving keeps the
            // last stored slot.
            if (packet.active)
                AstralSatchelItem.setSlot(player, packet.slot);

            var stack = AstralSatchelItem.find(player);

            // With no satchel found, nothing else changes.
            if (stack.isEmpty())
                return;

            // The flag is present only while active; leaving removes the component instead of
            // storing false.
            if (packet.active)
                stack.set(RelicsDataComponents.ASTRAL_SATCHEL_ACTIVE, true);
            else
                stack.remove(RelicsDataComponents.ASTRAL_SATCHEL_ACTIVE);
        });
    }
}
