/*
 * Draws the astral sky as a quad sphere with a core shader, then restores the model-view matrix.
 * render() pushes the given view onto the model-view stack and feeds the shader its radius, grid
 * step, time, camera offset, hurt intensity and palette colours. It then tessellates a fixed
 * latitude–longitude sphere into a POSITION-only quad buffer and draws it. The dome argument only
 * feeds uniforms, and the mesh is always built at the constant radius used by vertex().
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Renders the astral sky: a sphere made of quads, shaded by the astral nebula core shader. Camera
 * position is carried by the shader {@code Offset} uniform.
 */
public class AstralDomeRenderer {
    private static final float DOME_RADIUS = 40.0F;
    private static final int BASE_RINGS = 9;
    private static final int BASE_MERIDIANS = 16;

    /**
     * @param modelView the view matrix multiplied onto the model-view stack while drawing
     */
    public static void render(Matrix4f modelView, float time, Vec3 cameraPos, float hurt, float dome, AstralPalette palette) {
        ShaderInstance shader = RelicsCoreShaders.ASTRAL_NEBULA_SHADER;

        // Without a loaded shader nothing is drawn and the matrix stack is left untouched.
        if (shader == null) {
            return;
        }

        Matrix4fStack mvStack = RenderSystem.getModelViewStack();

        mvStack.pushMatrix();
        mvStack.mul(modelView);

        // Uploads the pushed matrix so the draw uses it, and the same call after popMatrix
        // restores the previous matrix.
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setShader(() -> shader);

        double scale = dome / 8.0; // grid density relative to a base radius of 8

        // Both grid counts grow with the radius; the ring count is kept odd
        int rings = Mth.clamp((int) Math.round(BASE_RINGS * scale), 5, 41) | 1;
        // For example, dome 16 gives scale 2, so rings are round(18) = 18, made odd as 19, and
        // meridians are 32. Dome 8 gives 9 and 16. Small domes hit the floors of 5 rings and 8
        // meridians.
        int meridians = Mth.clamp((int) Math.round(BASE_MERIDIANS * scale), 8, 64);

        shader.safeGetUniform("Radius").set(dome);
        // The full longitude circle is split into meridians and the latitude half-circle into
        // rings + 1 bands, so 19 rings and 32 meridians give π/16 and π/20.
        shader.safeGetUniform("GridStep").set((2.0F * Mth.PI) / meridians, Mth.PI / (rings + 1));
        shader.safeGetUniform("Time").set(time);
        shader.safeGetUniform("Offset").set((float) cameraPos.x, (float) cameraPos.y, (float) cameraPos.z);
        shader.safeGetUniform("HurtIntensity").set(hurt);
        palette.applyDome(shader);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);

        // Lat/lon sphere grid covering the whole sphere
        final int stacks = 14;
        // The 14 × 28 cells give 392 quads (1568 vertices) whatever grid counts the shader
        // receives.
        final int slices = 28;

        for (int i = 0; i < stacks; i++) {
            // Latitude runs from −π/2 at the bottom pole to π/2 at the top, so the first and last
            // stacks have collapsed pole edges.
            float lat1 = Mth.PI * i / stacks - Mth.HALF_PI;
            float lat2 = Mth.PI * (i + 1) / stacks - Mth.HALF_PI;

            for (int j = 0; j < slices; j++) {
                float lon1 = 2.0F * Mth.PI * j / slices;
                float lon2 = 2.0F * Mth.PI * (j + 1) / slices;

                // The corners go lat1/lon1, lat1/lon2, lat2/lon2, lat2/lon1, which keeps one
                // winding order for every cell.
                vertex(buffer, lat1, lon1);
                vertex(buffer, lat1, lon2);
                vertex(buffer, lat2, lon2);
                vertex(buffer, lat2, lon1);
            }
        }

        MeshData meshData = buffer.build();

        // Guards the draw in case build() yields no mesh.
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }

        // Both the pop and the re-apply are needed so that later draws do not inherit the dome's
        // view matrix.
        mvStack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * Emits a point on the dome sphere at the given latitude and longitude.
     */
    private static void vertex(VertexConsumer buffer, float lat, float lon) {
        // Spherical-to-Cartesian conversion with Y up, so lat 0 lies on the equator and lat π/2
        // maps to (0, 40, 0).
        float x = Mth.cos(lat) * Mth.cos(lon) * DOME_RADIUS;
        float y = Mth.sin(lat) * DOME_RADIUS;
        float z = Mth.cos(lat) * Mth.sin(lon) * DOME_RADIUS;

        buffer.addVertex(x, y, z);
    }
}
