// Stand-in for the host's built vertex data (not served here): plain, only the members this mod calls. Keeps the positions and colours given.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat.Mode mode, VertexFormat format, int vertexCount, float[] positions, int[] colors) {
}
