// Stand-in for the host's mesh uploader (not served here): plain, only the members this mod calls. No GL: it counts draws and vertices.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static int draws, vertices;
    public static MeshData last;

    public static void drawWithShader(MeshData mesh) {
        draws++;
        vertices += mesh.vertexCount();
        last = mesh;
    }
}
