/*
 * Drives a client-side popup storage window for a satchel held in an inventory slot, on top of any
 * container screen. Right-clicking an eligible slot builds a single static overlay whose view
 * draws and hit-tests the window. Mouse, key, scroll and tooltip events are intercepted and turned
 * into C2SManageAstralSatchel packets. The static button field claims one mouse button from press
 * to release, so drags and releases reach the overlay. Closing by any path sends CLOSE, releases
 * the view and clears the active overlay.
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import it.hurts.sskirillss.relics.api.events.utility.ContainerSlotClickEvent;
import it.hurts.sskirillss.relics.init.RelicsHotkeys;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.network.NetworkHandler;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SManageAstralSatchel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "relics", value = Dist.CLIENT)
public class AstralStorageOverlay {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The one open overlay, shared by every static handler; null when none is open.
     */
    private static AstralStorageOverlay active;
    /**
     * Cleared at the start of each foreground render and set again by onTooltip when a satchel
     * tooltip is drawn; it is passed to the view so it can use that tooltip.
     */
    private static RenderTooltipEvent.Pre hoveredTooltip;
    /**
     * Mouse button claimed by the overlay, or -1; while set, further presses are swallowed, and
     * only the matching release resets it.
     */
    private static int button = -1;
    private final AbstractContainerScreen<?> screen;
    private final Slot slot;
    private final AstralStorageView view;
    /**
     * Maps the slot under the cursor to its resolved inventory slot; insertion order is kept, so
     * the indices sent on release follow the drag path.
     */
    private final Map<Slot, Slot> dragSlots = new LinkedHashMap<>();
    private boolean overField;
    /**
     * A press on a slot made while carrying an item, kept so onRelease can replay it if the button
     * is released over the window.
     */
    private ScreenEvent.MouseButtonPressed.Pre inventoryPress;
    /**
     * Entry id of the last PICKUP or PICKUP_ONE, read by animatePickup; every new press clears it.
     */
    private UUID pickup;
    /**
     * Icon and time of the last plain left-click pickup, used to spot a double-click that triggers
     * COLLECT.
     */
    private AstralStorageView.Icon lastClick;
    private long lastClickTime;

    /**
     * The view must be built before sendWindowAction, because OPEN carries the view's window
     * scale.
     */
    private AstralStorageOverlay(AbstractContainerScreen<?> screen, Slot slot, int x, int y) {
        this.screen = screen;
        this.slot = slot;
        view = new AstralStorageView(screen, slot.getItem(), x, y, hoveredTooltip);
        sendWindowAction(C2SManageAstralSatchel.Action.OPEN);
    }

    /**
     * Also true while an entry is held, even with the cursor outside the window.
     */
    public static boolean isMouseOver() {
        return active != null && (active.overField || active.view.getHeld() != null);
    }

    /**
     * Scales the current pose only when the carried stack is the same instance, so other stacks
     * drawn this frame are unaffected.
     */
    public static void animatePickup(GuiGraphics graphics, ItemStack stack) {
        if (active == null || active.pickup == null || active.screen.getMenu().getCarried() != stack) return;

        var scale = active.view.getItemScale(active.pickup);
        graphics.pose().last().pose().scale(scale, scale, 1f);
    }

    /**
     * Creative screens wrap slots; this maps them to the player's inventory menu so identity
     * checks against the overlay's slot work. It returns null when no matching slot exists.
     */
    public static Slot resolveSlot(AbstractContainerScreen<?> screen, Slot slot) {
        if (slot instanceof CreativeModeInventoryScreen.SlotWrapper wrapper) return wrapper.target;
        if (!(screen instanceof CreativeModeInventoryScreen) || slot == null) return slot;

        var menu = MC.player.inventoryMenu;
        var index = menu.findSlot(slot.container, slot.getContainerSlot());

        return index.isPresent() ? menu.getSlot(index.getAsInt()) : null;
    }

    /**
     * Checked on every render as well as on open, so the overlay closes once the slot stops
     * qualifying.
     */
    private static boolean canOpen(Slot slot) {
        return AstralSatchelItem.canManage(MC.player, slot) && slot.isActive() && !slot.isFake() &&
                slot.allowModification(MC.player) && !MC.player.isSpectator();
    }

    /**
     * Does nothing if nothing is open. CLOSE is sent while the view still exists, because the
     * packet reads its scale.
     */
    private static void close() {
        if (active == null) return;

        active.sendWindowAction(C2SManageAstralSatchel.Action.CLOSE);
        active.view.release();
        active = null;
    }

    @SubscribeEvent
    public static void onRender(ContainerScreenEvent.Render.Foreground event) {
        hoveredTooltip = null;
        if (active == null) return;

        var screen = event.getContainerScreen();
        // Switching screens, or the slot losing eligibility, closes the overlay instead of drawing
        // it.
        if (active.screen != screen || !canOpen(active.slot)) {
            close();
            return;
        }

        int x = event.getMouseX(), y = event.getMouseY();

        var graphics = event.getGuiGraphics();
        var pose = graphics.pose();
        var held = active.view.getHeld();
        int distributed = 0;

        // Adds up what the held entry would put into each drag slot, with negative counts clamped
        // to zero. For example, three slots that each get 4 give 12.
        if (held != null) {
            for (var slot : active.dragSlots.values()) {
                distributed += Math.max(0, held.entry().distributionCount(slot, active.dragSlots.size(), button == 1));
            }
        }

        pose.pushPose();
        // The foreground pose is already offset by the GUI origin, and the view draws in screen
        // coordinates, so the offset is undone.
        pose.translate(-screen.getGuiLeft(), -screen.getGuiTop(), 0f);
        active.view.render(graphics, screen, active.slot.getItem(), x, y, distributed);
        pose.popPose();

        // overField is refreshed only here, so the hover checks in other handlers use the last
        // rendered frame.
        if (active.view.isClosed()) close();
        else active.overField = active.view.isDragging() || active.view.contains(x, y);
    }

    /**
     * Lowest priority, so this sees the event after other listeners. Tooltips drawn by
     * AstralTooltip itself are skipped so they are neither captured nor cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltip(RenderTooltipEvent.Pre event) {
        if (AstralTooltip.isRenderingEntry()) return;
        if (event.getItemStack().getItem() instanceof AstralSatchelItem && MC.screen instanceof AbstractContainerScreen<?>)
            hoveredTooltip = event;
        // Hides normal tooltips while the view is not ready or the cursor is over the overlay. It
        // also hides the satchel's own tooltip unless the research hotkey is held.
        if (active != null && (!active.view.isReady() || isMouseOver() ||
                event.getItemStack() == active.slot.getItem() && !RelicsHotkeys.isHeld(RelicsHotkeys.RESEARCH_RELIC)))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        // An entry tooltip is shown only while idle: cursor over the field, no button claimed,
        // nothing held and nothing carried.
        if (active == null || active.screen != event.getScreen() || !active.overField || !active.view.isReady() ||
                button != -1 || active.view.getHeld() != null || !active.screen.getMenu().getCarried().isEmpty()) return;

        var selected = active.view.getHovered();
        if (selected != null) AstralTooltip.render(event.getGuiGraphics(), selected.entry(), event.getMouseX(), event.getMouseY());
    }

    /**
     * Highest priority, so the press can be cancelled before the screen handles it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPress(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;

        float x = (float) event.getMouseX(), y = (float) event.getMouseY();
        int click = event.getButton();
        var carried = screen.getMenu().getCarried();
        var hovered = screen.getSlotUnderMouse();
        var source = resolveSlot(screen, hovered);
        boolean same = active != null && source == active.slot;
        boolean overWindow = active != null && active.view.contains(x, y);
        var held = active == null ? null : active.view.getHeld();
        var previous = active == null ? null : active.lastClick;

        // Hover-based state is reset on every press; previous keeps the old icon for the
        // double-click check.
        if (active != null) {
            active.pickup = null;
            active.lastClick = null;
        }

        // Right-click without shift, no button claimed, and nothing held unless it is the same
        // slot. The cursor must be off the window, except on the same slot before the view is
        // ready.
        if (button == -1 && click == 1 && !Screen.hasShiftDown() && (held == null || same) &&
                (!overWindow || same && !active.view.isReady()) && canOpen(source)) {
            // The captured tooltip is passed only if it belongs to this satchel's stack.
            if (same) active.view.toggle(hoveredTooltip != null && hoveredTooltip.getItemStack() == source.getItem() ? hoveredTooltip : null);
            else {
                close();
                active = new AstralStorageOverlay(screen, source, Mth.floor(x), Mth.floor(y));
            }

            // Claiming the button sends the following drag and release events to the overlay.
            button = click;
            event.setCanceled(true);
            return;
        }

        // Outside the window with nothing held, the screen handles the click. The only exception
        // is a shift-left-click on a player inventory item, which quick-moves it to a free spot in
        // the view.
        if (!overWindow && held == null) {
            if (active == null) return;
            if (!carried.isEmpty()) {
                if (screen.getSlotUnderMouse() != null) active.inventoryPress = event;
                return;
            }

            if (!active.view.isReady() || click != 0 || !Screen.hasShiftDown() || same || source == null ||
                    source.container != MC.player.getInventory() || !source.hasItem()) return;

            var point = active.view.freePosition();
            button = click;
            active.send(C2SManageAstralSatchel.Action.QUICK_MOVE, null, point.x, point.y, source.index);
            event.setCanceled(true);
            return;
        }

        // From here on the cursor is over the window or an entry is held, so the screen never sees
        // the press.
        event.setCanceled(true);
        if (button != -1) return;
        button = click;
        if (!active.view.isReady()) return;
        var selected = active.view.pick(x, y);
        // Keybinds bound to mouse buttons run first. Any button other than left or right is
        // otherwise ignored.
        if (active.shortcut(InputConstants.Type.MOUSE.getOrCreate(click), selected) || click > 1) return;

        // A held entry and a press outside the window start spreading the entry across slots.
        if (!overWindow) {
            active.addDragSlot(hovered, source);
            return;
        }

        long now = Util.getMillis();
        // A second left-click on the same icon within 250 ms collects it. For example, a click 180
        // ms after the first, still inside that icon, sends COLLECT and drops the hold.
        if (click == 0 && !Screen.hasShiftDown() && previous != null && previous.contains(x, y) &&
                now - active.lastClickTime < 250L) {
            active.send(C2SManageAstralSatchel.Action.COLLECT, previous.entry().id(), x, y);
            active.view.hold(null);
            return;
        }
        // Left-clicking the held icon itself, not over another entry, lets go of it.
        if (held != null && click == 0 && selected == null && held.contains(x, y)) active.view.hold(null);
        else if (held == null && carried.isEmpty() || active.view.isBorder(x, y)) {
            if (selected != null) {
                var entry = selected.entry();
                if (click == 1) active.send(C2SManageAstralSatchel.Action.PICKUP_ONE, entry.id(), x, y);
                else if (Screen.hasShiftDown()) active.send(C2SManageAstralSatchel.Action.QUICK_MOVE, entry.id(), x, y);
                else {
                    active.lastClick = selected;
                    active.lastClickTime = now;
                    // Entries larger than one stack are held in the view rather than picked up.
                    // With a stack size of 64, an amount of 100 is held while 30 is sent as
                    // PICKUP.
                    if (entry.amount() > entry.stack().getMaxStackSize()) active.view.hold(selected);
                    else active.send(C2SManageAstralSatchel.Action.PICKUP, entry.id(), x, y);
                }
            } else if (click == 0) active.view.startDrag(x, y, Screen.hasControlDown());
        } else active.send(click == 1 ? C2SManageAstralSatchel.Action.PLACE_ONE : C2SManageAstralSatchel.Action.PLACE,
                selected == null ? null : selected.entry().id(), x, y);
    }

    /**
     * Requires a held entry. A target is rejected once the slot count reaches the entry amount, so
     * each slot can get at least one item. For example, an amount of 3 with 3 slots already chosen
     * stops further additions.
     */
    private void addDragSlot(Slot hovered, Slot target) {
        var entry = view.getHeld().entry();
        if (target == null || target == slot || target.container != MC.player.getInventory() ||
                !target.isActive() || target.isFake() || !screen.getMenu().canDragTo(target) ||
                entry.amount() <= dragSlots.size() ||
                entry.distributionCount(target, 1, button == 1) <= 0) return;

        // Keyed by the hovered slot, so passing the same slot again replaces its entry rather than
        // adding a duplicate.
        dragSlots.put(hovered, target);
    }

    /**
     * Looks up the screen slot being drawn. For a drag target it paints a translucent highlight
     * and returns the held item with the stack's count plus its share. For example, a count of 5
     * plus a share of 3 is shown as 8.
     */
    public static ItemStack previewDistribution(GuiGraphics graphics, Slot slot, ItemStack stack) {
        if (active == null || active.dragSlots.isEmpty()) return stack;

        var target = active.dragSlots.get(slot);
        if (target == null || active.view.getHeld() == null) return stack;

        var entry = active.view.getHeld().entry();
        var count = entry.distributionCount(target, active.dragSlots.size(), button == 1);
        if (count <= 0) return stack;

        graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 100, 0x80FFFFFF);
        return entry.stack().copyWithCount(stack.getCount() + count);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        // Scrolling is swallowed while an entry is held or the cursor is over the window.
        if (active != null && (active.view.getHeld() != null || active.view.contains(event.getMouseX(), event.getMouseY())))
            event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrag(ScreenEvent.MouseDragged.Pre event) {
        // A drag with an unclaimed button is blocked only over the window.
        if (button != event.getMouseButton()) {
            if (active != null && active.view.contains(event.getMouseX(), event.getMouseY())) event.setCanceled(true);
            return;
        }
        if (active != null) {
            double x = event.getMouseX(), y = event.getMouseY();
            // Once spreading has begun and the cursor leaves the window, more slots are collected.
            // Otherwise the motion goes to the view.
            if (!active.dragSlots.isEmpty() && active.view.getHeld() != null && !active.view.contains(x, y)) {
                var hovered = active.screen.findSlot(x, y);
                active.addDragSlot(hovered, resolveSlot(active.screen, hovered));
            } else active.view.drag((float) x, (float) y);
        }
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        if (active != null && active.inventoryPress != null && active.inventoryPress.getButton() == event.getButton()) {
            var press = active.inventoryPress;
            active.inventoryPress = null;
            // Releasing over the window finishes the screen's own click at the position where it
            // was pressed, unless that press was cancelled.
            if (!press.isCanceled() && active.view.contains(event.getMouseX(), event.getMouseY())) {
                active.screen.mouseReleased(press.getMouseX(), press.getMouseY(), press.getButton());
                event.setCanceled(true);
            }
            return;
        }

        if (button != event.getButton()) return;

        if (active != null) {
            // Places the held entry into the collected slots in drag order; right button places
            // one each.
            if (active.view.getHeld() != null && !active.dragSlots.isEmpty())
                active.send(button == 1 ? C2SManageAstralSatchel.Action.PLACE_ONE : C2SManageAstralSatchel.Action.PLACE,
                        null, 0, 0, active.dragSlots.values().stream().mapToInt(s -> s.index).toArray());
            active.dragSlots.clear();
            // When stopDrag returns true, the current window scale is sent.
            if (active.view.stopDrag()) active.sendWindowAction(C2SManageAstralSatchel.Action.RESIZE);
        }

        // Every release of the claimed button frees it and is cancelled, even if the overlay has
        // already closed.
        button = -1;
        event.setCanceled(true);
    }

    /**
     * Returns true when the key matches a pick, drop, offhand or hotbar bind. The input is then
     * consumed even if no packet is sent. SWAP targets hotbar index 0 to 8 or 40.
     */
    private boolean shortcut(InputConstants.Key key, AstralStorageView.Icon icon) {
        var action = C2SManageAstralSatchel.Action.SWAP;
        int target = -1;

        if (MC.options.keyPickItem.isActiveAndMatches(key)) action = C2SManageAstralSatchel.Action.CLONE;
        else if (MC.options.keyDrop.isActiveAndMatches(key))
            action = Screen.hasControlDown() ? C2SManageAstralSatchel.Action.THROW_STACK : C2SManageAstralSatchel.Action.THROW_ONE;
        else if (MC.options.keySwapOffhand.isActiveAndMatches(key)) target = Inventory.SLOT_OFFHAND;
        else {
            for (int i = 0; i < MC.options.keyHotbarSlots.length; i++)
                if (MC.options.keyHotbarSlots[i].isActiveAndMatches(key)) {
                    target = i;
                    break;
                }
            if (target == -1) return false;
        }
        // Without an icon, or while something is held or carried, the key is consumed but nothing
        // is sent.
        if (icon == null || view.getHeld() != null || !screen.getMenu().getCarried().isEmpty()) return true;

        var entry = icon.entry();
        if (action == C2SManageAstralSatchel.Action.SWAP) {
            // An oversized entry swapped into an occupied slot is sent with a free view position
            // instead of the icon's own position.
            if (entry.amount() > entry.stack().getMaxStackSize() && !MC.player.getInventory().getItem(target).isEmpty()) {
                var point = view.freePosition();
                send(action, entry.id(), point.x, point.y, target);
            } else send(action, entry.id(), icon.x(), icon.y(), target);
        } else if (action != C2SManageAstralSatchel.Action.CLONE || MC.player.hasInfiniteMaterials())
            send(action, entry.id(), icon.x(), icon.y());
        return true;
    }

    /**
     * Window actions carry no slots or entry ids, only the window width and height. On creative
     * screens the packet is applied locally as well as sent.
     */
    private void sendWindowAction(C2SManageAstralSatchel.Action action) {
        var scale = view.getWindowScale();
        var packet = new C2SManageAstralSatchel(screen.getMenu().containerId, slot.index, action,
                new int[0], null, null, scale.width(), scale.height());
        if (screen instanceof CreativeModeInventoryScreen) packet.apply(MC.player);
        NetworkHandler.sendToServer(packet);
    }

    /**
     * Converts screen coordinates through the view and attaches the held entry's id when one is
     * held.
     */
    private void send(C2SManageAstralSatchel.Action action, UUID id, float x, float y, int... slots) {
        var held = view.getHeld();
        var packet = new C2SManageAstralSatchel(screen.getMenu().containerId, slot.index, action,
                slots, id, held == null ? null : held.entry().id(), view.horizontal(x), view.vertical(y));
        if (action == C2SManageAstralSatchel.Action.PICKUP || action == C2SManageAstralSatchel.Action.PICKUP_ONE)
            pickup = id;
        // On creative screens actions are applied locally, except throws, which always go to the
        // server.
        if (!(screen instanceof CreativeModeInventoryScreen) || action == C2SManageAstralSatchel.Action.THROW_ONE ||
                action == C2SManageAstralSatchel.Action.THROW_STACK) NetworkHandler.sendToServer(packet);
        else packet.apply(MC.player);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        // Keys act only while the cursor is over this screen's overlay; Escape always passes
        // through.
        if (!isMouseOver() || active.screen != event.getScreen() || event.getKeyCode() == GLFW.GLFW_KEY_ESCAPE) return;

        var key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        // The inventory key is never consumed, so it can still close the screen.
        if (!MC.options.keyInventory.isActiveAndMatches(key) && active.shortcut(key, active.view.getHovered()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onSlotClick(ContainerSlotClickEvent event) {
        if (active == null || event.getEntity() != MC.player) return;
        // Closes when the satchel's own stack is clicked, or when a SWAP uses the satchel's
        // container slot as its button.
        if (event.getSlotStack() == active.slot.getItem() || event.getType() == ClickType.SWAP &&
                event.getButton() == active.slot.getContainerSlot()) close();
    }

    @SubscribeEvent
    public static void onClose(ScreenEvent.Closing event) {
        // All static state is reset, so nothing carries over into the next screen.
        close();
        hoveredTooltip = null;
        button = -1;
    }
}
