/*
 * Drives FracturedRelicRenderer through three frames and checks, through the counters and state
 * kept by the item renderer, BufferUploader, RenderTarget, Lighting and RenderSystem, several
 * results. The item is rendered twice and three meshes are uploaded, the last a four-vertex quad.
 * The fracture shader gets its uniforms, and the main target, projection and 3D item lighting are
 * restored. Closing forces a fresh capture, and a null shader makes render return false.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import it.hurts.sskirillss.relics.TestHost;
import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import org.junit.jupiter.api.Test;

class FracturedRelicRendererTest {
    @Test
    void capturesTheItemUntilTheBurstThenDrawsTheFractureQuad() {
        TestHost.player();
        var minecraft = Minecraft.getInstance();
        var graphics = new GuiGraphics(minecraft, new MultiBufferSource.BufferSource());
        var items = minecraft.getItemRenderer();
        var renderer = new FracturedRelicRenderer();
        var projection = RenderSystem.getProjectionMatrix();
        // Baselines: these counters are static or live on the shared Minecraft instance, so they
        // outlive one test and only deltas are checked.
        int rendered = items.rendered, draws = BufferUploader.draws;

        assertTrue(renderer.render(graphics, TestHost.satchel(), 0.5F, 0F, 0F));
        assertTrue(renderer.render(graphics, TestHost.satchel(), 1F, 0.5F, 0.2F));
        assertTrue(renderer.render(graphics, TestHost.satchel(), 1F, 1F, 0.6F));
        assertEquals(rendered + 2, items.rendered);
        assertEquals(draws + 3, BufferUploader.draws);
        assertEquals(4, BufferUploader.last.vertexCount());
        assertSame(minecraft.getMainRenderTarget(), RenderTarget.bound);
        // assertEquals compares matrix values, since a restored projection may be a new Matrix4f
        // copy rather than the same object.
        assertEquals(projection, RenderSystem.getProjectionMatrix());
        assertFalse(Lighting.flatItems);

        var shader = RelicsCoreShaders.RELIC_FRACTURE_SHADER;
        assertSame(shader, RenderSystem.shader);
        // Burst holds exactly the last call's final argument.
        assertArrayEquals(new float[] {0.6F}, shader.safeGetUniform("Burst").values);
        var cracks = shader.safeGetUniform("Cracks").values;
        assertEquals(10, cracks.length);
        for (var i = 0; i < cracks.length; i += 2) {
            var radius = Math.hypot(cracks[i], cracks[i + 1]);
            // Each of the five x,y pairs must have a length in [0.74, 1], with 1e-5 slack for
            // float rounding; e.g. (0.6, 0.8) has length 1.
            assertTrue(radius >= 0.74 - 1e-5 && radius <= 1 + 1e-5, "radius " + radius);
        }

        // Closing drops the target, so the next render captures into a new one.
        var texture = RenderSystem.shaderTextures[0];
        renderer.close();
        assertTrue(renderer.render(graphics, TestHost.satchel(), 0F, 0F, 0F));
        assertEquals(rendered + 3, items.rendered);
        // A different value in unit 0 shows a new target was made, since RenderTarget hands each
        // created target a new texture id.
        assertNotEquals(texture, RenderSystem.shaderTextures[0]);
        renderer.close();

        RelicsCoreShaders.RELIC_FRACTURE_SHADER = null;
        try {
            assertFalse(renderer.render(graphics, TestHost.satchel(), 0F, 0F, 0F));
        } finally {
            // Restored in finally so later tests still find the shader.
            RelicsCoreShaders.RELIC_FRACTURE_SHADER = shader;
        }
    }
}
