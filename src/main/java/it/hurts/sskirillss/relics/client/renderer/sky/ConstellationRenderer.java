/*
 * Draws constellations taken from relic research patterns onto the sky sphere and into a two-shape
 * preview, and draws pixel-stepped star links for callers that supply their own lines. When the
 * class first loads, it reads star patterns from qualifying relic abilities and precomputes 120
 * spread-out sky directions. render cycles ten slots: every 200 ticks one slot erases its shape
 * and fades in the next one. The pattern and direction of each shape are chosen from its slot and
 * generation, then the shape is built lazily and cached under that key. Each shape is drawn in
 * three batches: glow sprites and glow lines, then sparks and core lines, then textured stars,
 * each scaled by a per-star reveal value.
 */
package it.hurts.sskirillss.relics.client.renderer.sky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.octostudios.octolib.util.OctoColor;
import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.StarData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class ConstellationRenderer {
    private static final ResourceLocation STAR_TEXTURE = AstralSprites.STARS[5];

    /**
     * Each slot holds one constellation, and only one slot changes per SWITCH_TICKS period, so a
     * slot keeps its shape for ten periods, or 2000 ticks.
     */
    private static final int SLOT_COUNT = 10;
    private static final int POSITION_SAMPLES = 4;
    /**
     * In a slot's active period, erasing runs from tick 0 to 100 and nothing is drawn from 100 to
     * 140. The next shape fades in from 140 to 200, which is SWITCH_TICKS minus FADE_TICKS.
     */
    private static final double SWITCH_TICKS = 200D;
    private static final double FADE_TICKS = 60D;
    private static final double ERASE_TICKS = 100D;
    private static final float DRAW_TICKS = 160F;
    private static final float REVEAL_SPAN = 0.35F;
    private static final float SKY_SCALE = 0.15F;
    private static final float STAR_SPIN = 0.006F;
    private static final float STAR_DRIFT = 0.55F;
    private static final float PIXEL_SIZE = 0.24F;
    private static final float GLOW_ALPHA = 0.45F;
    private static final float LINE_GLOW_U = 0.703125F;
    private static final int SHAPE_CACHE_LIMIT = 64;
    /**
     * A new sky position is accepted only if its dot product with its near-index neighbours is
     * below this bound, so it must lie farther away than the angle passed to cos.
     */
    private static final float MAX_DOT = Mth.cos(0.55850536F);
    /**
     * Initialisation order matters here: MAX_DOT must exist before POSITIONS is built, and
     * CONSTELLATIONS must exist before STRIDE, which is derived from its size.
     */
    private static final Vector3f[] POSITIONS = makeConstellationPositions();
    private static final Map<Long, ConstellationShape> SHAPES = new HashMap<>();
    /**
     * This list is filled once from the item registry when the class initialises, so relics
     * registered after that point never appear.
     */
    private static final List<Constellation> CONSTELLATIONS = collectConstellations();
    private static final int STRIDE = findStride(CONSTELLATIONS.size());

    public static void render(Matrix4f matrix, double renderTime, StarColors colors, float alpha, boolean astral) {
        render(matrix, renderTime, colors, alpha, astral, null);
    }

    public static void renderPreview(double renderTime, StarColors colors, float halfWidth, float halfHeight) {
        Vector2f previewOffset = new Vector2f(halfWidth * 100F * 0.5F, halfHeight * 100F * 0.25F);

        render(new Matrix4f(), renderTime, colors, 1F, true, previewOffset);
    }

    private static void render(Matrix4f matrix, double renderTime, StarColors colors, float alpha, boolean astral, Vector2f previewOffset) {
        if (CONSTELLATIONS.isEmpty()) {
            return;
        }

        if (astral) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        }

        // Example: renderTime 2500 gives switchStep 12, activeSlot 2, round 1 and switchProgress
        // 100. Slots 0 and 1 are then on generation 2, and slots 3 to 9 are on generation 1.
        long switchStep = (long) Math.floor(renderTime / SWITCH_TICKS);
        int activeSlot = (int) (switchStep % SLOT_COUNT);
        long round = switchStep / SLOT_COUNT;
        double switchProgress = renderTime - switchStep * SWITCH_TICKS;
        double fadeInStart = SWITCH_TICKS - FADE_TICKS;
        // Previews draw only slots 0 and 5.
        int step = previewOffset == null ? 1 : 5;

        for (int slotIndex = 0; slotIndex < SLOT_COUNT; slotIndex += step) {
            // Slots before the active one were already switched this round, so they are one
            // generation ahead.
            long generation = round + (slotIndex < activeSlot ? 1L : 0L);
            float constellationAlpha = alpha;
            float erase = 0F;
            float age = Float.MAX_VALUE;

            if (slotIndex != activeSlot) {
                // This is the latest earlier step in which this slot was active, and age counts
                // from that step's fade-in start. For slot 0 at time 2500, lastStep is 10 and age
                // is 2500 - 2140 = 360.
                long lastStep = switchStep - Math.floorMod(switchStep - slotIndex, SLOT_COUNT);

                age = (float) (renderTime - (lastStep * SWITCH_TICKS + fadeInStart));
            } else if (switchProgress < ERASE_TICKS) {
                erase = (float) (switchProgress / ERASE_TICKS);
            } else if (switchProgress > fadeInStart) {
                generation++;
                age = (float) (switchProgress - fadeInStart);
                constellationAlpha *= (float) ((switchProgress - fadeInStart) / FADE_TICKS);
            } else {
                continue;
            }

            if (constellationAlpha <= 0.003F) {
                continue;
            }

            ConstellationShape shape = getConstellationShape(slotIndex, generation);

            // The preview matrix is reset for each slot, placing slot 0 at (-x, +y) and slot 5 at
            // (+x, -y) of the offset, then turned with lookAlong toward the shape's sky direction.
            if (previewOffset != null) {
                float side = slotIndex == 0 ? -1F : 1F;
                Vector3f direction = shape.direction();

                matrix.translation(side * previewOffset.x, -side * previewOffset.y, 0F).lookAlong(direction.x, direction.y, direction.z, 0F, 1F, 0F);
            }

            // A null colors argument falls back to the constellation's own hue pair.
            renderConstellation(matrix, shape, renderTime, age, erase, colors != null ? colors : shape.color(), constellationAlpha, astral);
        }
    }

    private static BufferBuilder beginConstellationGlow() {
        RenderSystem.disableCull();

        return AstralSprites.begin(AstralSprites.STAR_GLOW);
    }

    private static BufferBuilder beginConstellationLines() {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        return Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
    }

    public static void renderLinks(List<ConstellationLine> lines, double renderTime, StarColors color) {
        if (lines.isEmpty()) {
            return;
        }

        renderLinks(new Matrix4f(), lines, renderTime, color);
    }

    public static void renderGuiLinks(Matrix4f pose, List<ConstellationLine> lines, double renderTime, StarColors color) {
        if (lines.isEmpty()) {
            return;
        }

        // 1 / PIXEL_SIZE cancels the PIXEL_SIZE multiplication in addGuiLink so links land back
        // on their GUI coordinates.
        renderLinks(new Matrix4f(pose).scale(1F / PIXEL_SIZE), lines, renderTime, color);
    }

    /**
     * Both passes draw every line in full, with drawProgress set to the line count and erase at 0.
     * The glow pass must run first because it computes each line's side vector, which the core
     * pass reuses.
     */
    private static void renderLinks(Matrix4f matrix, List<ConstellationLine> lines, double renderTime, StarColors color) {
        BufferBuilder glow = beginConstellationGlow();

        addConstellationLines(glow, matrix, lines, lines.size(), 0F, renderTime, color.primary(), GLOW_ALPHA, true);

        AstralSprites.end(glow);

        BufferBuilder core = beginConstellationLines();

        addConstellationLines(core, matrix, lines, lines.size(), 0F, renderTime, color.secondary(), 0.65F, false);

        AstralSprites.end(core);
    }

    private static void renderConstellation(Matrix4f matrix, ConstellationShape shape, double renderTime, float age, float erase, StarColors color, float alpha, boolean astral) {
        int lineCount = shape.lines().size();
        float drawProgress = Mth.clamp(age / DRAW_TICKS, 0F, 1F) * lineCount;
        float eraseProgress = erase * lineCount;
        float lineAlpha = alpha * (astral ? 0.65F : 0.95F);
        // Astral mode draws stars 1.8 times larger and uses dimmer core lines.
        float scale = astral ? 1.8F : 1F;

        BufferBuilder glowBuffer = beginConstellationGlow();
        int glowColor = color.primary().getARGB();
        float glowAlpha = alpha * GLOW_ALPHA;

        for (int i = 0; i < shape.stars().size(); i++) {
            SkyStar star = shape.stars().get(i);
            float reveal = shape.reveal(i, drawProgress, eraseProgress);

            // Every star drifts each frame, whether revealed or not, before any of this shape's
            // vertices are emitted.
            drift(star, renderTime);

            if (reveal > 0F) {
                star.quad(glowBuffer, matrix, star.size() * scale * 2F * reveal, star.angle() + renderTime * STAR_SPIN, (1F - reveal) * 0.5F, glowColor, (int) (glowAlpha * 255F));
            }
        }

        addConstellationLines(glowBuffer, matrix, shape.lines(), drawProgress, eraseProgress, renderTime, color.primary(), glowAlpha, true);

        // In non-astral mode only the glow batch is flushed with additive blending, and normal
        // alpha blending is restored right after. In astral mode render already set additive
        // blending.
        if (!astral) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        }

        AstralSprites.end(glowBuffer);

        if (!astral) {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }

        // Sparks and core lines share one position-colour batch.
        BufferBuilder lineBuffer = beginConstellationLines();

        for (int i = 0; i < shape.stars().size(); i++) {
            float reveal = shape.reveal(i, drawProgress, eraseProgress);

            if (reveal > 0F) {
                addStarSpark(lineBuffer, matrix, shape.stars().get(i), scale, renderTime, color.secondary(), alpha * reveal);
            }
        }

        addConstellationLines(lineBuffer, matrix, shape.lines(), drawProgress, eraseProgress, renderTime, color.secondary(), lineAlpha, false);

        AstralSprites.end(lineBuffer);
        RenderSystem.enableCull();

        BufferBuilder starBuffer = AstralSprites.begin(STAR_TEXTURE);
        OctoColor tone = astral ? color.primary() : color.secondary();

        for (int i = 0; i < shape.stars().size(); i++) {
            float reveal = shape.reveal(i, drawProgress, eraseProgress);

            if (reveal > 0F) {
                SkyStar star = shape.stars().get(i);

                // Star alpha combines the fade alpha, the reveal value and the star's own pulse,
                // and is scaled to 0 to 255.
                star.quad(starBuffer, matrix, star.size() * scale, star.angle() + renderTime * STAR_SPIN, 0F, star.color(renderTime, tone), (int) (255F * alpha * reveal * star.alphaPulse(renderTime)));
            }
        }

        AstralSprites.end(starBuffer);
    }

    private static Vector3f[] makeConstellationPositions() {
        LegacyRandomSource random = new LegacyRandomSource(53791L);
        Vector3f[] positions = new Vector3f[120];

        for (int index = 0; index < positions.length; index++) {
            float bestDot = MAX_DOT;

            // At least POSITION_SAMPLES candidates are drawn, and sampling continues until one
            // beats MAX_DOT. Index 0 always takes its first candidate because nearestDot stays at
            // -1.
            for (int sample = 0; sample < POSITION_SAMPLES || positions[index] == null; sample++) {
                // A uniform y together with a uniform angle spreads points evenly over the unit
                // sphere.
                float y = random.nextFloat() * 2F - 1F;
                float horizontal = Mth.sqrt(1F - y * y);
                float angle = random.nextFloat() * Mth.TWO_PI;
                Vector3f position = new Vector3f(Mth.cos(angle) * horizontal, y, Mth.sin(angle) * horizontal);
                float nearestDot = -1F;

                for (int i = 0; i < index; i++) {
                    int gap = index - i;

                    // Only neighbours within nine indexes around the 120-entry ring are compared.
                    // The ten keys on screen at once are consecutive, so this keeps constellations
                    // shown together apart.
                    if (Math.min(gap, positions.length - gap) < SLOT_COUNT) {
                        nearestDot = Math.max(nearestDot, position.dot(positions[i]));
                    }
                }

                if (nearestDot < bestDot) {
                    bestDot = nearestDot;
                    positions[index] = position;
                }
            }
        }

        return positions;
    }

    private static ConstellationShape getConstellationShape(int slotIndex, long generation) {
        // Key example: generation 2 in slot 3 gives key 23, which picks POSITIONS[23] and
        // constellation (23 * STRIDE) mod size.
        long key = generation * SLOT_COUNT + slotIndex;
        ConstellationShape shape = SHAPES.get(key);

        if (shape == null) {
            // At 64 entries the cache is cleared wholesale instead of evicting single entries;
            // shapes are rebuilt deterministically when needed again.
            if (SHAPES.size() >= SHAPE_CACHE_LIMIT) {
                SHAPES.clear();
            }

            // Because STRIDE is coprime with the list size, any run of consecutive keys visits
            // every constellation before one repeats.
            Constellation constellation = CONSTELLATIONS.get(Math.floorMod(key * STRIDE, CONSTELLATIONS.size()));
            Vector3f position = POSITIONS[Math.floorMod(key, POSITIONS.length)];

            shape = buildConstellationShape(constellation, position, slotIndex, generation);

            SHAPES.put(key, shape);
        }

        return shape;
    }

    private static ConstellationShape buildConstellationShape(Constellation constellation, Vector3f position, int slotIndex, long generation) {
        // Mixing slot and generation into the seed gives the same pattern different star sizes,
        // angles and pulses each time it returns.
        int patternOffset = new LegacyRandomSource(53791L + slotIndex * 104_729L + generation * 130_363L).nextInt(10_000);
        LegacyRandomSource random = new LegacyRandomSource(constellation.seed() * 31L + patternOffset);
        float normalX = position.x;
        float normalY = position.y;
        float normalZ = position.z;
        // The tangent is the horizontal direction perpendicular to the normal, falling back to +X
        // near the poles. The bitangent is normal × tangent, so the pattern lies flat in the plane
        // tangent to the sphere.
        float tangentLength = Mth.sqrt(normalX * normalX + normalZ * normalZ);
        float tangentX = tangentLength < 0.001F ? 1F : normalZ / tangentLength;
        float tangentZ = tangentLength < 0.001F ? 0F : -normalX / tangentLength;
        float bitangentX = normalY * tangentZ;
        float bitangentY = normalZ * tangentX - normalX * tangentZ;
        float bitangentZ = -normalY * tangentX;

        ArrayList<SkyStar> stars = new ArrayList<>();

        for (ConstellationPoint point : constellation.points()) {
            float pointX = normalX + (tangentX * point.x() + bitangentX * point.y()) * SKY_SCALE;
            float pointY = normalY + bitangentY * point.y() * SKY_SCALE;
            float pointZ = normalZ + (tangentZ * point.x() + bitangentZ * point.y()) * SKY_SCALE;
            // The offset point is pushed back out to radius 100 on the sky sphere.
            float scale = StarFieldRenderer.SKY_RADIUS / Mth.sqrt(pointX * pointX + pointY * pointY + pointZ * pointZ);

            stars.add(SkyStar.create(new Vector3f(pointX * scale, pointY * scale, pointZ * scale), 1.2F + random.nextFloat() * 0.6F, random.nextFloat() * Mth.TWO_PI, random.nextFloat() * Mth.TWO_PI, 0.035F + random.nextFloat() * 0.04F));
        }

        ArrayList<ConstellationLine> lines = new ArrayList<>();
        float[] arrivals = new float[stars.size()];
        float[] departures = new float[stars.size()];

        // A star that no link touches keeps arrival equal to the link count and departure 0, so
        // its reveal value stays 0 and it is never drawn.
        Arrays.fill(arrivals, constellation.links().size());

        for (int i = 0; i < constellation.links().size(); i++) {
            ConstellationLink link = constellation.links().get(i);
            ConstellationPoint from = constellation.points().get(link.from());
            ConstellationPoint to = constellation.points().get(link.to());

            lines.add(ConstellationLine.create(stars.get(link.from()).position(), stars.get(link.to()).position(), to.x() - from.x(), to.y() - from.y(), SKY_SCALE * StarFieldRenderer.SKY_RADIUS, random.nextFloat() * Mth.TWO_PI));

            // The from-star of link i appears as line i starts and the to-star appears once that
            // line finishes. When erasing, the from-star leaves REVEAL_SPAN into line i and the
            // to-star leaves at its end.
            arrivals[link.from()] = Math.min(arrivals[link.from()], i);
            arrivals[link.to()] = Math.min(arrivals[link.to()], i + 1);
            departures[link.from()] = Math.max(departures[link.from()], i + REVEAL_SPAN);
            departures[link.to()] = Math.max(departures[link.to()], i + 1);
        }

        return new ConstellationShape(position, stars, lines, arrivals, departures, constellation.color());
    }

    private static List<Constellation> collectConstellations() {
        ArrayList<Constellation> result = new ArrayList<>();

        for (Item item : BuiltInRegistries.ITEM) {
            if (!(item instanceof IRelicItem relic)) {
                continue;
            }

            String itemKey = BuiltInRegistries.ITEM.getKey(item).toString();

            for (Map.Entry<String, AbilityTemplate> abilityEntry : relic.getDefaultRelicTemplate().getAbilities().getAbilities().entrySet()) {
                ResearchTemplate research = abilityEntry.getValue().getResearchTemplate();

                // Patterns with fewer than 3 stars or fewer than 2 links are skipped.
                if (research.getStars().size() >= 3 && research.getLinks().size() >= 2) {
                    // The seed comes from the item key and ability name, so each ability always
                    // gets the same hue and base pattern.
                    Constellation constellation = makeConstellation((itemKey + "/" + abilityEntry.getKey()).hashCode(), research);

                    if (constellation != null) {
                        result.add(constellation);
                    }
                }
            }
        }

        return result;
    }

    private static Constellation makeConstellation(int seed, ResearchTemplate research) {
        List<StarData> sourceStars = research.getStars().values().stream().sorted(Comparator.comparingInt(StarData::getIndex)).toList();
        int minX = sourceStars.stream().mapToInt(StarData::getX).min().orElse(0);
        int maxX = sourceStars.stream().mapToInt(StarData::getX).max().orElse(0);
        int minY = sourceStars.stream().mapToInt(StarData::getY).min().orElse(0);
        int maxY = sourceStars.stream().mapToInt(StarData::getY).max().orElse(0);
        // Patterns whose stars all share one point have a span of 0 and are rejected.
        int span = Math.max(maxX - minX, maxY - minY);

        if (span <= 0) {
            return null;
        }

        float centerX = (minX + maxX) * 0.5F;
        float centerY = (minY + maxY) * 0.5F;
        HashMap<Integer, Integer> indexMap = new HashMap<>();
        ArrayList<ConstellationPoint> points = new ArrayList<>();

        for (int i = 0; i < sourceStars.size(); i++) {
            StarData star = sourceStars.get(i);

            indexMap.put(star.getIndex(), i);
            // Coordinates are scaled so the larger axis spans -1 to 1, with y negated. For
            // example, x from 10 to 30 and y from 0 to 10 give span 20 and centre (20, 5), so star
            // (30, 0) maps to (1, 0.5).
            points.add(new ConstellationPoint((star.getX() - centerX) / span * 2F, (centerY - star.getY()) / span * 2F));
        }

        ArrayList<ConstellationLink> links = new ArrayList<>();

        for (Map.Entry<Integer, Integer> entry : research.getLinks().entries()) {
            Integer from = indexMap.get(entry.getKey());
            Integer to = indexMap.get(entry.getValue());

            // Links to unknown star indexes and self-links are dropped, and at least two must
            // remain.
            if (from != null && to != null && !from.equals(to)) {
                links.add(new ConstellationLink(from, to));
            }
        }

        if (links.size() < 2) {
            return null;
        }

        // Hue comes from the seed at saturation 0.76 and full value. The secondary colour is the
        // same tone moved 35% toward white.
        float hue = new LegacyRandomSource(seed).nextFloat();
        int rgb = Mth.hsvToRgb(hue, 0.76F, 1F);
        OctoColor tone = new OctoColor(0xFF000000 | rgb);

        return new Constellation(seed, points, links, new StarColors(tone, tone.lerp(OctoColor.WHITE, 0.35F)));
    }

    /**
     * The stride starts at 7 and increases until it is coprime with size; size 14 rejects 7 and 8
     * and returns 9.
     */
    private static int findStride(int size) {
        int stride = 7;

        while (size > 1 && gcd(stride, size) != 1) {
            stride++;
        }

        return stride;
    }

    private static int gcd(int first, int second) {
        return second == 0 ? first : gcd(second, first % second);
    }

    /**
     * The position is recomputed from the star's pitch and yaw accessors rather than from its
     * current position, so wobble of up to STAR_DRIFT does not build up from frame to frame.
     */
    private static void drift(SkyStar star, double time) {
        float x = STAR_DRIFT * wave(time, star.pulseSpeed() * 0.7F, star.pulseOffset());
        float y = STAR_DRIFT * wave(time, star.pulseSpeed() * 0.85F, star.angle());
        float horizontal = StarFieldRenderer.SKY_RADIUS * star.sinPitch() - x * star.cosPitch();

        star.position().set(horizontal * star.sinYaw() - y * star.cosYaw(), StarFieldRenderer.SKY_RADIUS * star.cosPitch() + x * star.sinPitch(), horizontal * star.cosYaw() + y * star.sinYaw());
    }

    private static float wave(double time, float speed, float offset) {
        return (float) Math.sin(time * speed + offset);
    }

    private static void addStarSpark(BufferBuilder buffer, Matrix4f matrix, SkyStar star, float scale, double renderTime, OctoColor tone, float alpha) {
        // A spark shows only in the first quarter of each pulse cycle. Its brightness, sin(2 *
        // spark), rises and falls back to 0 at HALF_PI as it moves from 5 to 10 pixels out.
        float spark = (float) ((renderTime * star.pulseSpeed() + star.angle()) % Mth.TWO_PI);

        if (spark >= Mth.HALF_PI) {
            return;
        }

        float pixel = star.size() * scale * 2F / 16F;
        float angle = star.pulseOffset() + (float) (renderTime * 0.012 % Mth.TWO_PI);
        float distance = pixel * (5F + 5F * spark);
        float x = Mth.cos(angle) * distance;
        float y = Mth.sin(angle) * distance;
        float brightness = alpha * Mth.sin(spark * 2F);

        // The corners run (-,-), (-,+), (+,+), (+,-), so each spark is one quad, a pixel wide,
        // going around its edge.
        for (int i = 0; i < 4; i++) {
            float dx = ((i & 2) - 1) * pixel * 0.5F;
            float dy = (((i + 1) & 2) - 1) * pixel * 0.5F;

            star.vertex(buffer, matrix, x + dx, y + dy).setColor(tone.r(), tone.g(), tone.b(), brightness);
        }
    }

    private static void addConstellationLines(BufferBuilder buffer, Matrix4f matrix, List<ConstellationLine> lines, float drawProgress, float eraseProgress, double renderTime, OctoColor tone, float alpha, boolean glow) {
        for (int i = 0; i < lines.size(); i++) {
            float start = Math.max(0F, eraseProgress - i);
            float end = Math.min(1F, drawProgress - i);

            if (start >= end) {
                continue;
            }

            ConstellationLine line = lines.get(i);

            if (glow) {
                // For flat GUI lines the side vector is the in-plane perpendicular. For sky lines
                // it is from × to, which is normal to the plane through both endpoints and the
                // origin.
                if (line.from().z == 0F && line.to().z == 0F) {
                    line.side().set(line.from().y - line.to().y, line.to().x - line.from().x, 0F).normalize();
                } else {
                    line.from().cross(line.to(), line.side()).normalize();
                }
            }

            addConstellationLine(buffer, matrix, line, start, end, renderTime, tone, alpha, glow);
        }
    }

    private static void addConstellationLine(BufferBuilder buffer, Matrix4f matrix, ConstellationLine line, float start, float end, double renderTime, OctoColor tone, float alpha, boolean glow) {
        float length = line.from().distance(line.to());
        float rise = length * line.rise();
        // Each pixel step is at least PIXEL_SIZE, or the rise divided by the step count if that is
        // larger.
        float pixel = Math.max(PIXEL_SIZE, Math.abs(rise) / line.steps());
        // Core brightness scales with the visible fraction of the line, so a line that is half
        // drawn is half as bright, with a slow pulse between 0.9 and 1.
        float brightness = glow ? 0F : alpha * (end - start) * (0.9F + 0.1F * wave(renderTime, 0.031F, line.pulseOffset()));

        for (int step = 0; step <= line.steps(); step++) {
            // Step k covers progress from (k - 0.5) / steps to (k + 0.5) / steps, clipped to the
            // visible range. Steps 0 and steps are half-width at the ends.
            float left = Math.max(start, (step - 0.5F) / line.steps());
            float right = Math.min(end, (step + 0.5F) / line.steps());

            if (left >= right) {
                continue;
            }

            float row = (float) step / line.steps();

            for (int i = 0; i < 4; i++) {
                float progress = (i == 0 || i == 3) ? left : right;
                float proximity = Math.abs(2F * progress - 1F);
                float side = i < 2 ? 1F : -1F;
                // proximity is 0 at the middle of the line and 1 at its ends, so core lines widen
                // from 0.5 to 0.85 pixels and brighten toward the stars. Glow quads extend 15.5
                // pixels on one side and 16.5 on the other.
                float edge = glow ? side * 16F - 0.5F : side * (0.5F + 0.35F * proximity);
                // Subtracting the true rise at this progress and adding the row's rise holds each
                // step flat. The offset is then split into shifts along and across the line so
                // that steps move purely along the minor axis.
                float offset = (row - progress) * rise + pixel * edge;
                VertexConsumer vertex = line.vertex(buffer, matrix, progress + offset * line.rise() / length, offset * line.run());

                if (glow) {
                    // Glow vertices sample one texture column, with v running from 0 on one side
                    // to 1 on the other.
                    vertex.setUv(LINE_GLOW_U, i < 2 ? 0F : 1F).setColor(tone.r(), tone.g(), tone.b(), alpha);
                } else {
                    vertex.setColor(tone.r(), tone.g(), tone.b(), brightness * Mth.lerp(proximity, 0.4F, 1F));
                }
            }
        }
    }

    private record ConstellationPoint(float x, float y) {}

    private record ConstellationLink(int from, int to) {}

    private record Constellation(int seed, List<ConstellationPoint> points, List<ConstellationLink> links, StarColors color) {}

    private record ConstellationShape(
            Vector3f direction,
            List<SkyStar> stars,
            List<ConstellationLine> lines,
            float[] arrivals,
            float[] departures,
            StarColors color
    ) {
        private float reveal(int index, float drawProgress, float eraseProgress) {
            // A star fades in over the REVEAL_SPAN before its arrival and fades out over the span
            // before its departure. For arrival 2, drawProgress 1.825 gives 0.5 and 2 gives full.
            float appeared = Mth.clamp((drawProgress - arrivals[index]) / REVEAL_SPAN + 1F, 0F, 1F);
            float remaining = Mth.clamp((departures[index] - eraseProgress) / REVEAL_SPAN, 0F, 1F);

            return Math.min(appeared, remaining);
        }
    }

    public record ConstellationLine(
            Vector3f from,
            Vector3f to,
            Vector3f side,
            float run,
            float rise,
            int steps,
            float pulseOffset
    ) {
        private static ConstellationLine create(Vector3f from, Vector3f to, float dx, float dy, float scale, float pulseOffset) {
            // The major axis becomes run and the minor axis becomes rise, both normalised by
            // length. With dx 1, dy 0.3 and scale 15, the line is horizontal with
            // round(18.75) = 19 steps; at scale 1, GUI links get one step per PIXEL_SIZE of rise.
            boolean horizontal = Math.abs(dx) >= Math.abs(dy);
            float length = Mth.sqrt(dx * dx + dy * dy);
            float run = horizontal ? dx : dy;
            float rise = horizontal ? dy : -dx;
            int steps = Math.max(1, Math.round(Math.abs(rise) * scale / PIXEL_SIZE));

            return new ConstellationLine(from, to, new Vector3f(), run / length, rise / length, steps, pulseOffset);
        }

        public static void addGuiLink(List<ConstellationLine> lines, float x, float y, float toX, float toY, float pulseOffset) {
            // Identical endpoints are skipped so that the side vector never comes from a
            // zero-length line.
            if (x == toX && y == toY) {
                return;
            }

            Vector3f from = new Vector3f(x, y, 0F).mul(PIXEL_SIZE);
            Vector3f to = new Vector3f(toX, toY, 0F).mul(PIXEL_SIZE);

            lines.add(create(from, to, to.x - from.x, to.y - from.y, 1F, pulseOffset));
        }

        public static void addLink(List<ConstellationLine> lines, Vector3f from, Vector3f to, float pulseOffset) {
            // Only links whose two endpoints both have negative z are kept. The caller's vectors
            // are normalised in place to radius 100, and y is inverted for the 2D direction.
            if (from.z >= 0F || to.z >= 0F) {
                return;
            }

            from.normalize(StarFieldRenderer.SKY_RADIUS);
            to.normalize(StarFieldRenderer.SKY_RADIUS);

            float dx = to.x - from.x;
            float dy = from.y - to.y;

            // Links shorter than one pixel in 2D are dropped.
            if (dx * dx + dy * dy >= PIXEL_SIZE * PIXEL_SIZE) {
                lines.add(create(from, to, dx, dy, 1F, pulseOffset));
            }
        }

        private VertexConsumer vertex(BufferBuilder buffer, Matrix4f matrix, float progress, float offset) {
            // Progress interpolates between the endpoints, and offset moves the vertex along the
            // precomputed side vector.
            return buffer.addVertex(matrix, Mth.lerp(progress, from.x, to.x) + side.x * offset, Mth.lerp(progress, from.y, to.y) + side.y * offset, Mth.lerp(progress, from.z, to.z) + side.z * offset);
        }
    }
}
