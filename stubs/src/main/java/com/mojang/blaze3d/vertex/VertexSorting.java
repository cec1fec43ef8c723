// Stand-in for the host's vertex sorting modes (not served here): plain, only the members this mod calls.
package com.mojang.blaze3d.vertex;

public enum VertexSorting { DISTANCE_TO_ORIGIN, ORTHOGRAPHIC_Z }
