package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/**
 * Shows an offscreen astral scene through the void shader: the scene appears inside a rift that grows with the
 * coverage, edged with the palette's rim colours.
 */
public class AstralVoidOverlay {
    /**
     * @param texture  colour texture holding the scene
     * @param coverage how far the rift has opened, 0 to 1
     * @param aspect   width over height of the covered area, so the rift stays round
     * @param viewport maps the clip-space square from -1 to 1 onto the covered area; the quad is given to the shader
     *                 in clip space
     */
    public static void render(int texture, float coverage, float aspect, AstralPalette palette, Matrix4f viewport) {
        ShaderInstance shader = RelicsCoreShaders.ASTRAL_VOID_SHADER;

        if (shader == null)
            return;

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, texture);

        shader.safeGetUniform("Coverage").set(coverage);
        shader.safeGetUniform("Aspect").set(aspect);
        shader.safeGetUniform("Time").set(AstralSpace.getTime());
        palette.applyRim(shader);

        // Texture v runs upward like clip-space y, so the scene keeps its orientation.
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(viewport, -1F, -1F, 0F).setUv(0F, 0F);
        buffer.addVertex(viewport, 1F, -1F, 0F).setUv(1F, 0F);
        buffer.addVertex(viewport, 1F, 1F, 0F).setUv(1F, 1F);
        buffer.addVertex(viewport, -1F, 1F, 0F).setUv(0F, 1F);
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        RenderSystem.enableDepthTest();
    }
}
