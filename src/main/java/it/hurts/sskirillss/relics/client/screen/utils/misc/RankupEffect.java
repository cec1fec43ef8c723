/*
 * Produces a decaying shake offset for 8 ticks after start(), with different sine and cosine
 * frequencies on x and y so the offset traces an irregular path.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import net.minecraft.util.Mth;

public class RankupEffect {
    private static final int SHAKE_DURATION = 8;
    private static final float SHAKE_AMPLITUDE = 3.2F;
    private static final float SHAKE_FREQUENCY_X = 5.1F;
    private static final float SHAKE_FREQUENCY_Y = 6.7F;
    /**
     * Starts at the duration, so a new instance is idle and gives zero offsets.
     */
    private int age = SHAKE_DURATION;
    private float strength;

    public void start() {
        this.start(1F);
    }

    public void start(float strength) {
        this.strength = strength;
        this.age = 0;
    }

    public void tick() {
        if (this.age < SHAKE_DURATION) this.age++;
    }

    public float shakeX(float partialTick) {
        return this.age >= SHAKE_DURATION ? 0F : Mth.sin((this.age + partialTick) * SHAKE_FREQUENCY_X) *
                this.amplitude(partialTick);
    }

    public float shakeY(float partialTick) {
        return this.age >= SHAKE_DURATION ? 0F : Mth.cos((this.age + partialTick) * SHAKE_FREQUENCY_Y) *
                this.amplitude(partialTick);
    }

    private float amplitude(float partialTick) {
        var remaining = Mth.clamp(1F - (this.age + partialTick) / SHAKE_DURATION, 0F, 1F);
        // Quadratic fall-off, e.g. strength 1 at age 4 gives 3.2 * 0.5 * 0.5 = 0.8.
        return SHAKE_AMPLITUDE * this.strength * remaining * remaining;
    }
}
