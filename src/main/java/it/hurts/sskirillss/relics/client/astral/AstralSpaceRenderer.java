/*
 * Draws the full-screen astral scene, either into AstralSceneBuffer or into the current target.
 * render saves the projection and model-view state and clears the target. It draws the dome, star
 * field and constellations without depth, then the items and effects with depth, then a vignette,
 * and restores the saved state. renderItems keeps per-entry smoothing state in the static VISUALS
 * map across frames, keyed by entry id. It uses that state for culling, tooltips, attraction
 * links, additive glow cores, the items themselves and items in flight. lastFrameTime carries the
 * previous frame's time so each frame can ease values by a bounded dt.
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import it.hurts.octostudios.octolib.util.OctoColor;
import it.hurts.sskirillss.relics.client.renderer.sky.AstralSprites;
import it.hurts.sskirillss.relics.client.renderer.sky.ConstellationRenderer;
import it.hurts.sskirillss.relics.client.renderer.sky.StarFieldRenderer;
import it.hurts.sskirillss.relics.client.screen.description.relic.widgets.BigRelicCardWidget;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import static org.lwjgl.opengl.GL11.GL_COLOR_BUFFER_BIT;
import static org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT;

/**
 * Полноэкранный рендер астрал-пространства: купол, звёздное поле, созвездия, предметы,
 * эффекты и виньетка.
 */
public class AstralSpaceRenderer {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Base world size of an item, later scaled by birth, hover and pulse.
     */
    private static final float ITEM_SIZE = 1.1F;
    /** Размер текстуры свечения ядра ({@link AstralSprites#STAR_GLOW}) — для пересчёта радиуса. */
    private static final float GLOW_TEXTURE_SIZE = 32F;
    /**
     * Fallback glow tint for items whose colour has no brightness, and the base that getGlowColor
     * blends item colours into.
     */
    private static final int GLOW_COLOR = 0x7596FF;
    /**
     * Alpha of every glow-core quad: 0x99 is 153 of 255.
     */
    private static final int GLOW_ALPHA = 0x99;

    /**
     * Per-entry render state that survives between frames; renderItems removes ids that are no
     * longer in the entry list.
     */
    private static final Map<UUID, ItemVisual> VISUALS = new HashMap<>();

    /**
     * Previous value of AstralSpace.getTime(), used to derive the per-frame dt.
     */
    private static float lastFrameTime;

    /**
     * hover, matchGlow and mergeGlow are eased values in 0..1. position, mergeTarget, glowSize and
     * visible are rewritten for every entry each frame, while model, glowColor, size, fog, yaw and
     * roll are refreshed only when the entry passes culling.
     */
    private static class ItemVisual {
        boolean visible;
        BakedModel model;
        Vec3 position;
        float hover;
        float matchGlow;
        float size;
        float fog;
        float glowSize;
        int glowColor;
        float mergeTarget;
        float mergeGlow;
        float yaw;
        float roll;
    }

    /**
     * When useFbo is true, the scene is drawn into AstralSceneBuffer and the main render target is
     * bound for writing again before returning.
     */
    public static void render(Matrix4f pose, Matrix4f projection, float partialTick, boolean useFbo) {
        if (MC.player == null || MC.level == null)
            return;

        if (useFbo)
            AstralSceneBuffer.bind();

        float time = AstralSpace.getTime();
        // dt is clamped so a pause or a time reset cannot cause a huge easing step: a 0.5 jump
        // becomes 0.1, and a negative jump becomes 0.
        float dt = Mth.clamp(time - lastFrameTime, 0F, 0.1F);
        lastFrameTime = time;

        Vec3 camera = AstralSpace.getCamera(partialTick);
        AstralPalette palette = AstralSpace.getPalette();
        List<AstralSatchelItem.Entry> entries = AstralMotion.getRenderEntries();

        // Скорость камеры сужает поле зрения
        Matrix4f proj = new Matrix4f(projection);
        // Speed 0.2 gives 1 - 0.5 * 0.13 = 0.935, and any speed of 0.4 or more gives 0.87. Scaling
        // m00 and m11 by this factor shrinks everything on screen around its centre.
        float zoom = 1F - Mth.clamp(AstralSpace.getSpeed(partialTick) / 0.4F, 0F, 1F) * 0.13F;
        proj.m00(proj.m00() * zoom);
        proj.m11(proj.m11() * zoom);

        // These are restored at the end so the caller's rendering is unaffected.
        Matrix4f prevProjection = RenderSystem.getProjectionMatrix();
        VertexSorting prevSorting = RenderSystem.getVertexSorting();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();

        RenderSystem.setProjectionMatrix(proj, VertexSorting.DISTANCE_TO_ORIGIN);
        // The model-view stack is reset to identity because the view rotation is applied through
        // pose inside each draw; it is popped again before returning.
        modelView.pushMatrix();
        modelView.identity();
        RenderSystem.applyModelViewMatrix();
        FogRenderer.setupNoFog();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        OctoColor clear = palette.clearColor();
        RenderSystem.clearColor(clear.r(), clear.g(), clear.b(), clear.a());
        // Clears colour and depth of whichever target is bound, so the scene starts on the
        // palette's clear colour.
        RenderSystem.clear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);

