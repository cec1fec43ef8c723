package it.hurts.sskirillss.relics.client.astral;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import it.hurts.sskirillss.relics.TestHost;
import it.hurts.sskirillss.relics.api.events.utility.TooltipDisplayEvent;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.Entry;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.WindowScale;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Drives the storage window as the host would: inventory screen open, events posted on the bus, the window's actions
 * going through the network stand-in to C2SManageAstralSatchel.apply.
 */
class AstralStorageOverlayTest {
    /** The window's frame as last drawn: x, y, width, height. */
    private static int[] window;

    static {
        NeoForge.EVENT_BUS.addListener(TooltipDisplayEvent.class, e -> window = new int[]{e.getX(), e.getY(), e.getWidth(), e.getHeight()});
    }

    private final Minecraft mc = Minecraft.getInstance();
    private final GuiGraphics graphics = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
    private final Item stone = new Item(new Item.Properties()), apple = new Item(new Item.Properties());
    private final LocalPlayer player = TestHost.player();
    private final ItemStack satchel = TestHost.satchel();
    private AbstractContainerScreen<InventoryMenu> screen;

    @Test
    void everyWindowActionChangesTheSatchelAndInventoryThroughThePacket() throws InterruptedException {
        var inventory = player.getInventory();
        // The top level gives infinite stacks; the window was last 8x4 cells.
        ((AstralSatchelItem) satchel.getItem()).getRelicData(player, satchel).getLevelingData().addExperience(AstralSatchelItem.ABILITY, "test", 1e6);
        var scale = new WindowScale(8, 4);
        satchel.set(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE, scale);
        inventory.setItem(9, new ItemStack(stone, 64));
        inventory.setItem(10, new ItemStack(stone, 64));
        inventory.setItem(11, new ItemStack(apple, 5));
        open();
        assertNotSame(scale, satchel.get(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE));

        click(slot(9), 0); click(at(.2, .3), 0); // PLACE the carried stone
        click(slot(10), 0); click(at(.2, .3), 0); // PLACE more onto it, past one stack
        click(slot(11), 0); click(at(.5, .3), 1); click(at(.8, .3), 0); // PLACE_ONE apple, PLACE the other four
        assertEquals(List.of(128, 1, 4), amounts());
        click(at(.5, .3), 0); click(at(.5, .3), 0); // double-click: PICKUP, then COLLECT the other apples
        assertEquals(List.of(128), amounts());
        assertEquals(5, carried().getCount());
        click(at(.5, .3), 0); click(at(.5, .3), 1); // PLACE them back, PICKUP_ONE
        click(slot(37), 0); // the screen puts that apple in hotbar slot 1
        shift(true); click(at(.5, .3), 0); shift(false); // QUICK_MOVE the other four onto it
        assertEquals(5, inventory.getItem(1).getCount());
        assertEquals(List.of(128), amounts());

        click(at(.2, .3), 0); // an entry past one stack is held, not picked up
        drag(slot(12), slot(13), 1); // right-drag spreads one to each slot: PLACE_ONE
        click(at(.2, .3), 0); // lets go
        assertEquals(List.of(1, 1), List.of(inventory.getItem(12).getCount(), inventory.getItem(13).getCount()));
        key(at(.2, .3), GLFW.GLFW_KEY_Q); // THROW_ONE
        control(true);
        key(at(.2, .3), GLFW.GLFW_KEY_Q); // THROW_STACK
        assertEquals(List.of(1, 64), player.dropped.stream().map(ItemStack::getCount).toList());
        assertEquals(List.of(61), amounts());

        var border = at(1, .5);
        border[0] += 10;
        drag(border, new double[]{border[0] + 32, border[1]}, 0); // RESIZE by two columns
        control(false);
        assertEquals(new WindowScale(10, 4), satchel.get(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE));
        render(at(.5, 1));
        int left = window[0], top = window[1];
        border = at(1, .5);
        border[0] += 10;
        drag(border, new double[]{border[0] - 40, border[1] - 30}, 0); // without Control even a border moves the window
        render(at(.5, 1));
        assertArrayEquals(new int[]{left - 40, top - 30}, new int[]{window[0], window[1]});

        key(at(.2, .3), GLFW.GLFW_KEY_2); // SWAP with hotbar slot 1: the stone goes there, the apples come in
        assertEquals(61, inventory.getItem(1).getCount());
        assertSame(stone, inventory.getItem(1).getItem());
        shift(true); click(slot(12), 0); shift(false); // QUICK_MOVE a stone in from the inventory
        assertTrue(inventory.getItem(12).isEmpty());
        player.setCreative(true);
        click(at(.2, .3), 2); // CLONE a full stack of the apples
        assertEquals(64, carried().getCount());
        assertSame(apple, carried().getItem());
        assertEquals(List.of(5, 1), amounts());

        satchel.remove(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE);
        post(new ScreenEvent.Closing(screen)); // CLOSE
        assertEquals(new WindowScale(10, 4), satchel.get(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE));
        assertFalse(AstralStorageOverlay.isMouseOver());
    }

