// Stand-in for the host's overlay texture (not served here): plain, only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Overlay u 0, v 10 packed as u | v << 16: no hurt tint, no white flash. */
    public static final int NO_OVERLAY = 10 << 16;
}
