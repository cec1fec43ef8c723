// Stand-in for the host's world (not served here): a clock and a side, no blocks.
package net.minecraft.world.level;

public class Level {
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    /** The host's tick advances the clock. */
    public void tick() { gameTime++; }

    /** Fraction of the day, 0 at noon-to-be sunrise as the host counts it (24000 ticks a day). */
    public float getTimeOfDay(float partialTick) {
        double day = ((gameTime % 24000L) + partialTick) / 24000D - 0.25D;
        day -= Math.floor(day);
        double curved = 0.5D - Math.cos(day * Math.PI) / 2.0D;
        return (float) (day * 2.0D + curved) / 3.0F;
    }
}
