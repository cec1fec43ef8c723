/*
 * Draws textured, tinted sky sprites as quads through the astral glow shader. A caller starts a
 * batch with begin, which binds the shader and one texture, then adds any number of quads to the
 * returned builder, then passes that builder to end to upload and draw it. Each batch therefore
 * uses a single texture. The texture locations here choose which sprite a batch shows, and mix
 * blends two packed RGB colours for tinting.
 */
package it.hurts.sskirillss.relics.client.renderer.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class AstralSprites {
    public static final ResourceLocation SPARK = ResourceLocation.fromNamespaceAndPath("relics", "textures/particle/spark.png");
    public static final ResourceLocation STAR_GLOW = ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_glow.png");
    /**
     * Six star sprite variants, so valid indices run from 0 to 5.
     */
    public static final ResourceLocation[] STARS = {
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_0.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_1.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_2.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_3.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_4.png"),
            ResourceLocation.fromNamespaceAndPath("relics", "textures/sky/star_5.png")
    };

    /** Starts a quad batch drawn with the astral glow shader and the given texture. */
    public static BufferBuilder begin(ResourceLocation sprite) {
        RenderSystem.setShader(() -> RelicsCoreShaders.ASTRAL_GLOW_SHADER);
        RenderSystem.setShaderTexture(0, sprite);

        // The vertex format must match the order quad writes each vertex: position, then UV, then
        // colour.
        return Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    public static void end(BufferBuilder builder) {
        // A null mesh means the batch holds nothing to draw, so drawing is skipped instead of
        // passing null on.
        MeshData mesh = builder.build();

        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }

    /**
     * Writes one quad centred on (x, y, z) in the plane spanned by right and up, rotated by angle
     * radians. Each edge extends size from the centre, so the side length is 2 * size. Right and
     * up need to be unit length and perpendicular for the result to be square.
     */
    public static void quad(VertexConsumer buffer, Matrix4f pose, double x, double y, double z, Vector3f right, Vector3f up, float size, float angle, int color, int alpha) {
        // This rotates the basis within its own plane: at angle 0 the half-edges are right*size
        // and up*size, while at angle π/2 the right half-edge becomes up*size and the up half-edge
        // becomes -right*size.
        float cos = Mth.cos(angle) * size;
        float sin = Mth.sin(angle) * size;
        float rightX = right.x * cos + up.x * sin;
        float rightY = right.y * cos + up.y * sin;
        float rightZ = right.z * cos + up.z * sin;
        float upX = -right.x * sin + up.x * cos;
        float upY = -right.y * sin + up.y * cos;
        float upZ = -right.z * sin + up.z * cos;

        // Only the low 24 RGB bits of color are read and its top byte is ignored. Alpha comes from
        // the separate argument, clamped to 0..255.
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        int clampedAlpha = Mth.clamp(alpha, 0, 255);

        // Corners run from (-right, -up) to (+right, -up), (+right, +up) and (-right, +up). V is
        // flipped, so texture row 0 sits on the up side.
        buffer.addVertex(pose, (float) x - rightX - upX, (float) y - rightY - upY, (float) z - rightZ - upZ).setUv(0f, 1f).setColor(red, green, blue, clampedAlpha);
        buffer.addVertex(pose, (float) x + rightX - upX, (float) y + rightY - upY, (float) z + rightZ - upZ).setUv(1f, 1f).setColor(red, green, blue, clampedAlpha);
        buffer.addVertex(pose, (float) x + rightX + upX, (float) y + rightY + upY, (float) z + rightZ + upZ).setUv(1f, 0f).setColor(red, green, blue, clampedAlpha);
        buffer.addVertex(pose, (float) x - rightX + upX, (float) y - rightY + upY, (float) z - rightZ + upZ).setUv(0f, 0f).setColor(red, green, blue, clampedAlpha);
    }

    /**
     * Blends each RGB channel linearly and truncates the result toward zero; alpha is dropped.
     * Example: blending 0xFF0000 to 0x0000FF at 0.5 gives red 127.5, which becomes 127, and blue
     * 127, so the result is 0x7F007F.
     */
    public static int mix(int from, int to, float amount) {
        int red = (int) Mth.lerp(amount, (from >> 16) & 255, (to >> 16) & 255);
        int green = (int) Mth.lerp(amount, (from >> 8) & 255, (to >> 8) & 255);
        int blue = (int) Mth.lerp(amount, from & 255, to & 255);

        return red << 16 | green << 8 | blue;
    }
}
