// Stand-in for the host's container screen (not served here): plain, only the members this mod calls or joins. Its render
// draws the slots (the one under the cursor becomes hoveredSlot, with a highlight), posts the foreground event, then
// draws the carried stack at the cursor; no background or labels. A host or test may also set hoveredSlot itself.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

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

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hoveredSlot = findSlot(mouseX, mouseY);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0F);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) renderSlot(graphics, slot);
            if (slot == hoveredSlot) renderSlotHighlight(graphics, slot, mouseX, mouseY, partialTick);
        }
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, graphics, mouseX, mouseY));
        graphics.pose().popPose();
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) renderFloatingItem(graphics, carried, mouseX - 8, mouseY - 8, null);
    }

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        ItemStack stack = slot.getItem();
        graphics.renderItem(stack, slot.x, slot.y);
    }

    protected void renderSlotHighlight(GuiGraphics graphics, Slot slot, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(slot.x, slot.y, slot.x + 16, slot.y + 16, 0, 0x80FFFFFF, 0x80FFFFFF);
    }

    private void renderFloatingItem(GuiGraphics graphics, ItemStack stack, int x, int y, String text) {
        graphics.pose().pushPose();
        graphics.pose().translate(0F, 0F, 232F);
        graphics.renderItem(stack, x, y);
        graphics.pose().popPose();
    }

    /** The slot's 16x16 square, with a 1-pixel rim, holds the point. */
    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    public Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) if (isHovering(slot, mouseX, mouseY) && slot.isActive()) return slot;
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
