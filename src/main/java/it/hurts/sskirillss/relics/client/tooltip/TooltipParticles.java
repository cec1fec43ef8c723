/*
 * Draws small drifting pixel particles above and below a tooltip, each tinted from the tooltip's
 * background image near the border. `render` is the entry point: it drops emitters not drawn for
 * 250 ms, then gets or creates the emitter for the given background and calls `draw`. `draw`
 * prewarms on first use, spawns a batch per interval, culls expired particles and draws the rest
 * with fade and sway. Decoded images sit in `FRAMES`, shared by all emitters; `clearFrameCache`
 * closes them and discards every emitter.
 */
package it.hurts.sskirillss.relics.client.tooltip;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.hurts.sskirillss.relics.api.events.utility.TooltipDisplayEvent;
import it.hurts.sskirillss.relics.utils.data.GUIRenderer;
import it.hurts.sskirillss.relics.utils.data.SpriteAnchor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class TooltipParticles {
    private static final ResourceLocation PIXEL = ResourceLocation.fromNamespaceAndPath("relics",
            "textures/gui/description/general/particles/pixel.png");

    /**
     * `computeIfAbsent` stores nothing when `loadFrame` returns null, so a missing or unreadable
     * background is retried on each draw.
     */
    private static final Map<ResourceLocation, NativeImage> FRAMES = new HashMap<>();
    /**
     * One emitter per background keeps its particles alive across frames.
     */
    private static final Map<ResourceLocation, TooltipParticles> EMITTERS = new HashMap<>();

    private static final RandomSource RANDOM = RandomSource.create();

    private static final long  SPAWN_INTERVAL = 80L;
    /**
     * Lifetimes fall between 2200 and 3600 ms, adding a random share of `LIFETIME_RANGE`.
     */
    private static final long  LIFETIME       = 2200L;
    private static final long  LIFETIME_RANGE = 1400L;
    /**
     * Share of the full travel distance a particle gets at the tooltip's left and right ends.
     */
    private static final float EDGE_HEIGHT    = 0.3F;
    private static final int   TOP_EDGE_OFFSET = 3;
    private static final int   BOTTOM_EDGE_OFFSET = 2;
    private static final float DISTANCE_MIN   = 0.6F;
    private static final float FADE_OUT_START = 0.35F;

    private final List<Particle> particles = new ArrayList<>();

    private long lastSpawn;
    /**
     * Zero means this emitter has never drawn, which triggers the prewarm in `draw`.
     */
    private long lastRender;

    public static void render(TooltipDisplayEvent event, ResourceLocation background, int cardOffsetY) {
        long now = Util.getMillis();

        // An emitter idle for more than 250 ms is dropped, so a reopened tooltip starts fresh and
        // prewarms again.
        EMITTERS.values().removeIf(emitter -> now - emitter.lastRender > 250L);

        EMITTERS.computeIfAbsent(background, id -> new TooltipParticles())
                .draw(event, background, cardOffsetY, now);
    }

    private void draw(TooltipDisplayEvent event, ResourceLocation background, int cardOffsetY, long now) {
        NativeImage frame = FRAMES.computeIfAbsent(background, TooltipParticles::loadFrame);

        int tooltipWidth = event.getWidth();
        int borderStart = event.getBorderStart();
        int borderEnd = event.getBorderEnd();

        // On first draw, 36 rounds of spawning (2880 ms at the 80 ms interval) fill both edges
        // with particles of random ages, so the tooltip appears already populated.
        if (lastRender == 0L) {
            lastSpawn = now;

            for (long tick = 0; tick < 36L; tick++) {
                int amount = getSpawnCount(tooltipWidth);

                for (int i = 0; i < amount; i++) {
                    prewarm(now, -1F, frame, cardOffsetY, borderStart, tooltipWidth);
                    prewarm(now, 1F, frame, cardOffsetY, borderEnd, tooltipWidth);
                }
            }
        }

        lastRender = now;

        // At most one batch spawns per draw, however long the gap since the last one.
        if (now - lastSpawn >= SPAWN_INTERVAL) {
            lastSpawn = now;

            int amount = getSpawnCount(tooltipWidth);

            for (int i = 0; i < amount; i++) {
                particles.add(create(now, -1F, frame, cardOffsetY, borderStart, tooltipWidth));
                particles.add(create(now, 1F, frame, cardOffsetY, borderEnd, tooltipWidth));
            }
        }

        // Culling before drawing keeps `progress` below 1 for every drawn particle.
        particles.removeIf(particle -> now - particle.spawnTime >= particle.lifetime);

        PoseStack stack = event.getGraphics().pose();
        int x = event.getX();
        int y = event.getY();
        int height = event.getHeight();
        float alpha = RenderSystem.getShaderColor()[3];

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (Particle particle : particles) {
            long age = now - particle.spawnTime;
            float progress = (float) age / particle.lifetime;
            // Fade-out starts at 35% of life and is smoothstepped; e.g. progress 0.675 gives
            // (0.675-0.35)/0.65 = 0.5, which smoothstep leaves at 0.5, so opacity is 0.5.
            float fade = Mth.clamp((progress - FADE_OUT_START) / (1F - FADE_OUT_START), 0F, 1F);

            fade = fade * fade * (3F - 2F * fade);

            // Fade-in runs over the first 15% of life.
            float fadeIn = Math.min(progress / 0.15F, 1F);
            float opacity = fadeIn * (1F - fade);

            // Horizontal position is a fixed fraction of the width plus a sine sway of up to 1.5
            // px, which grows with fade-in.
            float px = x + (int) (tooltipWidth * particle.offset) + Mth.sin(particle.phase + age / 500F) * 1.5F * fadeIn;
            // Top particles (direction -1) start 3 px above `y` and rise; bottom ones start 2 px
            // below the bottom edge and sink, both moving linearly to `distance`.
            float py = (particle.direction < 0 ? y - TOP_EDGE_OFFSET : y + height + BOTTOM_EDGE_OFFSET)
                    + particle.direction * particle.distance * progress;

            GUIRenderer.begin(PIXEL, stack)
                    .color(particle.red, particle.green, particle.blue, opacity * alpha / 0.7490196F)
                    .anchor(SpriteAnchor.TOP_LEFT)
                    .pos(px, py)
                    .end();
        }

        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }

    static void clearFrameCache() {
        EMITTERS.clear();
        FRAMES.values().forEach(NativeImage::close);
        FRAMES.clear();
    }

    /**
     * The expected count is width/175, and the fractional part becomes a chance of one extra; e.g.
     * width 262 gives 1.497, so 1 always plus a second with probability about 0.497.
     */
    private static int getSpawnCount(int tooltipWidth) {
        float expected = tooltipWidth / 175F;

        return (int) expected + (RANDOM.nextFloat() < expected - (int) expected ? 1 : 0);
    }

    private void prewarm(long now, float direction, NativeImage frame, int cardOffsetY, int borderColor, int tooltipWidth) {
        Particle particle = create(now, direction, frame, cardOffsetY, borderColor, tooltipWidth);
        // Backdating by less than one lifetime gives varied ages without producing an already
        // expired particle.
        particle.spawnTime = now - (long) (RANDOM.nextFloat() * particle.lifetime);

        particles.add(particle);
    }

    private static Particle create(long now, float direction, NativeImage frame, int cardOffsetY, int borderColor, int tooltipWidth) {
        Particle particle = new Particle();

        float offset = RANDOM.nextFloat();
        // `edgeBias` rises from 0 at either end to 1 at the middle, so particles travel farthest
        // at the centre.
        float edgeBias = 1F - Math.abs(2F * offset - 1F);

        particle.offset = offset;
        // For example, at offset 0.5 the distance is 56 × 1 × [0.6, 1), i.e. 33.6 to 56 px; at an
        // end it is 56 × 0.3 × [0.6, 1), i.e. 10.08 to 16.8 px.
        particle.distance = 56F * (EDGE_HEIGHT + (1F - EDGE_HEIGHT) * edgeBias)
                * (DISTANCE_MIN + RANDOM.nextFloat() * (1F - DISTANCE_MIN));
        particle.phase = RANDOM.nextFloat() * Mth.TWO_PI;
        particle.direction = direction;
        particle.spawnTime = now;
        particle.lifetime = LIFETIME + (long) (RANDOM.nextFloat() * LIFETIME_RANGE);

        int rgb = sampleFrame(frame, cardOffsetY, tooltipWidth, (int) (tooltipWidth * offset), direction < 0, borderColor);
        int r = FastColor.ARGB32.red(rgb);
        int g = FastColor.ARGB32.green(rgb);
        int b = FastColor.ARGB32.blue(rgb);

        // Scaling puts the brightest channel at 1; the floor of 1 avoids dividing by zero, so
        // black stays black.
        float max = Math.max(1F, Math.max(r, Math.max(g, b)));

        particle.red = r / max;
        particle.green = g / max;
        particle.blue = b / max;

        return particle;
    }

    /**
     * Falls back to the border colour unless the image is at least 160 wide and has 64 rows from
     * `cardOffsetY`. Otherwise it samples the left corner (columns 0–31), the right corner (from
     * 128) and the 96-wide centre band (from 32) where the particle's x lands; each sample blends
     * over the previous result.
     */
    private static int sampleFrame(NativeImage image, int cardOffsetY, int tooltipWidth, int lineX, boolean top, int fallback) {
        if (image == null || image.getWidth() < 160 || cardOffsetY + 64 > image.getHeight())
            return fallback;

        int borderY = top ? 16 : 47;
        int cornerLeft = lineX + 16 + TOP_EDGE_OFFSET;
        int cornerRight = lineX - tooltipWidth + 16 - TOP_EDGE_OFFSET;
        int center = lineX - (tooltipWidth - 96) / 2;

        if (cornerLeft < 32) fallback = samplePixel(image, cornerLeft, cardOffsetY + borderY, fallback);
        if (cornerRight >= 0) fallback = samplePixel(image, 128 + cornerRight, cardOffsetY + borderY, fallback);
        if (center >= 0 && center < 96) {
            int centerY = top ? 28 : 35;

            fallback = samplePixel(image, 32 + center, cardOffsetY + centerY, fallback);
        }

        return fallback;
    }

    private static int samplePixel(NativeImage image, int x, int y, int fallback) {
        // `getPixelRGBA` packs channels in ABGR order, so they are read with `ABGR32` and repacked
        // as ARGB.
        int pixel = image.getPixelRGBA(x, y);
        int alpha = FastColor.ABGR32.alpha(pixel);
        int rgb = FastColor.ARGB32.color(alpha,
                FastColor.ABGR32.red(pixel),
                FastColor.ABGR32.green(pixel),
                FastColor.ABGR32.blue(pixel));

        // Blending by the pixel's alpha keeps the fallback for a transparent pixel and takes the
        // pixel's colour for an opaque one.
        return FastColor.ARGB32.lerp(alpha / 255F, fallback, rgb);
    }

    /**
     * Returns null when the resource is missing or cannot be read, leaving `sampleFrame` on border
     * colours.
     */
    private static NativeImage loadFrame(ResourceLocation location) {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(location);

        if (resource.isEmpty())
            return null;

        try (InputStream stream = resource.get().open()) {
            return NativeImage.read(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * `offset` is a 0–1 fraction of the width, `direction` is -1 for top and 1 for bottom, colours
     * are normalised to 0–1, and times are in milliseconds.
     */
    private static class Particle {
        private float offset;
        private float distance;
        private float phase;
        private float direction;
        private float red;
        private float green;
        private float blue;
        private long  spawnTime;
        private long  lifetime;
    }
}
