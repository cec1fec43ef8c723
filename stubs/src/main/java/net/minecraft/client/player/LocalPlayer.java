// Stand-in for the host's client player (not served here): a player with movement input.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public Input input = new Input();

    public LocalPlayer(Level level) {
        super(level);
    }
}
