// Stand-in for the host's vertex buffer builder (not served here): plain, only the members this mod calls. No GL: it counts and keeps the vertices.
package com.mojang.blaze3d.vertex;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final FloatArrayList positions = new FloatArrayList();
    private final IntArrayList colors = new IntArrayList();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        positions.add(x);
        positions.add(y);
        positions.add(z);
        colors.add(-1);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        colors.set(colors.size() - 1, argb);
        return this;
    }

    /** Null when no vertex was added. */
    public MeshData build() {
        return colors.isEmpty() ? null : new MeshData(mode, format, colors.size(), positions.toFloatArray(), colors.toIntArray());
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
