// Stand-in for the host's key binding (not served here): plain, only the members this mod calls. No real keyboard:
// the host (or a test) reports key changes through set(key, down).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    /** Keys held down right now, read by Screen's modifier checks. */
    public static final Set<InputConstants.Key> HELD = new HashSet<>();
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Holds or lets go of every mapping bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
        for (KeyMapping mapping : ALL)
            if (mapping.key == key) mapping.setDown(down);
    }

    public InputConstants.Key getKey() { return key; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    public boolean isActiveAndMatches(InputConstants.Key key) {
        return key == this.key;
    }
}
