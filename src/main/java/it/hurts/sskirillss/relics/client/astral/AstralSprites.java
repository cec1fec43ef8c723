/*
 * Draws textured, rotated square sprites in immediate mode. A caller gets a quad buffer from
 * begin, which binds the position-texture-color shader and the given texture, adds quads to it,
 * then passes it to end to build and draw it. The shader and texture set by begin must still be
 * bound when end runs. mix blends packed RGB colors for callers that fade tints.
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

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class AstralSprites {
    public static final ResourceLocation SPARK = ResourceLocation.fromNamespaceAndPath("relics", "textures/particle/spark.png");

    /**
     * Indexed by layer: AstralStarField.renderStars reads one entry for each of its six layers.
     */
    public static final ResourceLocation[] STARS = new ResourceLocation[]{
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_0.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_1.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_2.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_3.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_4.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_5.png")
    };

    public static BufferBuilder begin(ResourceLocation sprite) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, sprite);

        return Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    public static void end(BufferBuilder buffer) {
        // An empty builder gives a null mesh, and then nothing is drawn.
        MeshData data = buffer.build();

        if (data != null) {
            BufferUploader.drawWithShader(data);
        }
    }

    /**
     * Turns the right and up basis by angle within their plane and scales both by size, so size is
     * the half-width of the square. For example, angle 0 and size 2 put the corners at centre
     * ±2·right ±2·up. The four corners go round in order, with UVs so that v=1 lies on the -up
     * edge.
     */
    public static void quad(VertexConsumer buffer, Matrix4f matrix, double x, double y, double z, Vector3f right, Vector3f up, float size, float angle, int color, int alpha) {
        float cos = Mth.cos(angle) * size;
        float sin = Mth.sin(angle) * size;

        float rightX = right.x * cos + up.x * sin;
        float rightY = right.y * cos + up.y * sin;
        float rightZ = right.z * cos + up.z * sin;

        float upX = -right.x * sin + up.x * cos;
        float upY = -right.y * sin + up.y * cos;
        float upZ = -right.z * sin + up.z * cos;

        // color is packed 0xRRGGBB and any high byte is ignored; alpha comes from its own
        // argument, clamped to 0..255.
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;

        int a = Mth.clamp(alpha, 0, 255);

        buffer.addVertex(matrix, (float) x - rightX - upX, (float) y - rightY - upY, (float) z - rightZ - upZ).setUv(0, 1).setColor(r, g, b, a);
        buffer.addVertex(matrix, (float) x + rightX - upX, (float) y + rightY - upY, (float) z + rightZ - upZ).setUv(1, 1).setColor(r, g, b, a);
        buffer.addVertex(matrix, (float) x + rightX + upX, (float) y + rightY + upY, (float) z + rightZ + upZ).setUv(1, 0).setColor(r, g, b, a);
        buffer.addVertex(matrix, (float) x - rightX + upX, (float) y - rightY + upY, (float) z - rightZ + upZ).setUv(0, 0).setColor(r, g, b, a);
    }

    /**
     * Interpolates each channel, where amount 0 gives first and 1 gives second; the result has no
     * alpha byte. For example, 0xFF0000 and 0x0000FF at 0.5 give red 127 and blue 127 after
     * truncation.
     */
    public static int mix(int first, int second, float amount) {
        int r = (int) Mth.lerp(amount, first >> 16 & 255, second >> 16 & 255);
        int g = (int) Mth.lerp(amount, first >> 8 & 255, second >> 8 & 255);
        int b = (int) Mth.lerp(amount, first & 255, second & 255);

        return r << 16 | g << 8 | b;
    }
}
