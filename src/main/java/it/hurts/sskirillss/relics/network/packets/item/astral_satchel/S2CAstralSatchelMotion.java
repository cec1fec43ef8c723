/*
 * Hands a client the path a satchel entry moves along, keyed by the entry's UUID, with a flag for
 * whether it was thrown. The handler forwards all three values unchanged to AstralMotion.onMotion
 * on the client thread. The points travel with the satchel's own Vec3 codec rather than a vanilla
 * one.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.client.astral.AstralMotion;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The path an entry moves along, handed to the client's motion.
 */
public record S2CAstralSatchelMotion(UUID id, List<Vec3> path, boolean thrown) implements CustomPacketPayload {
    public static final Type<S2CAstralSatchelMotion> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "astral_satchel_motion"));
    /**
     * Wire order is the UUID, a length-prefixed list of points each written with
     * AstralSatchelItem.VEC3_STREAM_CODEC, then the boolean. Decoded points go into a new
     * ArrayList. The getters must stay in this order to match the constructor.
     */
    public static final StreamCodec<ByteBuf, S2CAstralSatchelMotion> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, S2CAstralSatchelMotion::id, ByteBufCodecs.<ByteBuf, Vec3, List<Vec3>>collection(ArrayList::new, AstralSatchelItem.VEC3_STREAM_CODEC), S2CAstralSatchelMotion::path,
            ByteBufCodecs.BOOL, S2CAstralSatchelMotion::thrown, S2CAstralSatchelMotion::new);

    @Override
    public Type<S2CAstralSatchelMotion> type() {
        return TYPE;
    }

    public static void handle(S2CAstralSatchelMotion packet, IPayloadContext context) {
        // Queued so the motion state changes on the client thread.
        context.enqueueWork(() -> AstralMotion.onMotion(packet.id, packet.path, packet.thrown));
    }
}
