// Stand-in for the host's render state (not served here): plain, only the members this mod calls. No GL: it keeps state and counts calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderSystem {
    public static int shaderSets, clears;
    public static ShaderInstance shader;
    /** Bound texture per unit: a ResourceLocation or an Integer texture id. */
    public static final Object[] shaderTextures = new Object[12];
    public static boolean blend, depthTest = true, depthMask = true, cull = true;
    public static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.SRC_ALPHA;
    public static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;
    public static final float[] shaderColor = {1F, 1F, 1F, 1F}, clearColor = new float[4];
    public static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.DISTANCE_TO_ORIGIN;

    /**
     * Calls the supplier at once on any thread and counts the call; Minecraft's RenderSystem
     * defers it off the render thread and keeps no count.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
        shaderSets++;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
    }

    public static void setShaderTexture(int unit, int id) {
        shaderTextures[unit] = id;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void clearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /**
     * Only counts the call; Minecraft's clear clears the GL buffers that the mask names.
     */
    public static void clear(int mask, boolean onOsx) {
        clears++;
    }

    /**
     * These switches only set static flags, with no GL call, unlike Minecraft.
     */
    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        srcFactor = src;
        dstFactor = dst;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }

    public static void applyModelViewMatrix() { modelViewMatrix.set(MODEL_VIEW); }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static VertexSorting getVertexSorting() { return sorting; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }
}
