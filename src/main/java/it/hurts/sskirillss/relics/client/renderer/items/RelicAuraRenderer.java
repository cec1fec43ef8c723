/*
 * Draws a glowing aura behind a relic item by stacking one additive textured quad per colour
 * through a custom shader. Colours come from the item's style; outside flawless mode, a style
 * returning null falls back to accent colours extracted from the model's particle sprite and
 * cached per sprite. Flawless mode also needs gradient start and end colours from the style and
 * otherwise draws nothing. Blend, depth-mask and shader state are changed for the draw and set
 * back to defaults afterwards.
 */
package it.hurts.sskirillss.relics.client.renderer.items;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.octostudios.octolib.util.OctoColor;
import it.hurts.sskirillss.relics.client.renderer.sky.AstralSprites;
import it.hurts.sskirillss.relics.client.style.base.RelicStyle;
import it.hurts.sskirillss.relics.init.RelicsCoreShaders;
import it.hurts.sskirillss.relics.init.RelicsRelicStyles;
import it.hurts.sskirillss.relics.utils.RenderUtils;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders a star-like aura effect for relic items, using a custom shader.
 */
public class RelicAuraRenderer {
    /**
     * Used when the item has no registered style.
     */
    private static final RelicStyle DEFAULT_STYLE = new RelicStyle();
    /**
     * Extraction runs once per sprite; weak keys let entries go once the sprite is no longer
     * referenced.
     */
    private static final Map<TextureAtlasSprite, List<OctoColor>> SPRITE_COLORS = new WeakHashMap<>();

    private static final int HUE_SECTORS = 12;
    private static final int MAX_ACCENTS = 3;

    /**
     * Renders a star-like aura effect around the given {@link ItemStack}: one additive quad per aura colour.
     *
     * @param flawless if {@code true}, the style's flawless aura colours and gradient are used
     * @param model rendered model whose particle icon supplies default aura colours
     */
    public static void render(GuiGraphics graphics, Player player, ItemStack stack, BakedModel model, boolean flawless) {
        var shader = RelicsCoreShaders.RELIC_AURA_SHADER;
        var style = (RelicStyle) RelicsRelicStyles.getStyle(stack.getItem()).orElse(DEFAULT_STYLE);
        List<OctoColor> colors = flawless ? style.getFlawlessAuraColors(player, stack) : style.getAuraColors(player, stack);

        // Only the normal aura falls back to sprite colours; a null flawless list is not replaced.
        if (!flawless && colors == null)
            colors = SPRITE_COLORS.computeIfAbsent(model.getParticleIcon(ModelData.EMPTY), RelicAuraRenderer::extractAccents);

        // A null flawless list, or a sprite with no visible pixels (an empty list), skips the aura.
        if (shader == null || colors == null || colors.isEmpty()) return;

        if (flawless) {
            var start = style.getFlawlessStartColor(player, stack);
            var end = style.getFlawlessEndColor(player, stack);

            if (start != null && end != null) {
                shader.safeGetUniform("StartColor").set(start.r(), start.g(), start.b(), start.a());
                shader.safeGetUniform("EndColor").set(end.r(), end.g(), end.b(), end.a());
            } else return;
        }

        // Pending GUI draws are flushed first so they are not drawn with the aura's blend and
        // shader.
        graphics.flush();

        RenderSystem.enableBlend();
        // The colour is added without being scaled by source alpha, and depth writes are off so
        // the aura does not hide the item drawn after it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);

        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, AstralSprites.STAR_GLOW);

        // Seconds at 20 ticks per second, smoothed by the partial tick.
        float time = (player.tickCount + RenderUtils.getPartialTick(false)) / 20F;

        shader.safeGetUniform("Time").set(time);
        // Item registry ids offset the animation so different items pulse out of step; id 10 gives
        // phase 24.
        shader.safeGetUniform("Phase").set(BuiltInRegistries.ITEM.getId(stack.getItem()) * 2.4F);
        shader.safeGetUniform("LayerCount").set(colors.size());
        shader.safeGetUniform("Flawless").set(flawless ? 1 : 0);

