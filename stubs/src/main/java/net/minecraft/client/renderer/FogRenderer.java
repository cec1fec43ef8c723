// Stand-in for the host's fog setup (not served here): plain, only the members this mod calls. No GL: it counts calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public static int noFogSetups;

    public static void setupNoFog() {
        noFogSetups++;
    }
}
