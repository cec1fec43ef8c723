// Stand-in for the host's menu slot (not served here): a view of one container index at a screen position.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() { return slot; }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    /**
     * Writes straight to the container; the game's class also marks the slot changed afterwards.
     */
    public void set(ItemStack stack) { container.setItem(slot, stack); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    public int getMaxStackSize() { return 99; }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public boolean isActive() { return true; }

    public boolean isFake() { return false; }

    public boolean allowModification(Player player) { return mayPickup(player) && mayPlace(getItem()); }
}
