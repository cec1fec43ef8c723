/*
 * Turns container-screen input into slot-click events: the Hooks listeners read the slot under the
 * mouse and post a ContainerSlotClickEvent carrying the current player, that slot's stack, a
 * button number and a ClickType. Mouse presses become CLONE, QUICK_MOVE or PICKUP; the swap, drop
 * and hotbar keys become SWAP or THROW.
 */
package it.hurts.sskirillss.relics.api.events.utility;

import com.mojang.blaze3d.platform.InputConstants;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Posted when a player clicks a slot of a container screen: the slot's stack, the click type and
 * its button (for SWAP, the inventory index swapped with).
 */
@Getter
@AllArgsConstructor
public class ContainerSlotClickEvent extends Event {
    private final Player entity;
    private final ItemStack slotStack;
    /**
     * For mouse clicks this is the mouse button; for SWAP it is 0 to 8 for a hotbar key or 40 for
     * the offhand key; for THROW it is 1 when Control is held, else 0.
     */
    private final int button;
    private final ClickType type;

    /**
     * Posts the event for the presses and keys a container screen turns into slot clicks, once
     * every other listener has let them through.
     */
    @EventBusSubscriber(modid = "relics", value = Dist.CLIENT)
    public static class Hooks {
        private static final Minecraft MC = Minecraft.getInstance();

        private static void post(AbstractContainerScreen<?> screen, int button, ClickType type) {
            // Both callers check first that a slot is under the mouse; the player is read from the
            // client when the event is posted.
            NeoForge.EVENT_BUS.post(new ContainerSlotClickEvent(MC.player, screen.getSlotUnderMouse().getItem(), button, type));
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPress(ScreenEvent.MouseButtonPressed.Pre event) {
            // Button 2 is tested before shift, so a middle click with shift held is still CLONE.
            if (event.getScreen() instanceof AbstractContainerScreen<?> screen && screen.getSlotUnderMouse() != null)
                post(screen, event.getButton(), event.getButton() == 2 ? ClickType.CLONE : Screen.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onKey(ScreenEvent.KeyPressed.Pre event) {
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen) || screen.getSlotUnderMouse() == null)
                return;

            var key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
            var options = MC.options;

            // The offhand-swap key wins over drop, and drop wins over the hotbar keys; a key bound
            // to several hotbar slots posts one SWAP for each slot it matches, because the loop
            // does not stop at the first.
            if (options.keySwapOffhand.isActiveAndMatches(key))
                post(screen, 40, ClickType.SWAP);
            else if (options.keyDrop.isActiveAndMatches(key))
                post(screen, Screen.hasControlDown() ? 1 : 0, ClickType.THROW);
            else
                for (int i = 0; i < options.keyHotbarSlots.length; i++)
                    if (options.keyHotbarSlots[i].isActiveAndMatches(key))
                        post(screen, i, ClickType.SWAP);
        }
    }
}
