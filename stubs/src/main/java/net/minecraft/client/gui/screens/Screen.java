// Stand-in for the host's GUI screen (not served here): plain, only the members this mod calls. No drawing of its own.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public class Screen {
    public int width;
    public int height;

    protected Screen(Component title) {
    }

    /** Called by Minecraft.setScreen with the GUI-scaled window size. */
    public void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static boolean hasShiftDown() {
        return held(GLFW.GLFW_KEY_LEFT_SHIFT) || held(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean hasControlDown() {
        return Minecraft.ON_OSX ? held(GLFW.GLFW_KEY_LEFT_SUPER) || held(GLFW.GLFW_KEY_RIGHT_SUPER)
                : held(GLFW.GLFW_KEY_LEFT_CONTROL) || held(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    private static boolean held(int key) {
        return KeyMapping.HELD.contains(InputConstants.Type.KEYSYM.getOrCreate(key));
    }

    /** The stand-in's item tooltip is the stack's name line only. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        return List.of(stack.getHoverName());
    }
}
