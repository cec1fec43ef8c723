/*
 * Registers the satchel's network payloads with NeoForge and wraps PacketDistributor for sending
 * them. Seven payloads go from client to server and two from server to client, and each is
 * registered with its type, its stream codec and its static handle method. The sending helpers are
 * used by the handlers themselves; for example, the push handler answers with a motion packet
 * through sendToPlayer. register must run as a listener of the registration event, before any of
 * these payloads is sent.
 */
package it.hurts.sskirillss.relics.network;

import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SManageAstralSatchel;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SMergeAstralSatchelItems;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SPushAstralSatchelItem;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SSetAstralSatchelActive;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SSetAstralSatchelAim;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SSyncAstralSatchelCamera;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SWithdrawAstralSatchelItem;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.S2CAstralSatchelInventoryFull;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.S2CAstralSatchelMotion;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class NetworkHandler {
    /**
     * Listener for the mod bus: registers every payload with its codec and handler.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's version string is "1". NeoForge compares the payload versions of both
        // sides when a connection is made, so changing it affects compatibility with peers that
        // register a different one.
        PayloadRegistrar registrar = event.registrar("1");

        // The handlers of the payloads shown here queue their work with enqueueWork, so satchel
        // state changes on the main thread and not on the network thread that decodes the payload.
        registrar.playToServer(C2SManageAstralSatchel.TYPE, C2SManageAstralSatchel.STREAM_CODEC, C2SManageAstralSatchel::handle);
        registrar.playToServer(C2SSetAstralSatchelActive.TYPE, C2SSetAstralSatchelActive.STREAM_CODEC, C2SSetAstralSatchelActive::handle);
        registrar.playToServer(C2SSyncAstralSatchelCamera.TYPE, C2SSyncAstralSatchelCamera.STREAM_CODEC, C2SSyncAstralSatchelCamera::handle);
        registrar.playToServer(C2SSetAstralSatchelAim.TYPE, C2SSetAstralSatchelAim.STREAM_CODEC, C2SSetAstralSatchelAim::handle);
        registrar.playToServer(C2SWithdrawAstralSatchelItem.TYPE, C2SWithdrawAstralSatchelItem.STREAM_CODEC, C2SWithdrawAstralSatchelItem::handle);
        registrar.playToServer(C2SPushAstralSatchelItem.TYPE, C2SPushAstralSatchelItem.STREAM_CODEC, C2SPushAstralSatchelItem::handle);
        registrar.playToServer(C2SMergeAstralSatchelItems.TYPE, C2SMergeAstralSatchelItems.STREAM_CODEC, C2SMergeAstralSatchelItems::handle);
        // These two payloads only travel from server to client; the motion payload carries a path
        // for the client to animate.
        registrar.playToClient(S2CAstralSatchelMotion.TYPE, S2CAstralSatchelMotion.STREAM_CODEC, S2CAstralSatchelMotion::handle);
        registrar.playToClient(S2CAstralSatchelInventoryFull.TYPE, S2CAstralSatchelInventoryFull.STREAM_CODEC, S2CAstralSatchelInventoryFull::handle);
    }

    public static void sendToServer(CustomPacketPayload packet) {
        // Only meaningful on the client, which has a server connection to send to.
        PacketDistributor.sendToServer(packet);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload packet) {
        // Server side; the payload reaches just the given player's connection.
        PacketDistributor.sendToPlayer(player, packet);
    }
}
