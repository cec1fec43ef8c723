/*
 * Simulates and draws the astral sky's particles on the CPU: wandering motes kept inside the dome,
 * short sparks added by trail() and flash(), and the deposits held by AstralMotion. init() clears
 * everything, records the dome radius and fills the motes. tick() then expires old sparks,
 * rescales and resizes the mote set after a radius change, and moves each mote. render()
 * interpolates the motes between ticks and writes motes, sparks and deposits into one additive
 * sprite batch. All of this state is static and shared.
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import it.hurts.sskirillss.relics.client.renderer.sky.AstralSprites;
import it.hurts.sskirillss.relics.utils.FlawlessUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Particle effects for the astral sky: drifting motes, short-lived sparks and deposit sparks, drawn as
 * camera-facing {@link AstralSprites} sprites. The mote count scales with the dome size.
 */
public class AstralFX {
    private static final RandomSource RANDOM = RandomSource.create();

    private static final List<Particle> MOTES = new ArrayList<>();
    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final int MOTE_COUNT = 150;

    private static final double MAX_SPEED = 0.03D;
    /**
     * Holds the radius recorded at the last resize, which tick compares against to detect a
     * change. It is zero until init sets it.
     */
    private static double lastRadius;

    public static void init() {
        reset();

        lastRadius = AstralSpace.getRadius();
        populate();
    }

    /**
     * How many motes the sky should hold at the current dome size: the base count scaled with the
     * square of the radius relative to 8, never below the base count.
     */
    private static int getTargetCount() {
        double scale = AstralSpace.getRadius() / 8.0;

        // For example, radius 16 gives scale 2 and 600 motes, while radius 4 gives 37, which is
        // raised to the floor of 150.
        return Math.max((int) (MOTE_COUNT * scale * scale), MOTE_COUNT);
    }

    private record Spark(Vec3 start, Vec3 travel, float born, float duration, float size) {}

    private static void populate() {
        int target = getTargetCount();

        // When the dome shrinks, surplus motes are dropped from the end of the list.
        while (MOTES.size() > target) {
            MOTES.removeLast();
        }

        while (MOTES.size() < target) {
            Particle particle = new Particle();

            // Motes spawn at least one unit inside the radius, and setting previous equal to
            // position keeps the first interpolated frame from streaking.
            particle.position = randomInSphere(AstralSpace.getRadius() - 1.0D);
            particle.previous = particle.position;
            particle.velocity = randomVelocity(0.01D);
            particle.size = 0.12F + RANDOM.nextFloat() * 0.2F;
            particle.phase = RANDOM.nextFloat() * 6.28F;
            // Packs RGB with red 50–149, green 0–99 and blue fixed at 255.
            particle.color = (50 + RANDOM.nextInt(100)) << 16 | RANDOM.nextInt(100) << 8 | 0xFF;
            particle.flawlessColor = FlawlessUtils.getColor(true, particle.color);

            MOTES.add(particle);
        }
    }

    public static void reset() {
        MOTES.clear();
        SPARKS.clear();
    }

    /**
     * Adds a short spark drifting away from near the given position.
     */
    public static void trail(Vec3 origin) {
        // The start is jittered by a Gaussian of scale 0.08 around the origin, the travel has
        // scale 0.12, and the spark lasts 0.22 of AstralSpace time.
        SPARKS.add(new Spark(origin.add(randomVelocity(0.08D)), randomVelocity(0.12D), AstralSpace.getTime(), 0.22F, 0.15F));
    }

    /**
     * A brief burst of sparks from the given position.
     */
    public static void flash(Vec3 origin) {
        float now = AstralSpace.getTime();

        for (int i = 0; i < 7; i++) {
            // All seven sparks share the origin and birth time, and each travels toward its own
            // random point within one unit.
            SPARKS.add(new Spark(origin, randomInSphere(1.0D), now, 0.38F, 0.24F));
        }
    }