        // Pushes the quads back along Z, scaled by the length of the pose's local Z axis (at most 1).
        var pose = new Matrix4f(graphics.pose().last().pose());
        // With an unscaled pose the quads move back 16; a pose with Z scale 0.5 moves them back 8,
        // and larger scales still move them 16.
        float depthScale = Vector3f.length(pose.m20(), pose.m21(), pose.m22());
        pose.translateLocal(0, 0, -16 * Math.min(1, depthScale));

        var tesselator = Tesselator.getInstance();
        var bufferBuilder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);

        // Each colour adds a 32 by 32 quad centred on the origin covering the whole glow texture,
        // all sent in a single draw.
        for (var tint : colors) {
            int color = tint.getARGB();
            bufferBuilder.addVertex(pose, -16, -16, 0).setUv(0, 0).setColor(color);
            bufferBuilder.addVertex(pose, -16, 16, 0).setUv(0, 1).setColor(color);
            bufferBuilder.addVertex(pose, 16, 16, 0).setUv(1, 1).setColor(color);
            bufferBuilder.addVertex(pose, 16, -16, 0).setUv(1, 0).setColor(color);
        }

        BufferUploader.drawWithShader(bufferBuilder.buildOrThrow());

        // Restores the default blend and depth writes that other GUI rendering expects.
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Distributes the icon's pixels into fixed hue bins and returns the representative colour of the
     * strongest bins. The icon is in OpenGL pixel layout (ABGR bytes in little-endian integers).
     */
    private static List<OctoColor> extractAccents(TextureAtlasSprite sprite) {
        // One slot per hue sector, each holding that sector's best pixel.
        var buckets = new Accent[HUE_SECTORS];
        float[] hsb = new float[3];
        double totalScore = 0;
        int used = 0;

        for (int y = 0; y < sprite.contents().height(); y++) {
            for (int x = 0; x < sprite.contents().width(); x++) {
                int rgba = sprite.getPixelRGBA(0, x, y);
                int alpha = FastColor.ABGR32.alpha(rgba);

                if (alpha == 0) continue;

                // Hue, saturation and brightness land in hsb as values from 0 to 1.
                Color.RGBtoHSB(FastColor.ABGR32.red(rgba), FastColor.ABGR32.green(rgba), FastColor.ABGR32.blue(rgba), hsb);

                // Alpha, saturation and brightness all raise the score, so white/grey and dark pixels score low.
                float score = alpha * hsb[1] * hsb[2] * hsb[2];
                // Hue is rounded to the nearest twelfth and 12 wraps to 0, so reds near both ends
                // share sector 0: hue 0.96 gives 11.52, rounds to 12, becomes 0.
                int sector = Math.round(hsb[0] * HUE_SECTORS) % HUE_SECTORS;

                // Each bin keeps its best-scoring pixel's hue and saturation at full brightness.
                if (buckets[sector] == null || score > buckets[sector].score()) {
                    buckets[sector] = new Accent(OctoColor.fromHSV(hsb[0], hsb[1], 1, 1), score);
                }

                // The total counts every visible pixel, including low-scoring grey ones, which
                // lowers the mean used below.
                totalScore += score;
                used++;
            }
        }

        if (used == 0) return List.of();

        double meanScore = totalScore / used;

        // Keeps bins whose best pixel scores at least the mean pixel score, strongest first, up to
        // three.
        return Arrays.stream(buckets)
                .filter(bucket -> bucket != null && bucket.score() >= meanScore)
                .sorted(Comparator.comparingDouble(Accent::score).reversed())
                .limit(MAX_ACCENTS)
                .map(Accent::color)
                .toList();
    }

    private record Accent(OctoColor color, float score) {
    }
}