        // Background layers draw without depth test or writes so they can never hide items drawn
        // later.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        // 1. Купол
        float hurt = MC.player.hurtTime > 0 ? (MC.player.hurtTime - partialTick) / MC.player.hurtDuration : 0F;
        AstralDomeRenderer.render(pose, time, camera, hurt, (float) AstralSpace.getRadius(), palette);

        // Row 0 and row 1 of the view rotation, that is the camera's right and up axes in world
        // space, used to face billboard sprites toward the camera.
        Vector3f right = new Vector3f(pose.m00(), pose.m10(), pose.m20());
        Vector3f up = new Vector3f(pose.m01(), pose.m11(), pose.m21());
        PoseStack perspective = new PoseStack();
        perspective.mulPose(pose);
        // With the camera translation folded in, later draws pass world positions directly.
        perspective.translate(-camera.x, -camera.y, -camera.z);

        // 2. Звёздное поле + созвездия
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        AstralPalette.Stars stars = palette.stars();
        // Constellations use a sky matrix driven by time of day, while the star field uses the
        // camera-relative pose.
        Matrix4f sky = StarFieldRenderer.skyMatrix(pose, MC.level.getTimeOfDay(partialTick));
        StarFieldRenderer.renderSpace(perspective.last().pose(), right, up, time, stars.background(),
            stars.fog());
        ConstellationRenderer.render(sky, (double) MC.level.getGameTime() + partialTick, stars.constellations(),
            1F, true);

        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();

        // 3. Цель взгляда, затем предметы
        int aimed = AstralSpace.updateAim(entries, camera, partialTick);
        renderItems(perspective, entries, partialTick, time, dt, aimed, camera, proj, pose, right, up, useFbo);

        // 4. Эффекты — без записи глубины
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.depthMask(false);
        AstralFX.render(perspective, right, up, partialTick, time);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();

        // 5. Виньетка
        RenderSystem.setProjectionMatrix(new Matrix4f(), VertexSorting.ORTHOGRAPHIC_Z);
        renderOverlay();

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();

        if (useFbo) {
            RenderSystem.disableBlend();
            MC.getMainRenderTarget().bindWrite(true);
        }