    @Test
    void rejectedActionsChangeNothing() throws InterruptedException {
        var entries = new ArrayList<Entry>();
        for (int i = AstralSatchelItem.getMaxWindowArea(player, satchel); i > 0; i--)
            entries.add(Entry.of(new ItemStack(stone), 1, Vec3.ZERO));
        AstralSatchelItem.setEntries(satchel, entries);
        player.getInventory().setItem(9, new ItemStack(apple, 5));
        open();
        var before = AstralSatchelItem.getEntries(satchel);

        click(at(.5, .5), 2); // CLONE outside creative
        key(at(.5, .5), GLFW.GLFW_KEY_9); // SWAP into the satchel's own slot
        click(slot(9), 0);
        click(at(.1, .9), 0); // PLACE into a full satchel
        assertSame(before, AstralSatchelItem.getEntries(satchel));
        assertSame(satchel, player.getInventory().getItem(8));
        assertEquals(5, carried().getCount());
    }

    @Test
    void collectFillsOneStackOfTheItemsOwnLimit() throws InterruptedException {
        var pearl = new Item(new Item.Properties().stacksTo(16));
        AstralSatchelItem.setEntries(satchel, List.of(Entry.of(new ItemStack(pearl), 40, Vec3.ZERO)));
        open();
        click(at(.5, .5), 0); click(at(.5, .5), 0); // the entry is past one stack, so held; the double-click COLLECTs
        assertEquals(16, carried().getCount());
        assertEquals(List.of(24), amounts());
    }

    @Test
    void theScreenJoinPreviewsTheSpreadPulsesThePickupAndHidesTheHighlight() throws Throwable {
        HostLauncher.launch(JoinedScreen.class.getName());
    }

    /** Runs in the stand-in launcher's class loader, which applies the mod's mixin to the screen. */
    public static final class JoinedScreen {
        public static void main(String[] args) throws InterruptedException {
            new AstralStorageOverlayTest().joinedScreen();
        }
    }

    private record Drawn(int count, int x, int y, float scale) {
    }

