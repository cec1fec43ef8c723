// Stand-in for the host's player (not served here): inventory, menus and game mode, only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private boolean creative;
    private boolean spectator;
    /** Stacks the player dropped into the world, in order. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public Player(Level level) {
        super(level);
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    @Override
    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    @Override
    public ItemStack getOffhandItem() { return inventory.getItem(Inventory.SLOT_OFFHAND); }

    public void setCreative(boolean creative) { this.creative = creative; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public boolean hasInfiniteMaterials() { return creative; }

    public boolean isCreative() { return creative; }

    public boolean isSpectator() { return spectator; }

    /**
     * Fixed at 3.0 here; in the game's class the range comes from the player's interaction-range
     * attribute.
     */
    public double entityInteractionRange() { return 3.0D; }

    /**
     * Only records the stack and returns whether it was non-empty; the game's class spawns an item
     * entity in the level and returns it or null.
     */
    public boolean drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) return false;
        dropped.add(stack);
        return true;
    }
}
