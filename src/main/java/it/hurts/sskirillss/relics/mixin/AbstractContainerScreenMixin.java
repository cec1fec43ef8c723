/*
 * Joins the satchel's storage window into the container screen where the host posts no event:
 * each slot is drawn with what a drag-spread of the held entry would put there, the carried
 * stack pulses after a pickup from the window, and the slot under the cursor is not highlighted
 * while the cursor is over the window or an entry is held.
 */
package it.hurts.sskirillss.relics.mixin;

import it.hurts.sskirillss.relics.client.astral.AstralStorageOverlay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
    @Redirect(method = "renderSlot", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/inventory/Slot;getItem()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack relics$previewDistribution(Slot slot, GuiGraphics graphics, Slot drawn) {
        return AstralStorageOverlay.previewDistribution(graphics, slot, slot.getItem());
    }

    /**
     * Translates to the item's centre around the pulse, so it scales in place.
     */
    @Inject(method = "renderFloatingItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;renderItem(Lnet/minecraft/world/item/ItemStack;II)V"))
    private void relics$animatePickup(GuiGraphics graphics, ItemStack stack, int x, int y, String text, CallbackInfo ci) {
        graphics.pose().translate(x + 8F, y + 8F, 0F);
        AstralStorageOverlay.animatePickup(graphics, stack);
        graphics.pose().translate(-x - 8F, -y - 8F, 0F);
    }

    @Inject(method = "renderSlotHighlight", at = @At("HEAD"), cancellable = true)
    private void relics$hideHover(GuiGraphics graphics, Slot slot, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (AstralStorageOverlay.isMouseOver()) ci.cancel();
    }
}