    private void joinedScreen() throws InterruptedException {
        var drawnItems = new ArrayList<Drawn>();
        var highlights = new ArrayList<List<Integer>>();
        var drawing = new GuiGraphics(mc, mc.renderBuffers().bufferSource()) {
            @Override
            public void renderItem(ItemStack stack, int x, int y) {
                if (!stack.isEmpty()) drawnItems.add(new Drawn(stack.getCount(), x, y, pose().last().pose().m00()));
            }

            @Override
            public void fillGradient(int minX, int minY, int maxX, int maxY, int z, int colorFrom, int colorTo) {
                highlights.add(List.of(minX, minY));
            }
        };
        AstralSatchelItem.setEntries(satchel, List.of(Entry.of(new ItemStack(stone), 100, Vec3.ZERO)));
        open();
        click(at(.5, .5), 0); // held: past one stack
        render(slot(12));
        post(new ScreenEvent.MouseButtonPressed.Pre(screen, slot(12)[0], slot(12)[1], 0));
        post(new ScreenEvent.MouseDragged.Pre(screen, slot(13)[0], slot(13)[1], 0));
        screen.render(drawing, (int) slot(13)[0], (int) slot(13)[1], 0F);
        var s12 = screen.getMenu().getSlot(12);
        var s13 = screen.getMenu().getSlot(13);
        assertTrue(drawnItems.containsAll(List.of(new Drawn(50, s12.x, s12.y, 1F), new Drawn(50, s13.x, s13.y, 1F))), "spread preview: " + drawnItems);
        assertFalse(highlights.contains(List.of(s13.x, s13.y)), "no highlight while an entry is held");
        post(new ScreenEvent.MouseButtonReleased.Pre(screen, slot(13)[0], slot(13)[1], 0));

        click(slot(12), 0); click(at(.5, .5), 0); click(at(.5, .5), 0); // back in, then PICKUP
        var p = slot(30);
        screen.render(drawing, (int) p[0], (int) p[1], 0F);
        Thread.sleep(150);
        drawnItems.clear();
        screen.render(drawing, (int) p[0], (int) p[1], 0F);
        assertTrue(drawnItems.stream().anyMatch(d -> d.count() == 50 && d.x() == (int) p[0] - 8 && d.scale() > 1.1F), "pickup pulse: " + drawnItems);
        assertTrue(highlights.contains(List.of(screen.getMenu().getSlot(30).x, screen.getMenu().getSlot(30).y)), "highlight once let go");
    }

    @AfterEach
    void close() {
        post(new ScreenEvent.Closing(screen));
    }

    /** Puts the satchel in hotbar slot 8, opens the inventory screen, right-clicks the satchel and waits it open. */
    private void open() throws InterruptedException {
        player.getInventory().setItem(8, satchel);
        screen = new AbstractContainerScreen<>(player.inventoryMenu, player.getInventory(), Component.empty());
        mc.setScreen(screen);
        click(slot(44), 1);
        Thread.sleep(1700); // opening takes 1.6 s of frame time
        render(slot(44));
    }

    /** A point of the window's icon area, (0, 0) top left to (1, 1) bottom right. */
    private double[] at(double u, double v) {
        return new double[]{window[0] + 12 + u * (window[2] - 24), window[1] + 12 + v * (window[3] - 24)};
    }

    private double[] slot(int index) {
        var slot = screen.getMenu().getSlot(index);
        return new double[]{screen.leftPos + slot.x + 8, screen.topPos + slot.y + 8};
    }

    private ItemStack carried() {
        return screen.getMenu().getCarried();
    }

    private List<Integer> amounts() {
        return AstralSatchelItem.getEntries(satchel).stream().map(Entry::amount).toList();
    }

    private void render(double[] p) {
        screen.hoveredSlot = screen.findSlot(p[0], p[1]);
        post(new ContainerScreenEvent.Render.Foreground(screen, graphics, (int) p[0], (int) p[1]));
        post(new ScreenEvent.Render.Post(screen, graphics, (int) p[0], (int) p[1]));
    }

    /** A press and release; the screen finishes the click only if the mod lets both through. */
    private void click(double[] p, int button) {
        render(p);
        boolean pressed = !post(new ScreenEvent.MouseButtonPressed.Pre(screen, p[0], p[1], button));
        if (!post(new ScreenEvent.MouseButtonReleased.Pre(screen, p[0], p[1], button)) && pressed) screen.mouseReleased(p[0], p[1], button);
    }

    private void drag(double[] from, double[] to, int button) {
        render(from);
        post(new ScreenEvent.MouseButtonPressed.Pre(screen, from[0], from[1], button));
        post(new ScreenEvent.MouseDragged.Pre(screen, to[0], to[1], button));
        post(new ScreenEvent.MouseButtonReleased.Pre(screen, to[0], to[1], button));
    }

    private void key(double[] p, int key) {
        render(p);
        post(new ScreenEvent.KeyPressed.Pre(screen, key, 0));
    }

    private static void shift(boolean down) {
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT), down);
    }

    private static void control(boolean down) {
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_CONTROL), down);
    }

    /** Posts the event; true if a listener cancelled it. */
    private static boolean post(Event event) {
        return NeoForge.EVENT_BUS.post(event) instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }
}
