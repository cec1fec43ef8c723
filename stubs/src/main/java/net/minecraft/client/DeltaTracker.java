// Stand-in for the host's frame timer (not served here): the partial tick the host sets each frame.
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return runsNormally ? partialTick : 1F;
    }
}
