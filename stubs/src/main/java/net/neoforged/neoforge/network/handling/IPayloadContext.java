// Stand-in for the host's payload context (not served here): plain, only the members this mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    /** The sending player on the server side, the client player on the client side. */
    Player player();

    /** One thread plays both sides here, so the work runs at once. */
    default void enqueueWork(Runnable task) {
        task.run();
    }
}
