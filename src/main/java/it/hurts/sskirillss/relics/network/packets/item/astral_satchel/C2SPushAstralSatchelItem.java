/*
 * Pushes one satchel entry along a client-given direction inside the satchel's sphere. The handler
 * traces a path that runs 2·limit from the entry's clamped position, reflecting off the sphere of
 * radius limit. It stores the path's last point as the entry's new position and then sends the
 * whole path back to a server player as a motion packet. An unknown id or a near-zero direction
 * changes nothing.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;

/**
 * Throws an entry along a direction. It travels twice the usable radius, bouncing off the inner
 * sphere, and rests where the path ends; the client is sent the path to animate it.
 */
public record C2SPushAstralSatchelItem(UUID id, Vector3f direction) implements CustomPacketPayload {
    public static final Type<C2SPushAstralSatchelItem> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "push_astral_satchel_item"));
    public static final StreamCodec<ByteBuf, C2SPushAstralSatchelItem> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, C2SPushAstralSatchelItem::id, ByteBufCodecs.VECTOR3F, C2SPushAstralSatchelItem::direction, C2SPushAstralSatchelItem::new);

    /**
     * The loop runs at most MAX_BOUNCES + 1 times and adds one point each time, so a path has at
     * most ten points including the start.
     */
    private static final int MAX_BOUNCES = 8;

    @Override
    public Type<C2SPushAstralSatchelItem> type() {
        return TYPE;
    }

    public static void handle(C2SPushAstralSatchelItem packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            var stack = AstralSatchelItem.findActive(player);
            var entries = new ArrayList<>(AstralSatchelItem.getEntries(stack));
            int index = AstralSatchelItem.indexOf(entries, packet.id);
            var direction = new Vec3(packet.direction.x, packet.direction.y, packet.direction.z);

            // A near-zero direction cannot be normalized, so such a push is ignored along with
            // pushes for ids that no longer exist.
            if (index < 0 || direction.lengthSqr() < 1e-6)
                return;

            // limit matches the radius − 1 that position uses when placing entries.
            double limit = ((AstralSatchelItem) stack.getItem()).getRadius(player, stack) - 1d;
            var entry = entries.get(index);
            var path = bounce(AstralSatchelItem.clamp(entry.position(), limit + 1d), direction.normalize(), limit);

            // The entry comes to rest at the path's final point.
            entries.set(index, entry.withPosition(path.getLast()));
            AstralSatchelItem.setEntries(stack, entries);

            if (player instanceof ServerPlayer serverPlayer)
                NetworkHandler.sendToPlayer(serverPlayer, new S2CAstralSatchelMotion(packet.id, path, true));
        });
    }

    /**
     * Walks 2·limit from start, reflecting the direction about the normal wherever the ray meets
     * the sphere of radius limit; each hit is a point of the path.
     */
    private static List<Vec3> bounce(Vec3 start, Vec3 direction, double limit) {
        List<Vec3> path = new ArrayList<>(List.of(start));
        // The total travel distance is twice the usable radius.
        double remaining = 2d * limit;
        Vec3 position = start;

        for (int i = 0; i <= MAX_BOUNCES && remaining > 0d; i++) {
            // Solves |position + t·direction| = limit for the positive t.
            double b = position.dot(direction);
            double c = position.lengthSqr() - limit * limit;
            // With a unit direction the quadratic is t² + 2bt + c = 0. Inside the sphere c is
            // negative, so the root taken is positive; for example, from the centre with limit 4,
            // b is 0, c is −16 and t is 4.
            double t = -b + Math.sqrt(Math.max(0d, b * b - c));

            // The path ends when the wall lies beyond the remaining distance, or at the bounce
            // cap; the last point lies min(t, remaining) along the current direction.
            if (t >= remaining || i == MAX_BOUNCES) {
                path.add(position.add(direction.scale(Math.min(t, remaining))));
                break;
            }

            position = position.add(direction.scale(t));
            remaining -= t;
            path.add(position);

            Vec3 normal = position.normalize();
            // Reflection d − 2(d·n)n. For example, direction (1, 0, 0) hitting at (4, 0, 0) has
            // normal (1, 0, 0) and turns to (−1, 0, 0).
            direction = direction.subtract(normal.scale(2d * direction.dot(normal)));
        }

        return path;
    }
}