    public static void tick() {
        float now = AstralSpace.getTime();

        // A spark expires once its age reaches its duration, which matches render clamping the age
        // fraction to 1.
        SPARKS.removeIf(spark -> now - spark.born() >= spark.duration());

        // After the dome radius changes, the motes are stretched with the sphere and the population is
        // adjusted to the new size's target
        double radius = AstralSpace.getRadius();

        if (radius != lastRadius) {
            // A zero lastRadius means there is no earlier size to scale from, so the motes are
            // only repopulated.
            if (lastRadius > 0.0D) {
                // Both radii lose the one-unit spawn margin and are floored at 1, so growing from
                // 8 to 16 scales positions by 15/7, about 2.14. Resetting previous stops the jump
                // from being interpolated.
                double stretch = Math.max(radius - 1.0D, 1.0D) / Math.max(lastRadius - 1.0D, 1.0D);

                for (Particle particle : MOTES) {
                    particle.position = particle.position.scale(stretch);
                    particle.previous = particle.position;
                }
            }

            lastRadius = radius;

            populate();
        }

        for (Particle particle : MOTES) {
            // Damped velocity with a random wander term and a gentle swirl about the Y axis
            Vec3 spin = new Vec3(-particle.position.z, 0.0D, particle.position.x).scale(0.00008D);

            // The spin vector (−z, 0, x) is perpendicular to the mote's horizontal offset, so it
            // turns motes about the Y axis more strongly the farther out they are. previous is
            // saved before moving so render can interpolate.
            particle.previous = particle.position;
            // Velocity keeps 97% of itself each tick, then gains a Gaussian nudge of scale 0.0018
            // plus the swirl.
            particle.velocity = particle.velocity.scale(0.97D).add(randomVelocity(0.0018D)).add(spin);

            // Caps the speed at 0.03 per tick and keeps the direction.
            if (particle.velocity.length() > MAX_SPEED) {
                particle.velocity = particle.velocity.normalize().scale(MAX_SPEED);
            }

            particle.position = particle.position.add(particle.velocity);

            // A mote leaving the dome is put back on its edge and its outward motion is bounced inward
            double safe = radius - 0.5D;

            // With radius 8 the limit is 7.5, so a mote at 7.6 is set back to 7.5 on the same ray.
            // Only the outward velocity component is reflected, then the whole velocity is halved,
            // so an outward 0.02 along the normal becomes 0.01 inward.
            if (particle.position.length() > safe) {
                Vec3 normal = particle.position.normalize();

                particle.position = normal.scale(safe);
                particle.velocity = particle.velocity.subtract(normal.scale(2.0D * Math.max(0.0D, particle.velocity.dot(normal)))).scale(0.5D);
            }
        }
    }

    public static void render(PoseStack poseStack, Vector3f cameraRight, Vector3f cameraUp, float partialTick, float time) {
        // An empty mote list, as before init or after reset, also skips the sparks and deposits.
        if (MOTES.isEmpty()) {
            return;
        }

        Matrix4f pose = poseStack.last().pose();
        BufferBuilder buffer = AstralSprites.begin(AstralSprites.SPARK);
        // Motes grow with the square root of the dome's size relative to a radius of 8
        float moteScale = (float) Math.sqrt(Math.max(1.0D, AstralSpace.getRadius() / 8.0D));

        // Additive blending adds each sprite's alpha-weighted colour to what lies behind it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);

        for (Particle particle : MOTES) {
            // partialTick blends from the previous tick's position to the current one.
            Vec3 at = particle.previous.lerp(particle.position, partialTick);
            // Alpha pulses over time, with each mote offset by its own phase.
            int alpha = (int) (200.0F * (0.45F + 0.55F * Mth.sin(time * 1.6F + particle.phase)));
            int color = AstralSpace.isVisuallyFlawless() ? particle.flawlessColor : particle.color;

            AstralSprites.quad(buffer, pose, at.x, at.y, at.z, cameraRight, cameraUp, particle.size * moteScale, 0.0F, color, alpha);
        }

        // Sparks and deposits share one tint, a golden one when flawless
        int sparkColor = AstralSpace.isVisuallyFlawless() ? 0xFFE790 : 0xB0DFFF;

        for (Spark spark : SPARKS) {
            float age = Mth.clamp((time - spark.born()) / spark.duration(), 0.0F, 1.0F);
            // The factor age·(2 − age) eases out: at age 0.5 a spark has covered 0.75 of its
            // travel and it reaches the full travel at 1, while its size and alpha shrink linearly
            // to zero.
            Vec3 at = spark.start().add(spark.travel().scale(age * (2.0F - age)));
            int fade = (int) (255.0F * (1.0F - age));

            AstralSprites.quad(buffer, pose, at.x, at.y, at.z, cameraRight, cameraUp, spark.size() * (1.0F - age), 0.0F, sparkColor, fade);
        }

        for (AstralMotion.Deposit deposit : AstralMotion.getDeposits()) {
            float age = deposit.progress();
            // Deposits follow a straight path from source to position with a parabolic lift of
            // 1.6·age·(1 − age), peaking 0.4 above the line at age 0.5, and they draw at a fixed
            // size and full alpha.
            Vec3 at = deposit.source().lerp(deposit.position(), age).add(0.0D, 1.6D * age * (1.0F - age), 0.0D);

            AstralSprites.quad(buffer, pose, at.x, at.y, at.z, cameraRight, cameraUp, 0.26F, 0.0F, sparkColor, 0xFF);
        }

        AstralSprites.end(buffer);
    }

    private static Vec3 randomVelocity(double scale) {
        return new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian(), RANDOM.nextGaussian()).scale(scale);
    }

    /**
     * Uniform point inside a sphere: random direction, cube-root radius.
     */
    static Vec3 randomInSphere(double radius) {
        // Gaussian components give a direction with no axis bias, and the cube root of a uniform
        // number spreads points evenly through the volume instead of bunching them at the centre.
        Vec3 direction = new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian(), RANDOM.nextGaussian());

        // Keeps normalize away from a near-zero vector.
        if (direction.lengthSqr() < 1.0E-6D) {
            direction = new Vec3(0.0D, 1.0D, 0.0D);
        }

        return direction.normalize().scale(radius * Math.cbrt(RANDOM.nextDouble()));
    }

    private static class Particle {
        Vec3 position;
        Vec3 previous;
        Vec3 velocity;

        float size;
        float phase;

        int color;
        int flawlessColor;
    }
}
