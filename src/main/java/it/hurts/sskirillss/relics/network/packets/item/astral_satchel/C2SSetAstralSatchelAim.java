/*
 * Keeps on the active satchel the id of the entry the client's view ray aims at. A present id is
 * stored as a data component, and an empty aim removes the component, so no stale target is left
 * on the satchel.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The entry the view ray aims at, empty when none; kept on the active satchel.
 */
public record C2SSetAstralSatchelAim(Optional<UUID> aim) implements CustomPacketPayload {
    public static final Type<C2SSetAstralSatchelAim> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "set_astral_satchel_aim"));
    /**
     * An optional UUID codec: a presence flag, then the UUID only when there is one.
     */
    public static final StreamCodec<ByteBuf, C2SSetAstralSatchelAim> STREAM_CODEC = ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC).map(C2SSetAstralSatchelAim::new, C2SSetAstralSatchelAim::aim);

    @Override
    public Type<C2SSetAstralSatchelAim> type() {
        return TYPE;
    }

    public static void handle(C2SSetAstralSatchelAim packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var stack = AstralSatchelItem.findActive(context.player());

            // Without an active satchel, the aim is not stored anywhere.
            if (stack.isEmpty())
                return;

            // An empty aim clears the component instead of storing a placeholder.
            if (packet.aim.isPresent())
                stack.set(RelicsDataComponents.ASTRAL_SATCHEL_AIM, packet.aim.get());
            else
                stack.remove(RelicsDataComponents.ASTRAL_SATCHEL_AIM);
        });
    }
}
