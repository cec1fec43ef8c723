// Stand-in for the host's input key table (not served here): plain, only the members this mod calls. Keys are interned, so equal keys are the same object.
package com.mojang.blaze3d.platform;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.client.KeyMapping;

public class InputConstants {
    public static Key getKey(int keyCode, int scanCode) {
        // -1 is GLFW_KEY_UNKNOWN: such keys are known only by their scan code.
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Int2ObjectOpenHashMap<Key> keys = new Int2ObjectOpenHashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(v));
        }
    }

    /** A key code is down while KeyMapping.HELD holds its key. */
    public static boolean isKeyDown(long window, int keyCode) {
        return KeyMapping.HELD.contains(Type.KEYSYM.getOrCreate(keyCode));
    }

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }
}