        // Undo the model-view push and projection override from the start of render.
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(prevProjection, prevSorting);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Runs in this order: update and cull every entry's visual, add tooltips, build attraction
     * links, draw additive glow cores and links, draw items tinted by fog, and finally draw flying
     * items.
     */
    private static void renderItems(PoseStack perspective, List<AstralSatchelItem.Entry> entries, float partialTick,
                                    float time, float dt, int aimed,
                                    Vec3 camera, Matrix4f proj, Matrix4f pose,
                                    Vector3f right, Vector3f up, boolean useFbo) {
        MultiBufferSource.BufferSource buffers = MC.renderBuffers().bufferSource();
        // The dome radius also sets the fog falloff distance.
        float radius = (float) AstralSpace.getRadius();

        // Maps camera-relative positions to clip space for culling and for tooltip screen
        // coordinates.
        Matrix4f projView = new Matrix4f(proj).mul(pose);
        // The inverse of the view rotation, so every item model faces the camera.
        // setFromNormalized expects the pose's 3x3 part to be a pure rotation.
        Quaternionf upright = new Quaternionf().setFromNormalized(pose).conjugate();

        Window window = MC.getWindow();
        // Half the screen size in GUI-scaled units, matching the coordinates given to
        // AstralTooltip.
        float halfW = (float) (window.getWidth() / window.getGuiScale()) * 0.5F;
        float halfH = (float) (window.getHeight() / window.getGuiScale()) * 0.5F;

        // In the flawless state every glow becomes 0xFFB840 and items get a warm fog tint instead
        // of a blue one.
        boolean flawless = AstralSpace.isVisuallyFlawless();
        // Per-unit offset along right+up; scaled by a glow size, it moves each glow quad's start
        // point off the item centre.
        Vector3f glowCorner = new Vector3f(right).add(up).div(GLOW_TEXTURE_SIZE);
        Matrix4f basis = perspective.last().pose();

        HashSet<UUID> alive = new HashSet<>();

        AstralSatchelItem.Entry aimedEntry = aimed < 0 ? null : entries.get(aimed);
        AstralTooltip.beginFrame(aimedEntry == null ? null : aimedEntry.id(), time, projView, camera);

        for (int i = 0; i < entries.size(); i++) {
            AstralSatchelItem.Entry entry = entries.get(i);
            UUID id = entry.id();
            // A new id gets a zeroed visual, so its hover and glows ease in from 0.
            ItemVisual visual = VISUALS.computeIfAbsent(id, key -> new ItemVisual());
            // Предметы, совпадающие с целью взгляда, подсвечиваются
            boolean twin = aimedEntry != null && i != aimed
                && ItemStack.isSameItemSameComponents(entry.stack(), aimedEntry.stack());
            alive.add(id);

            float target = i == aimed ? 1F : 0F;
            // Exponential easing: dt 1/60 moves hover about 23% of the way to its target. Any dt
            // of 1/14 or more snaps it straight to the target.
            float aimPull = Mth.clamp(dt * 14F, 0F, 1F);
            visual.hover = Mth.lerp(aimPull, visual.hover, target);
            // Linear easing at 5 units per time unit, so a twin highlight fades fully in or out
            // over 0.2.
            visual.matchGlow = Mth.approach(visual.matchGlow, twin ? 1F : 0F, dt * 5F);
            float t = visual.hover;

            Vec3 position = AstralMotion.getPosition(entry, partialTick, t);
            Vector4f clip = new Vector4f((float) (position.x - camera.x), (float) (position.y - camera.y),
                (float) (position.z - camera.z), 1F);
            projView.transform(clip);

            float birth = AstralMotion.getBirth(entry);
            // For example, birth 1, full hover and pulse 1 give 1.1 * 1.08 = 1.188.
            float size = ITEM_SIZE * birth * (1F + 0.08F * t) * AstralMotion.getPulse(id);
            // Дальние предметы тускнеют в тумане
            float fog = Mth.clamp(1.15F - (float) camera.distanceTo(position) / (radius * 1.6F), 0F, 1F);
            fog = Mth.lerp(Math.max(t, visual.matchGlow), fog, 1F);

            visual.position = position;
            // Reset each frame; only pairs that are currently attracting set it again below.
            visual.mergeTarget = 0F;
            // sqrt softens the fog effect: fog 0.25 halves the glow instead of quartering it.
            visual.glowSize = size * (1.85F + t * 0.35F) * Mth.sqrt(fog);
            // Отбраковываем по наибольшему из размеров предмета и свечения
            float clipExtent = Math.max(size, visual.glowSize);
            // Points behind the camera have w <= 0. The clip box is widened by the projected
            // extent so partly visible items and glows are kept.
            visual.visible = size > 0F && clip.w > 0F
                && Math.abs(clip.x) < clip.w + clipExtent * proj.m00()
                && Math.abs(clip.y) < clip.w + clipExtent * proj.m11();
            // Position was already stored, so attraction links can still reach an item that is
            // culled this frame.
            if (!visual.visible)
                continue;

            // Stable per-id phase in 0..25.5 so items do not sway in step.
            float sway = (id.hashCode() & 255) * 0.1F;
            // Наклон в сторону скольжения
            float slide = AstralMotion.getSlideEnergy(id);
            visual.model = MC.getItemRenderer().getModel(entry.stack(), MC.level, null, 0);
            visual.glowColor = flawless ? 0xFFB840 : getGlowColor(entry.stack(), visual.model);
            visual.size = size;
            visual.fog = fog;
            // Idle sway of up to 18° for yaw and 3.5° for roll fades out as hover reaches 1; slide
            // energy adds a lean on top.
            visual.yaw = Mth.sin(time * 0.75F + sway) * 18F * (1F - t) + slide * 25F;
            visual.roll = Mth.sin(time * 1.1F + sway) * 3.5F * (1F - t) - slide * 14F;

            // Clip space to GUI coordinates, with y flipped so it grows downward.
            float screenX = (1F + clip.x / clip.w) * halfW;
            float screenY = (1F - clip.y / clip.w) * halfH;
            float screenSize = size * proj.m11() * halfH / (2F * clip.w);
            // Тултип гаснет при скольжении
            AstralTooltip.add(entry, screenX, screenY, screenSize,
                birth * (1F - slide));
        }

        // Drops state for entries that no longer exist, so VISUALS cannot grow without bound.
        VISUALS.keySet().retainAll(alive);

        // Нити между притягивающимися парами
        ArrayList<ConstellationRenderer.ConstellationLine> linkLines = new ArrayList<>(
            AstralMotion.getAttractions().size());
        for (AstralSatchelItem.MergePair pair : AstralMotion.getAttractions()) {
            if (!AstralMotion.isAttracting(pair))
                continue;
            ItemVisual a = VISUALS.get(pair.first());
            ItemVisual b = VISUALS.get(pair.second());
            // Both ends need a visual from this frame, and at least one end must be on screen.
            if (a == null || b == null || (!a.visible && !b.visible))
                continue;
            double gap = a.position.distanceTo(b.position);
            // Gap 5 or more gives 0, 0.35 or less gives 1, and gap 2.675 gives 0.5, which makes
            // glow 0.75.
            double t = Mth.clamp((5D - gap) / 4.65D, 0D, 1D);
            // Свечение растёт по мере сближения
            float glow = 0.5F + 0.5F * (float) t;
            // If an id belongs to several attracting pairs, the last pair processed sets its
            // target.
            a.mergeTarget = b.mergeTarget = glow;
            // Endpoints go through basis into camera space; the phase comes from the first id's
            // hash.
            ConstellationRenderer.ConstellationLine.addLink(linkLines,
                basis.transformPosition(a.position.toVector3f()),
                basis.transformPosition(b.position.toVector3f()),
                (pair.first().hashCode() & 255) * 0.1F);
        }

        // 3a. Ядра свечения — одним аддитивным батчем, до предметов
        RenderSystem.enableBlend();
        // Additive blending without depth writes, so cores brighten what lies behind them and
        // never hide the items drawn next.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        BufferBuilder glow = AstralSprites.begin(AstralSprites.STAR_GLOW);
        for (ItemVisual visual : VISUALS.values()) {
            // Eased even for culled visuals, so the merge glow keeps decaying while off screen.
            visual.mergeGlow = Mth.approach(visual.mergeGlow, visual.mergeTarget, dt * 5F);
            if (!visual.visible)
                continue;
            Vec3 pos = visual.position;
            float glowSize = visual.glowSize;
            AstralSprites.quad(glow, basis, pos.x - glowCorner.x * glowSize,
                pos.y - glowCorner.y * glowSize, pos.z - glowCorner.z * glowSize,
                right, up, glowSize, 0F, visual.glowColor, GLOW_ALPHA);
            // Совпадение с целью и притяжение усиливают ядро
            float boost = Mth.lerp(visual.mergeGlow, 0.6F * visual.matchGlow, 1F);
            if (boost > 0F) {
                float boostSize = glowSize * Mth.sqrt(boost);
                AstralSprites.quad(glow, basis, pos.x - glowCorner.x * boostSize,
                    pos.y - glowCorner.y * boostSize, pos.z - glowCorner.z * boostSize,
                    right, up, boostSize, 0F, visual.glowColor, GLOW_ALPHA);
            }
        }
        AstralSprites.end(glow);
        ConstellationRenderer.renderLinks(linkLines, (double) MC.level.getGameTime() + partialTick,
            AstralSpace.getPalette().stars().links());

        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();

        // 3b. Предметы поверх ядер
        Lighting.setupFor3DItems();
        for (AstralSatchelItem.Entry entry : entries) {
            // Never null here, because every entry was added this frame and survived retainAll.
            ItemVisual visual = VISUALS.get(entry.id());
            if (!visual.visible)
                continue;

            // Дальние предметы темнеют в тумане
            float fog = visual.fog;
            // Fog 1 gives white; fog 0 gives (0.85, 0.66, 0.4) in the flawless state and (0.55,
            // 0.5, 0.85) otherwise.
            if (flawless) RenderSystem.setShaderColor(Mth.lerp(fog, 0.85F, 1F),
                Mth.lerp(fog, 0.66F, 1F), Mth.lerp(fog, 0.4F, 1F), 1F);
            else RenderSystem.setShaderColor(Mth.lerp(fog, 0.55F, 1F), Mth.lerp(fog, 0.5F, 1F),
                Mth.lerp(fog, 0.85F, 1F), 1F);
            renderItem(perspective, buffers, entry.stack(), visual.model, visual.position, upright, visual.size,
                visual.yaw, visual.roll, useFbo);
        }
        // Reset so the flying items and later passes are not tinted.
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

        // Предметы в полёте
        for (AstralMotion.Flyer flyer : AstralMotion.getFlyers()) {
            // Flyers shrink to nothing as progress reaches 1, and their roll swings to -18° at the
            // halfway point.
            float progress = AstralMotion.getFlyerProgress(flyer);
            Vec3 position = AstralMotion.getFlyerPosition(flyer, partialTick);
            BakedModel model = MC.getItemRenderer().getModel(flyer.stack(), MC.level, null, 0);
            renderItem(perspective, buffers, flyer.stack(), model, position, upright, ITEM_SIZE * (1F - progress),
                0F, -18F * Mth.sin(progress * (float) Math.PI), useFbo);
        }
    }

