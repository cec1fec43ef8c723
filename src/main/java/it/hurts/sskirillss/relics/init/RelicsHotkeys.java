/*
 * Declares the research hotkey, registers it with the game's key settings on the client, and
 * offers a check that reads a bound key's state straight from the window.
 */
package it.hurts.sskirillss.relics.init;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "relics", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RelicsHotkeys {
    /**
     * Defaults to left Alt; the first string is the translation key of its name, the second its
     * category in the controls screen.
     */
    public static final KeyMapping RESEARCH_RELIC = new KeyMapping("key.relics.research_relic", GLFW.GLFW_KEY_LEFT_ALT, "key.categories.relics");

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(RESEARCH_RELIC);
    }

    /**
     * Reads the keyboard directly, because key mappings are not updated while a screen is open.
     */
    public static boolean isHeld(KeyMapping key) {
        // Uses the key as it is currently bound, so changing the binding in the controls screen
        // changes what this checks.
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), key.getKey().getValue());
    }
}
