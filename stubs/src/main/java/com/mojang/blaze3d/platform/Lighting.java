// Stand-in for the host's item lighting setup (not served here): plain, only the members this mod calls. It keeps the chosen setup.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static boolean flatItems;

    public static void setupForFlatItems() { flatItems = true; }

    public static void setupFor3DItems() { flatItems = false; }
}
