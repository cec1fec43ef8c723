// Stand-in for the host's item display contexts (not served here): only the values this mod names.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GUI, GROUND, FIXED
}