    /** Цвет свечения = цвет предмета (тинт × цвет контента), приведённый к чистому оттенку. */
    static int getGlowColor(ItemStack stack, BakedModel model) {
        // Multiplies the model's colour by the stack's tint for layer 0.
        int tint = FastColor.ARGB32.multiply(BigRelicCardWidget.getItemColor(model),
            MC.getItemColors().getColor(stack, 0));
        int r = FastColor.ARGB32.red(tint);
        int g = FastColor.ARGB32.green(tint);
        int b = FastColor.ARGB32.blue(tint);
        // Scales the brightest channel up to 255 to keep only the hue: (60, 30, 0) becomes (255,
        // 127, 0) with integer division. The result is then blended with GLOW_COLOR at factor
        // 0.75.
        int max = Math.max(r, Math.max(g, b));
        // A black tint has no hue to scale, so the fallback colour is used.
        if (max == 0)
            return GLOW_COLOR;
        return AstralSprites.mix(GLOW_COLOR, FastColor.ARGB32.color(r * 255 / max, g * 255 / max, b * 255 / max),
            0.75F);
    }

    private static void renderItem(PoseStack perspective, MultiBufferSource.BufferSource buffers,
                                   ItemStack stack, BakedModel model, Vec3 position, Quaternionf upright,
                                   float size, float yaw, float roll, boolean useFbo) {
        // Order matters: translate to the world position, cancel the view rotation, apply yaw
        // about Y, then roll about Z, then scale uniformly.
        perspective.pushPose();
        perspective.translate(position.x, position.y, position.z);
        perspective.mulPose(upright);
        perspective.mulPose(Axis.YP.rotationDegrees(yaw));
        perspective.mulPose(Axis.ZP.rotationDegrees(roll));
        perspective.scale(size, size, size);
        MC.getItemRenderer().render(stack, ItemDisplayContext.GUI, false, perspective, buffers,
            LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, model);
        perspective.popPose();
        // Flushing after every item makes each item draw with the shader colour set just before
        // it. Rebinding afterwards keeps later draws in the offscreen buffer.
        buffers.endBatch();
        if (useFbo)
            AstralSceneBuffer.bind();
    }

