// Stand-in for the host's packet distributor (not served here): plain, only the members this mod calls. One process
// plays client and integrated server: a payload is encoded with its registered codec into a Netty buffer, decoded
// again and handed to its handler at once, with the receiving side's player in the context.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Handled as coming from the client player. */
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().player);
    }

    /** Handled on the client, which is this player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_CLIENT, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> registrations, CustomPacketPayload payload, Player player) {
        var registration = (PayloadRegistrar.Registration<T>) registrations.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload for this direction: " + payload.type().id());
        ByteBuf buffer = Unpooled.buffer();
        try {
            registration.codec().encode(buffer, (T) payload);
            registration.handler().handle(registration.codec().decode(buffer), () -> player);
        } finally {
            buffer.release();
        }
    }
}
