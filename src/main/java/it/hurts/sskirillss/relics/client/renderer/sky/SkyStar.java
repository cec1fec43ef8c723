/*
 * Holds one star fixed on the sky and draws it as a flat quad facing the origin, with time-driven
 * flare, size, alpha and colour pulses. create precomputes the sines and cosines of yaw and pitch
 * from the star's direction. vertex then uses these to map 2D quad offsets onto the plane
 * perpendicular to that direction. size takes a flare value, while color and alphaPulse supply the
 * tint and alpha that quad writes.
 */
package it.hurts.sskirillss.relics.client.renderer.sky;

import com.mojang.blaze3d.vertex.VertexConsumer;

import it.hurts.octostudios.octolib.util.OctoColor;

import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

record SkyStar(
        Vector3f position,
        float size,
        float angle,
        float pulseOffset,
        float pulseSpeed,
        float sinYaw,
        float cosYaw,
        float sinPitch,
        float cosPitch
) {
    /**
     * sinPitch is the horizontal length of the unit direction and cosPitch is its y part. When the
     * star sits straight above or below, yaw has no defined value, so it falls back to sin 0 and
     * cos 1.
     */
    static SkyStar create(Vector3f position, float size, float angle, float pulseOffset, float pulseSpeed) {
        float distance = position.length();
        float directionX = position.x / distance;
        float directionZ = position.z / distance;
        float horizontalDistance = Mth.sqrt(directionX * directionX + directionZ * directionZ);
        boolean zenith = horizontalDistance == 0.0F;

        return new SkyStar(
                position, size, angle, pulseOffset, pulseSpeed,
                zenith ? 0.0F : directionX / horizontalDistance,
                zenith ? 1.0F : directionZ / horizontalDistance,
                horizontalDistance, position.y / distance
        );
    }

    /**
     * Raising the positive half of a sine to the eighth power gives brief, sharp peaks from 0 to 1
     * and zero for half of each cycle. For example, a sine of 0.9 gives about 0.43.
     */
    float flare(double time) {
        double pulse = Math.sin(time * 0.4 * pulseSpeed + pulseOffset);

        return (float) Math.pow(Math.max(0.0, pulse), 8.0);
    }

    /**
     * Grows the base size by up to 52%, which is reached at flare 1.
     */
    float size(float flare) {
        return size * (1.0F + flare * 0.52F);
    }

    /**
     * Oscillates between 0.56 and 1.0, at a faster rate and a shifted phase compared with the
     * other pulses.
     */
    float alphaPulse(double time) {
        float pulse = (float) Math.sin(time * (pulseSpeed * 1.17F) + (pulseOffset + 1.4F));

        return 0.78F + pulse * 0.22F;
    }

    /**
     * Swings from white toward primary, then boosts by 1.25 and clamps. With GOLDEN at the peak
     * this gives red 1.0, green 0.875 and blue 0.175; at the trough it gives pure white.
     */
    int color(double time, OctoColor primary) {
        float pulse = 0.5F + 0.5F * (float) Math.sin(time * pulseSpeed + pulseOffset);
        float red = Mth.clamp(Mth.lerp(pulse, 1.0F, primary.r()) * 1.25F, 0.0F, 1.0F);
        float green = Mth.clamp(Mth.lerp(pulse, 1.0F, primary.g()) * 1.25F, 0.0F, 1.0F);
        float blue = Mth.clamp(Mth.lerp(pulse, 1.0F, primary.b()) * 1.25F, 0.0F, 1.0F);

        return FastColor.ARGB32.colorFromFloat(1.0F, red, green, blue);
    }

    void quad(VertexConsumer buffer, Matrix4f pose, float radius, double spin, float inset, int color, int alpha) {
        float sin = (float) Math.sin(spin) * radius;
        float cos = (float) Math.cos(spin) * radius;
        int argb = FastColor.ARGB32.color(alpha, color);

        for (int i = 0; i < 4; i++) {
            // For i = 0..3 this yields the corners (-1,-1), (-1,1), (1,1) and (1,-1), a closed
            // loop around the quad.
            int x = (i & 2) - 1;
            int y = ((i + 1) & 2) - 1;

            // Corners are rotated by spin and scaled by radius. inset trims the UV range to
            // [inset, 1 - inset], which crops the edges of the texture.
            vertex(buffer, pose, x * cos - y * sin, y * cos + x * sin)
                    .setUv(x < 0 ? inset : 1.0F - inset, y < 0 ? inset : 1.0F - inset)
                    .setColor(argb);
        }
    }

    /**
     * The up axis (-cosYaw, 0, sinYaw) and the right axis (-cosPitch*sinYaw, sinPitch,
     * -cosPitch*cosYaw) are unit length and perpendicular to each other and to the star's
     * direction.
     */
    VertexConsumer vertex(VertexConsumer buffer, Matrix4f pose, float right, float up) {
        float depth = -right * cosPitch;

        return buffer.addVertex(pose, position.x + depth * sinYaw - up * cosYaw, position.y + right * sinPitch,
                position.z + up * sinYaw + depth * cosYaw);
    }
}
