/*
 * Draws a procedural star field as six concentric layers of seeded stars, either on the sky dome
 * or in a camera-facing space mode. Each mode builds its layers on first render and caches them in
 * a static field, so later frames reuse the same stars. Each layer is drawn as an optional
 * additive glow pass, then a core pass with per-star flicker and colour. After a glow layer, the
 * blend function is put back.
 */
package it.hurts.sskirillss.relics.client.renderer.sky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.hurts.octostudios.octolib.util.OctoColor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class StarFieldRenderer {

    /**
     * Sphere radius for every sky-mode star, and the reference radius that star sizes are scaled
     * against.
     */
    static final float SKY_RADIUS = 100.0F;

    /**
     * Built lazily by renderSky and kept; fixed seeds would make any rebuild identical anyway.
     */
    private static List<Layer> skyLayers;

    private static List<Layer> spaceLayers;

    /**
     * Returns a new matrix and leaves base untouched. It turns a quarter turn about Y, then about
     * X by the day fraction; for example, dayProgress 0.25 gives 90 degrees.
     */
    public static Matrix4f skyMatrix(Matrix4f base, float dayProgress) {
        return new Matrix4f(base)
                .rotate(Axis.YP.rotationDegrees(-90.0F))
                .rotate(Axis.XP.rotationDegrees(dayProgress * 360.0F));
    }

    private static List<Layer> createLayers(boolean space) {
        // Arguments are radius, size range, count, seed, spin, alpha, then the value the layer
        // uses as glow strength. Only the outermost and innermost layers have nonzero glow, so
        // only they get an additive pass.
        return List.of(
                createLayer(space, 118.0F, 1.05F, 2.3F, 90, 77221L, -0.004F, 0.95F, 0.44F),
                createLayer(space, 108.0F, 0.5F, 1.5F, 900, 41315L, 0.020F, 1.0F, 0.0F),
                createLayer(space, 98.0F, 0.5F, 1.6F, 760, 35151L, -0.017F, 0.9F, 0.0F),
                createLayer(space, 88.0F, 0.7F, 2.0F, 540, 61354L, 0.013F, space ? 0.95F : 0.78F, 0.0F),
                createLayer(space, 78.0F, 0.9F, 2.3F, 1240, 61355L, -0.011F, 0.42F, 0.0F),
                createLayer(space, 68.0F, 1.1F, 3.05F, 90, 61356L, 0.0045F, 0.85F, 0.82F)
        );
    }

    private static Layer createLayer(boolean space, float radius, float minSize, float maxSize, int count, long seed, float spin, float alpha, float glow) {
        LegacyRandomSource random = new LegacyRandomSource(seed);
        List<SkyStar> stars = new ArrayList<>();
        // In sky mode every layer sits on the same sphere of radius 100; only space mode spreads
        // layers by depth.
        float renderedRadius = space ? radius : SKY_RADIUS;
        // Fog runs linearly from 0 at radius 68 to 0.55 at radius 118. For example, radius 98
        // gives 0.6 times 0.55, or 0.33; sky layers get none.
        float fog = space ? ((radius - 68.0F) / (118.0F - 68.0F)) * 0.55F : 0.0F;

        for (int i = 0; i < count; i++) {
            Vector3f position = new Vector3f();
            // Space mode resamples until the point lies inside the unit ball, so it yields exactly
            // count stars.
            do {
                position.set(
                        random.nextFloat() * 2.0F - 1.0F,
                        random.nextFloat() * 2.0F - 1.0F,
                        random.nextFloat() * 2.0F - 1.0F
                );
            } while (space && !isStarDirection(position));

            // Scales size with distance, so a space star at radius 68 is drawn at 0.68 of its
            // sampled size. This draw comes before the sky-mode rejection, so a dropped sample
            // still consumes four random values.
            float size = Mth.lerp(random.nextFloat(), minSize, maxSize) * (renderedRadius / SKY_RADIUS);
            // Sky mode drops rejected samples instead of retrying, so its layers can hold fewer
            // than count stars.
            if (!space && !isStarDirection(position)) {
                continue;
            }

            // A point drawn evenly inside the ball gives evenly spread directions once normalised.
            // The lower bound in isStarDirection keeps it away from a zero vector.
            position.normalize(renderedRadius);
            // Two random phases in [0, 2π) and a rate between 0.045 and 0.09 are handed to
            // SkyStar.
            stars.add(SkyStar.create(
                    position,
                    size,
                    random.nextFloat() * Mth.TWO_PI,
                    random.nextFloat() * Mth.TWO_PI,
                    0.045F + random.nextFloat() * 0.045F
            ));
        }

        return new Layer(stars, spin, alpha, glow, fog);
    }

    private static boolean isStarDirection(Vector3f position) {
        float distanceSquared = position.lengthSquared();
        // True only strictly inside the unit ball, excluding a tiny core near the origin.
        return distanceSquared > 0.001F && distanceSquared < 1.0F;
    }

    public static void renderSky(Matrix4f pose, double gameTime, StarColors colors, float brightness) {
        if (skyLayers == null) {
            skyLayers = createLayers(false);
        }

        // Null billboard vectors select sky drawing. Depth colour 0 is never mixed in, because sky
        // layers have zero fog.
        render(skyLayers, pose, gameTime, colors, brightness, 0, null, null);
    }

    public static void renderSpace(Matrix4f pose, Vector3f billboardRight, Vector3f billboardUp, float animationTime, StarColors colors, OctoColor horizonColor) {
        if (spaceLayers == null) {
            spaceLayers = createLayers(true);
        }

        // Animation time is scaled by 20 before it stands in for gameTime; brightness is fixed at
        // full.
        render(spaceLayers, pose, animationTime * 20.0D, colors, 1.0F, horizonColor.getARGB(), billboardRight, billboardUp);
    }

    private static void render(
            List<Layer> layers,
            Matrix4f pose,
            double gameTime,
            StarColors colors,
            float brightness,
            int depthColor,
            Vector3f billboardRight,
            Vector3f billboardUp
    ) {
        // A non-null right vector marks the space path, both for billboarding and for how the
        // blend function is reset.
        boolean spaceEffects = billboardRight != null;

        for (int layerIndex = 0; layerIndex < layers.size(); layerIndex++) {
            Layer layer = layers.get(layerIndex);
            // Even layers take the secondary colour and odd layers the primary.
            OctoColor tint = layerIndex % 2 == 0 ? colors.secondary() : colors.primary();
            // Spins alternate in sign, so neighbouring layers rotate in opposite directions.
            double spinAngle = gameTime * layer.spin();
            boolean drawAdditiveGlow = layer.glow() > 0.0F;

            if (drawAdditiveGlow) {
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                BufferBuilder glowBuffer = AstralSprites.begin(AstralSprites.STAR_GLOW);
                int glowColor = tint.getARGB();
                // For example, brightness 1 and glow 0.82 give an alpha of 209.
                int glowAlpha = (int) (255.0F * brightness * layer.glow());

                for (SkyStar star : layer.stars()) {
                    float flare = star.flare(gameTime);
                    float size = star.size(flare);
                    drawStar(glowBuffer, pose, star, billboardRight, billboardUp, size * 2.0F, spinAngle, glowColor, glowAlpha);
                }

                AstralSprites.end(glowBuffer);
            }

            // Needs AstralSprites.STARS to hold at least as many sprites as there are layers.
            BufferBuilder coreBuffer = AstralSprites.begin(AstralSprites.STARS[layerIndex]);
            // Deeper space layers are dimmed by up to 0.45 of their fog; sky layers keep their
            // alpha.
            float layerAlpha = layer.alpha() * (1.0F - layer.fog() * 0.45F);

            for (SkyStar star : layer.stars()) {
                // Only glow layers flare; other layers use zero flare and so keep their base size.
                float flare = drawAdditiveGlow ? star.flare(gameTime) : 0.0F;
                float size = star.size(flare);
                // Moves from the pulsing layer alpha toward full opacity as the flare rises.
                float flicker = Mth.lerp(flare, layerAlpha * star.alphaPulse(gameTime), 1.0F);
                int rgb = star.color(gameTime, tint);

                if (layer.fog() > 0.0F) {
                    rgb = AstralSprites.mix(rgb, depthColor, layer.fog());
                }

                int alpha = (int) (255.0F * brightness * flicker);
                drawStar(coreBuffer, pose, star, billboardRight, billboardUp, size, spinAngle, rgb, alpha);
            }

            AstralSprites.end(coreBuffer);

            // The additive blend from the glow pass is still active during the core pass, so core
            // stars of glow layers also add light. It is reset only here: to the default in space
            // mode, or to standard alpha blending in sky mode.
            if (drawAdditiveGlow && spaceEffects) {
                RenderSystem.defaultBlendFunc();
            } else if (drawAdditiveGlow) {
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            }
        }
    }

    private static void drawStar(
            VertexConsumer buffer,
            Matrix4f pose,
            SkyStar star,
            Vector3f billboardRight,
            Vector3f billboardUp,
            float size,
            double spinAngle,
            int rgb,
            int alpha
    ) {
        // Sky stars use their own quad with no extra offset; space stars are billboarded at their
        // position along the given camera axes.
        if (billboardRight == null) {
            star.quad(buffer, pose, size, star.angle() + spinAngle, 0.0F, rgb, alpha);
            return;
        }

        Vector3f position = star.position();
        AstralSprites.quad(
                buffer,
                pose,
                position.x,
                position.y,
                position.z,
                billboardRight,
                billboardUp,
                size,
                star.angle() + (float) spinAngle,
                rgb,
                alpha
        );
    }

    /**
     * glow drives the additive pass and fog the depth tint; fog is nonzero only in space mode.
     */
    private record Layer(List<SkyStar> stars, float spin, float alpha, float glow, float fog) {
    }
}
