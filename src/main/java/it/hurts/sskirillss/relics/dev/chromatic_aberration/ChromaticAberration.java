package it.hurts.sskirillss.relics.dev.chromatic_aberration;

import lombok.Builder;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * A timed chromatic aberration pulse around an entity. It fades in, holds and fades out over its duration (in
 * ticks), and weakens with the viewer's distance from the entity until it vanishes at the radius.
 */
public class ChromaticAberration {
    private final Entity source;
    private final float radius;
    private final float strength;
    private final int duration;
    private final int fadeInTime;
    private final int fadeOutTime;
    private int age;

    @Builder(builderMethodName = "")
    private ChromaticAberration(Entity source, float radius, float strength, int duration, int fadeInTime, int fadeOutTime) {
        this.source = source;
        this.radius = radius;
        this.strength = strength;
        this.duration = duration;
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
    }

    public static ChromaticAberrationBuilder builder(Entity source) {
        return new ChromaticAberrationBuilder().source(source);
    }

    /**
     * @return true once the effect has run its duration
     */
    boolean tick() {
        return ++age >= duration;
    }

    float getStrength(Entity viewer, float partialTick) {
        float time = age + partialTick;
        float fade = Math.min(time / fadeInTime, (duration - time) / fadeOutTime);

        return strength * Mth.clamp(fade, 0F, 1F) * Mth.clamp(1F - viewer.distanceTo(source) / radius, 0F, 1F);
    }
}
