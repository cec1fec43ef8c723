/*
 * Renders a procedural sky made of a shader-driven sphere and six layers of twinkling, spinning
 * star sprites. Star positions, sizes and pulse phases are generated once in the static
 * initializer from fixed seeds, so the layout is the same on every run. renderDome draws the
 * sphere with the nebula core shader and feeds it time, camera offset and hurt intensity as
 * uniforms. renderStars draws each layer as its own batch through AstralSprites. The LAYER_ arrays
 * are read in parallel by layer index, so all must keep the same length.
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

public class AstralStarField {
    private static final float DOME_RADIUS = 40.0F;

    /**
     * Layers run from farthest (118) to nearest (68); renderStars maps this distance to fog, full
     * at 118 and none at 68.
     */
    private static final float[] LAYER_DISTANCE = new float[]{118.0F, 108.0F, 98.0F, 88.0F, 78.0F, 68.0F};
    private static final float[] LAYER_MIN = new float[]{0.5F, 0.5F, 0.5F, 0.7F, 0.9F, 0.9F};
    private static final float[] LAYER_MAX = new float[]{1.3F, 1.5F, 1.6F, 2.0F, 2.3F, 2.3F};
    private static final int[] LAYER_COUNT = new int[]{90, 900, 760, 540, 1240, 90};
    private static final long[] LAYER_SEED = new long[]{77221L, 41315L, 35151L, 61354L, 61355L, 61356L};
    /**
     * Spin of each sprite about its own centre, as 20×value radians per unit of time; negative
     * values turn the other way.
     */
    private static final float[] LAYER_SPIN = new float[]{0.024F, 0.020F, -0.017F, 0.013F, -0.011F, 0.009F};
    private static final float[] LAYER_ALPHA = new float[]{0.95F, 1.0F, 0.9F, 0.78F, 0.42F, 0.42F};

    /**
     * Tints a star moves toward as twinkle rises; even layers use SECONDARY and odd layers use
     * PRIMARY.
     */
    private static final float[] PRIMARY = new float[]{0.78F, 0.7F, 1.0F};
    private static final float[] SECONDARY = new float[]{0.62F, 0.82F, 1.0F};

    private static final List<List<Star>> LAYERS = new ArrayList<>();

    /**
     * direction already holds the star's position, scaled to its layer distance; pulseSpeed lies
     * in 0.045..0.09.
     */
    private record Star(Vector3f direction, float size, float angle, float pulseOffset, float pulseSpeed) {}

    static {
        for (int layer = 0; layer < LAYER_COUNT.length; layer++) {
            LegacyRandomSource random = new LegacyRandomSource(LAYER_SEED[layer]);

            List<Star> stars = new ArrayList<>();

            while (stars.size() < LAYER_COUNT[layer]) {
                Vector3f direction = new Vector3f(random.nextFloat() * 2.0F - 1.0F, random.nextFloat() * 2.0F - 1.0F, random.nextFloat() * 2.0F - 1.0F);

                float lengthSquared = direction.lengthSquared();

                // Points are drawn in the cube and kept only inside the unit sphere, so the
                // normalized directions spread evenly; near-zero vectors are skipped because
                // normalizing them is unstable.
                if (lengthSquared >= 1.0F || lengthSquared < 1.0E-3F) {
                    continue;
                }

                float distance = LAYER_DISTANCE[layer];

                // Size grows with distance. For example, layer 0 gives (0.5..1.3)×1.18, which is
                // 0.59..1.534.
                float size = (LAYER_MIN[layer] + random.nextFloat() * (LAYER_MAX[layer] - LAYER_MIN[layer])) * (distance / 100.0F);

                // The order of the random draws fixes the layout for each seed, so reordering them
                // moves every star.
                stars.add(new Star(direction.normalize().mul(distance), size, random.nextFloat() * Mth.TWO_PI, random.nextFloat() * Mth.TWO_PI, 0.045F + random.nextFloat() * 0.045F));
            }

            LAYERS.add(stars);
        }
    }

    public static void renderDome(Matrix4f view, float time, Vec3 camera, float hurtIntensity) {
        ShaderInstance shader = RelicsCoreShaders.ASTRAL_NEBULA_SHADER;

        // The dome is skipped until the core shader has loaded.
        if (shader == null) {
            return;
        }

        Matrix4fStack stack = RenderSystem.getModelViewStack();
        // The view matrix is pushed onto the global model-view stack and applied for this draw. It
        // is popped and reapplied at the end so later draws get the previous matrix back.
        stack.pushMatrix();
        stack.mul(view);

        RenderSystem.applyModelViewMatrix();
        RenderSystem.setShader(() -> shader);

        shader.safeGetUniform("Time").set(time);
        shader.safeGetUniform("Offset").set((float) camera.x, (float) camera.y, (float) camera.z);
        shader.safeGetUniform("HurtIntensity").set(hurtIntensity);

        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);

        // 14 latitude bands times 28 longitude slices give 392 quads.
        int stacks = 14;
        int slices = 28;

        for (int stackIndex = 0; stackIndex < stacks; stackIndex++) {
            // Latitudes run from -π/2 to π/2; for example, band 0 spans -π/2 to -π/2+π/14.
            float latitude0 = (float) Math.PI * stackIndex / stacks - Mth.HALF_PI;
            float latitude1 = (float) Math.PI * (stackIndex + 1) / stacks - Mth.HALF_PI;

            for (int sliceIndex = 0; sliceIndex < slices; sliceIndex++) {
                float longitude0 = Mth.TWO_PI * sliceIndex / slices;
                float longitude1 = Mth.TWO_PI * (sliceIndex + 1) / slices;

                vertex(buffer, latitude0, longitude0);
                vertex(buffer, latitude0, longitude1);
                vertex(buffer, latitude1, longitude1);
                vertex(buffer, latitude1, longitude0);
            }
        }

        MeshData mesh = buffer.build();

        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }

        stack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    private static void vertex(VertexConsumer buffer, float latitude, float longitude) {
        // Standard spherical coordinates with y pointing to the poles.
        float x = Mth.cos(latitude) * Mth.cos(longitude) * DOME_RADIUS;
        float y = Mth.sin(latitude) * DOME_RADIUS;
        float z = Mth.cos(latitude) * Mth.sin(longitude) * DOME_RADIUS;

        buffer.addVertex(x, y, z);
    }

    public static void renderStars(PoseStack pose, Vector3f right, Vector3f up, float time) {
        Matrix4f matrix = pose.last().pose();

        for (int layer = 0; layer < LAYERS.size(); layer++) {
            BufferBuilder buffer = AstralSprites.begin(AstralSprites.STARS[layer]);

            float[] tint = (layer % 2 == 0) ? SECONDARY : PRIMARY;

            for (Star star : LAYERS.get(layer)) {
                // twinkle swings over 0..1 and drives color. twinkle2 runs 1.17 times faster with
                // a phase shift, stays within 0.56..1.0 and drives alpha.
                float twinkle = 0.5F + 0.5F * Mth.sin(time * 20.0F * star.pulseSpeed() + star.pulseOffset());
                float twinkle2 = 0.78F + 0.22F * Mth.sin(time * 20.0F * star.pulseSpeed() * 1.17F + star.pulseOffset() + 1.4F);

                // At twinkle 0 a star is white; channels are boosted by 1.25 and clamped, so any
                // value of 0.8 or more saturates to 1.
                float r = Mth.lerp(twinkle, 1.0F, tint[0]) * 1.25F;
                float g = Mth.lerp(twinkle, 1.0F, tint[1]) * 1.25F;
                float b = Mth.lerp(twinkle, 1.0F, tint[2]) * 1.25F;

                r = Mth.clamp(r, 0.0F, 1.0F);
                g = Mth.clamp(g, 0.0F, 1.0F);
                b = Mth.clamp(b, 0.0F, 1.0F);

                // For example, layer 0 gives (118-68)/50=1 and fog 0.55, while layer 5 gives 0 and
                // no fog.
                float distanceFactor = Mth.clamp((LAYER_DISTANCE[layer] - 68.0F) / 50.0F, 0.0F, 1.0F);

                float fog = distanceFactor * 0.55F;

                int baseColor = (int) (r * 255.0F) << 16 | (int) (g * 255.0F) << 8 | (int) (b * 255.0F);
                int color = AstralSprites.mix(baseColor, 0x4A2C9A, fog);

                // Layer 0 at full twinkle2 gives 0.95×(1-0.55×0.45)≈0.715, so alpha is 182.
                int alpha = (int) (255.0F * Mth.clamp(LAYER_ALPHA[layer] * twinkle2 * (1.0F - fog * 0.45F), 0.0F, 1.0F));

                AstralSprites.quad(buffer, matrix, star.direction().x, star.direction().y, star.direction().z, right, up, star.size(), star.angle() + time * 20.0F * LAYER_SPIN[layer], color, alpha);
            }

            // Each layer is flushed separately because each binds a different texture.
            AstralSprites.end(buffer);
        }
    }
}
