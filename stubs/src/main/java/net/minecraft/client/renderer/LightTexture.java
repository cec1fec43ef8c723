// Stand-in for the host's light texture (not served here): plain, only the members this mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block and sky light 15, packed as (block << 4) | (sky << 20). */
    public static final int FULL_BRIGHT = 0xF000F0;
}
