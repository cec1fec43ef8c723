package it.hurts.sskirillss.relics.utils;

import net.minecraft.client.Minecraft;

public class RenderUtils {
    /**
     * @param runsNormally passed on to the frame timer; false gives 1 while the game's ticking is frozen
     */
    public static float getPartialTick(boolean runsNormally) {
        return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(runsNormally);
    }
}
