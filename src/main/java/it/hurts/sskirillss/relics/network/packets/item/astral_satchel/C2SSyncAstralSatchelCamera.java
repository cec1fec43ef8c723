/*
 * Receives the client's astral-space camera position and stores it on the player's active satchel.
 * It becomes the return position for the next entry. The handler queues its work on the game
 * thread and finds the satchel with AstralSatchelItem.findActive. It stores the vector only after
 * passing it through AstralSatchelItem.clamp with that satchel's radius, so the stored value is
 * clamp's result, not the raw vector.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;

/**
 * The camera position in the space, kept on the satchel as the return position for the next
 * entry.
 */
public record C2SSyncAstralSatchelCamera(Vector3f camera) implements CustomPacketPayload {
    public static final Type<C2SSyncAstralSatchelCamera> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "sync_astral_satchel_camera"));
    /**
     * The whole payload is one Vector3f written with the vanilla VECTOR3F codec: decoding builds
     * the record from it, and encoding reads camera().
     */
    public static final StreamCodec<ByteBuf, C2SSyncAstralSatchelCamera> STREAM_CODEC = ByteBufCodecs.VECTOR3F.map(C2SSyncAstralSatchelCamera::new, C2SSyncAstralSatchelCamera::camera);

    @Override
    public Type<C2SSyncAstralSatchelCamera> type() {
        return TYPE;
    }

    public static void handle(C2SSyncAstralSatchelCamera packet, IPayloadContext context) {
        // Queued through the context so the player and the item stack are touched on the game
        // thread, not the network thread.
        context.enqueueWork(() -> {
            var player = context.player();
            var stack = AstralSatchelItem.findActive(player);

            // If findActive yields a stack that is not a satchel, nothing is stored. The float
            // components widen to the doubles of Vec3 before clamping.
            if (stack.getItem() instanceof AstralSatchelItem relic)
                stack.set(RelicsDataComponents.ASTRAL_SATCHEL_CAMERA, AstralSatchelItem.clamp(new Vec3(packet.camera.x, packet.camera.y, packet.camera.z), relic.getRadius(player, stack)));
        });
    }
}
