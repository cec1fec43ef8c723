// Stand-in for the host's player inventory (not served here): 36 main slots (0-8 the hotbar), four armour slots and
// the offhand at 40, only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    public int selected;
    private final ItemStack[] items = new ItemStack[41];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack getSelected() { return items[selected]; }

    /** Merges the stack into matching main slots, then free ones; what fits is taken from the stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack here = items[i];
                boolean fits = pass == 0 ? !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) : here.isEmpty();
                if (!fits) continue;
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - here.getCount());
                if (moved <= 0) continue;
                items[i] = stack.copyWithCount(here.getCount() + moved);
                stack.shrink(moved);
            }
        return stack.getCount() < before;
    }
}
