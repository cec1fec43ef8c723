// Stand-in for the host's client player (not served here): a player with movement input. One process plays client and
// integrated server, so the client player is also the server's player that payload handlers are given.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LocalPlayer extends ServerPlayer {
    public Input input = new Input();

    public LocalPlayer(Level level) {
        super(level);
    }
}
