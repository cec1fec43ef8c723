/*
 * Computes how many strike hits remain as they heal over time.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

public record StrikeProgress(int hits, long lastHit) {
    private static final int HEAL_DELAY = 100;
    private static final int HEAL_INTERVAL = 20;

    public static int remainingHits(int hits, long elapsed) {
        // One hit heals at 100 ticks, then one every 20, e.g. 3 hits at 120 leave 1.
        return (int) (elapsed < HEAL_DELAY ? hits :
                Math.max(0L, hits - 1 - (elapsed - HEAL_DELAY) / HEAL_INTERVAL));
    }
}
