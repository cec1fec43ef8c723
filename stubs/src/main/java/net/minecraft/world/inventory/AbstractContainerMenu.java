// Stand-in for the host's container menu (not served here): slots, the carried stack and plain clicks, only the members
// this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private static int nextId;
    /**
     * Ids come from a static counter shared by all menus here; in the game's class the id is
     * passed to the constructor.
     */
    public final int containerId = nextId++;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public OptionalInt findSlot(Container container, int slot) {
        for (Slot candidate : slots)
            if (candidate.container == container && candidate.getContainerSlot() == slot) return OptionalInt.of(candidate.index);
        return OptionalInt.empty();
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack carried) { this.carried = carried; }

    public boolean canDragTo(Slot slot) { return true; }

    /** A plain PICKUP click: swaps, merges or splits between the carried stack and the slot; other kinds are ignored. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // A click outside any slot, including the game's outside slot id that drops the carried
        // stack, does nothing here, and mayPlace and mayPickup are never consulted.
        if (type != ClickType.PICKUP || slotId < 0 || slotId >= slots.size()) return;
        Slot slot = getSlot(slotId);
        ItemStack held = slot.getItem();
        if (carried.isEmpty()) {
            if (held.isEmpty()) return;
            carried = held.split(button == 1 ? (held.getCount() + 1) / 2 : held.getCount());
            slot.set(held.isEmpty() ? ItemStack.EMPTY : held);
        } else if (held.isEmpty() || ItemStack.isSameItemSameComponents(held, carried)) {
            int moved = Math.min(button == 1 ? 1 : carried.getCount(), slot.getMaxStackSize(carried) - held.getCount());
            if (moved <= 0) return;
            slot.set(carried.copyWithCount(held.getCount() + moved));
            carried.shrink(moved);
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
        } else {
            slot.set(carried);
            carried = held;
        }
    }
}