    /**
     * Draws a ring of quads from radius 0.62 to 1.6 in clip units. Inner vertices are the vignette
     * colour with alpha cleared, and outer vertices are the full colour. An outer radius of 1.6
     * goes past the screen corners at about 1.41, so the corners are covered.
     */
    private static void renderOverlay() {
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // Кольцевой градиент виньетки: от прозрачного внутреннего края к цвету палитры
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR);
        // 40 segments of 9° each.
        int seg = 40;
        float inner = 0.62F;
        float outer = 1.6F;
        int tint = AstralSpace.getPalette().vignette().getARGB();
        // Same RGB with the alpha byte zeroed, so the gradient fades only in opacity.
        int tintClear = tint & 0xFFFFFF;
        for (int i = 0; i < seg; i++) {
            float a1 = 2F * (float) Math.PI * i / seg;
            float a2 = 2F * (float) Math.PI * (i + 1) / seg;
            // z -0.5 lies inside the clip depth range under the identity projection.
            buffer.addVertex(Mth.cos(a1) * inner, Mth.sin(a1) * inner, -0.5F).setColor(tintClear);
            buffer.addVertex(Mth.cos(a1) * outer, Mth.sin(a1) * outer, -0.5F).setColor(tint);
            buffer.addVertex(Mth.cos(a2) * outer, Mth.sin(a2) * outer, -0.5F).setColor(tint);
            buffer.addVertex(Mth.cos(a2) * inner, Mth.sin(a2) * inner, -0.5F).setColor(tintClear);
        }
        MeshData vignette = buffer.build();
        // build returns null when nothing was added, so the draw is guarded.
        if (vignette != null)
            BufferUploader.drawWithShader(vignette);
    }
}
