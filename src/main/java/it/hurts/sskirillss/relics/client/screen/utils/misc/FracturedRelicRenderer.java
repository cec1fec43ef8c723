/*
 * Draws a relic item through the fracture shader. The item is first rendered into an offscreen
 * texture, which is then drawn as a 64x64 quad with stress, impact, burst and crack directions
 * passed as uniforms. The capture repeats every frame until the burst begins and is then frozen,
 * so the shattering animates the last image. The texture and crack layout last until close(),
 * after which the next capture creates a new target and rolls new cracks.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

class FracturedRelicRenderer {
    static final int CRACK_COUNT = 5;
    /**
     * Crack vectors as x, y pairs, one pair per crack, passed to the shader as Cracks.
     */
    private final float[] cracks = new float[CRACK_COUNT * 2];
    private TextureTarget target;
    /**
     * Set once a capture is taken with burst above zero; later frames reuse that capture.
     */
    private boolean frozen;

    public boolean render(GuiGraphics graphics, ItemStack stack, float stress, float impact, float burst) {
        var shader = RelicsCoreShaders.RELIC_FRACTURE_SHADER;
        // Returns false when the shader has not been loaded, so the caller can fall back.
        if (shader == null) return false;

        // Pending GUI draws are flushed first so they are not drawn under the state changed below.
        graphics.flush();
        if (!this.frozen) {
            this.captureItem(graphics, stack);
            // The capture taken on the first burst frame is the last one.
            this.frozen = burst > 0F;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(() -> shader);
        // captureItem creates the target on the first call, so it exists here.
        RenderSystem.setShaderTexture(0, this.target.getColorTextureId());

        shader.safeGetUniform("Stress").set(stress);
        shader.safeGetUniform("Impact").set(impact);
        shader.safeGetUniform("Burst").set(burst);
        shader.safeGetUniform("Cracks").set(this.cracks);

        var matrix = graphics.pose().last().pose();
        var builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);

        // A 64x64 quad centred on the current pose origin. The capture's rows run bottom-up, so
        // the quad's top samples v=1.
        builder.addVertex(matrix, -32F, -32F, 0F).setUv(0F, 1F);
        builder.addVertex(matrix, -32F, 32F, 0F).setUv(0F, 0F);
        builder.addVertex(matrix, 32F, 32F, 0F).setUv(1F, 0F);
        builder.addVertex(matrix, 32F, -32F, 0F).setUv(1F, 1F);

        BufferUploader.drawWithShader(builder.buildOrThrow());

        // Restores depth testing and blending for the GUI drawing that follows.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        return true;
    }

    private void captureItem(GuiGraphics graphics, ItemStack stack) {
        var minecraft = Minecraft.getInstance();
        var itemRenderer = minecraft.getItemRenderer();
        var model = itemRenderer.getModel(stack, minecraft.level, minecraft.player, 0);
        var sprite = model.getParticleIcon(ModelData.EMPTY).contents();

        // Twice the sprite size, e.g. a 16x16 sprite gives a 32x32 target.
        var width = sprite.width() * 2;
        var height = sprite.height() * 2;

        // Cracks are rolled only when the target is created, so they stay fixed for the whole
        // effect.
        if (this.target == null) {
            this.target = new TextureTarget(width, height, true, Minecraft.ON_OSX);
            this.target.setClearColor(0F, 0F, 0F, 0F);

            // Crack directions spread evenly around the item with a random offset
            var random = minecraft.player.getRandom();
            var angle = random.nextFloat() * Mth.TWO_PI;
            for (var crack = 0; crack < CRACK_COUNT; crack++) {
                // Each crack sits a fifth of a turn (72 degrees) from the previous one, measured
                // from a random base and jittered by up to a quarter of that spacing, with a
                // length of 0.74 to 1.
                var theta = angle + (crack + Mth.randomBetween(random, -0.25F, 0.25F)) * Mth.TWO_PI / CRACK_COUNT;
                var radius = Mth.randomBetween(random, 0.74F, 1F);

                this.cracks[2 * crack] = Mth.cos(theta) * radius;
                this.cracks[2 * crack + 1] = Mth.sin(theta) * radius;
            }
        } else if (this.target.width != width || this.target.height != height)
            this.target.resize(width, height, Minecraft.ON_OSX);

        // Projection and sorting are copied so the finally block can restore them after drawing
        // into the target.
        var projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        var sorting = RenderSystem.getVertexSorting();
        var modelView = RenderSystem.getModelViewStack();
        var pose = graphics.pose();

        modelView.pushMatrix();
        pose.pushPose();
        try {
            modelView.identity();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(-16F, 16F, 16F, -16F, -1000F, 1000F),
                    VertexSorting.ORTHOGRAPHIC_Z);

            this.target.clear(Minecraft.ON_OSX);
            this.target.bindWrite(true);
            // The pose is replaced instead of combined, so the capture ignores the item's position
            // on screen; the pushPose above keeps the caller's pose intact.
            pose.setIdentity();
            pose.scale(16F, -16F, 16F);
            // Flat item models need flat lighting, which the finally block switches back to 3D
            // item lighting.
            if (!model.usesBlockLight()) Lighting.setupForFlatItems();
            itemRenderer.render(stack, ItemDisplayContext.GUI, false, pose, graphics.bufferSource(),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, model);
            // Flushing here pushes the buffered item geometry into the target before the main
            // target is rebound.
            graphics.flush();
        } finally {
            if (!model.usesBlockLight()) Lighting.setupFor3DItems();
            pose.popPose();
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            minecraft.getMainRenderTarget().bindWrite(true);
        }
    }

    public void close() {
        // frozen is cleared even without a target, so the next effect captures again.
        this.frozen = false;
        if (this.target == null) return;

        this.target.destroyBuffers();
        // Rebinds the main target so later drawing does not go to the destroyed buffer.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        this.target = null;
    }
}
