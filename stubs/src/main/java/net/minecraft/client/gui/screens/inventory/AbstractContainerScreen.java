// Stand-in for the host's container screen (not served here): plain, only the members this mod calls. No drawing: the
// host (or a test) sets hoveredSlot, which the host's render would set from the cursor.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    public int imageWidth = 176;
    public int imageHeight = 166;
    public int leftPos;
    public int topPos;
    public Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    /** Centres the image on the screen. */
    @Override
    public void init(net.minecraft.client.Minecraft minecraft, int width, int height) {
        super.init(minecraft, width, height);
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public Slot getSlotUnderMouse() { return hoveredSlot; }

    /** The active slot whose 16x16 square, with a 1-pixel rim, holds the point. */
    public Slot findSlot(double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        for (Slot slot : menu.slots)
            if (slot.isActive() && x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) return slot;
        return null;
    }

    /** A release over a slot finishes a plain click on it, applied to the menu at once (one process plays both sides). */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        Slot slot = findSlot(mouseX, mouseY);
        if (slot == null) return false;
        menu.clicked(slot.index, button, ClickType.PICKUP, playerInventory.player);
        return true;
    }
}
