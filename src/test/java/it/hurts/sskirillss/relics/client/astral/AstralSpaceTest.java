/*
 * Drives the client-side astral space through events on the NeoForge bus. Using the satchel enters
 * the space, and a client tick after real time has passed starts rendering. Each frame posts a
 * level render stage, a client tick and GUI pre and post renders. Interaction keys are posted as
 * InteractionKeyMappingTriggered, and the mod cancelling one counts as handled. JUnit builds a
 * fresh instance per test, so each test gets its own level, player and satchel from TestHost.
 * After each test, leave() logs out and releases Shift.
 */
package it.hurts.sskirillss.relics.client.astral;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferUploader;
import it.hurts.sskirillss.relics.TestHost;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.Entry;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Drives the astral space as the host would: the satchel's use, then ticks, frames and interaction keys on the bus. */
class AstralSpaceTest {
    private final Minecraft mc = Minecraft.getInstance();
    private final GuiGraphics graphics = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
    /**
     * Stone is the stored item and apples fill the inventory, so counting stone sees only
     * withdrawn items.
     */
    private final Item stone = new Item(new Item.Properties()), apple = new Item(new Item.Properties());
    private final LocalPlayer player = TestHost.player();
    private final ItemStack satchel = TestHost.satchel();

    @AfterEach
    void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // Released here too, because a test that fails while Shift is held would otherwise leak it
        // into the next test.
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT), false);
    }

    /** Satchel in slot 0 holding 100 stone straight ahead and apples behind; use it, wait out the entry, draw a frame. */
    private Entry enter(int freeSlots) throws InterruptedException {
        // The aimed stone lies 3 ahead on z and the apples 4 behind; the later turn to yaw 180
        // faces the apples.
        var aimed = Entry.of(new ItemStack(stone), 100, new Vec3(0, 0, 3));
        enter(freeSlots, List.of(aimed, Entry.of(new ItemStack(apple), 5, new Vec3(0, 0, -4))));
        return aimed;
    }

    private void enter(int freeSlots, List<Entry> entries) throws InterruptedException {
        AstralSatchelItem.setEntries(satchel, entries);
        player.getInventory().setItem(0, satchel);
        // Filling slots 1 + freeSlots through 35 leaves exactly freeSlots empty main slots, so 27
        // leaves slots 1 to 27 free. With 0, the offhand slot 40 is filled too, so no slot can
        // take a withdraw.
        for (int slot = 1 + freeSlots; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(apple, 64));
        if (freeSlots == 0) player.getInventory().setItem(40, new ItemStack(apple, 64));
        satchel.getItem().use(mc.level, player, InteractionHand.MAIN_HAND);
        assertTrue(AstralSpace.isActive());
        // Real time must pass before the tick so that isRendering reports the entry as finished.
        Thread.sleep(1700);
        post(new ClientTickEvent.Post());
        assertTrue(AstralSpace.isRendering());
        frame();
    }

    private void frame() {
        // The view turns by yaw + 180 so it follows where the player faces. The projection is a
        // 1.2 rad field of view at 16:9 with planes 0.05 and 100.
        post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, new Matrix4f().rotateY((float) Math.toRadians(player.getYRot() + 180)),
                new Matrix4f().perspective(1.2F, 16F / 9F, 0.05F, 100F), new DeltaTracker()));
        post(new ClientTickEvent.Pre());
        post(new RenderGuiEvent.Pre(graphics));
        post(new RenderGuiEvent.Post(graphics));
    }

    private boolean key(boolean use) {
        // True means the mod cancelled the key, i.e. acted on it inside the space.
        return post(new InputEvent.InteractionKeyMappingTriggered(use ? mc.options.keyUse : mc.options.keyAttack, InteractionHand.MAIN_HAND)).isCanceled();
    }

    private int count() {
        int count = 0;
        // Scans slots 0 to 40, covering main, armor and offhand, so withdrawn stone is counted
        // wherever the inventory put it.
        for (int slot = 0; slot < 41; slot++) if (player.getInventory().getItem(slot).getItem() == stone) count += player.getInventory().getItem(slot).getCount();
        return count;
    }

    private <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    @Test
    void useEntersAimsWithdrawsPushesAndExits() throws InterruptedException {
        var aimed = enter(27);
        // A plain use on the aimed entry withdraws one stack: 64 of the 100.
        assertTrue(key(true));
        assertEquals(64, count(), "one stack withdrawn");
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT), true);
        // A frame after pressing Shift lets the space see the modifier before the next key.
        frame();
        assertTrue(key(true));
        // With Shift the remaining 36 come out, for 100 in all, and the emptied entry is removed,
        // leaving only the apples.
        assertEquals(100, count(), "shift withdraws the rest");
        assertEquals(1, AstralSatchelItem.getEntries(satchel).size());
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT), false);

        // Yaw 180 faces the apples at z -4. An attack there must move the entry, and its slide
        // energy shows the motion packet reached AstralMotion.
        player.setYRot(180);
        frame();
        var apples = AstralSatchelItem.getEntries(satchel).getFirst();
        assertTrue(key(false));
        assertNotEquals(apples.position(), AstralSatchelItem.getEntries(satchel).getFirst().position(), "attack pushes");
        assertTrue(AstralMotion.getSlideEnergy(apples.id()) > 0, "the answer reached AstralMotion.onMotion");

        // Yaw 90 looks at empty space, where use must leave the space.
        player.setYRot(90);
        Thread.sleep(500);
        frame();
        assertTrue(key(true));
        assertFalse(AstralSpace.isActive(), "use on nothing leaves");
    }

    @Test
    void movementKeysFlyTheCameraAndTouchingEntriesMerge() throws InterruptedException {
        // Two stone entries of 20 and 30 lie a block apart on the view axis.
        enter(27, List.of(Entry.of(new ItemStack(stone), 20, new Vec3(0, 0, 3)), Entry.of(new ItemStack(stone), 30, new Vec3(0, 0, 4))));
        var forward = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_W);
        KeyMapping.set(forward, true);
        // Forty ticks with W held and tickCount advancing must carry the camera past z 1. The
        // stored camera component must match, so the sync reached the server handler. The two
        // entries must end as one of 50.
        for (int tick = 0; tick < 40; tick++) {
            player.tickCount++;
            post(new ClientTickEvent.Post());
        }
        KeyMapping.set(forward, false);
        assertTrue(AstralSpace.getCamera(1F).z > 1, "flies along the view: " + AstralSpace.getCamera(1F));
        assertEquals(AstralSpace.getCamera(1F).z, satchel.get(RelicsDataComponents.ASTRAL_SATCHEL_CAMERA).z, 1e-5, "synced to the server");
        assertEquals(List.of(50), AstralSatchelItem.getEntries(satchel).stream().map(Entry::amount).toList());
    }

    @Test
    void labelsAndFullInventoryWarningAreDrawn() throws InterruptedException {
        // No free slot: the withdraw cannot fit, so the label keeps the exact 100 and the
        // full-inventory warning must be drawn.
        enter(0);
        mc.font.drawn.clear();
        assertTrue(key(true));
        frame();
        assertTrue(mc.font.drawn.contains("100"), "exact count of the aimed entry: " + mc.font.drawn);
        assertTrue(mc.font.drawn.stream().anyMatch(s -> s.contains("Inventory is full")), "warning: " + mc.font.drawn);
        assertTrue(graphics.tooltips > 0);
    }

    @Test
    void renderingTheSpaceDrawsDomeStarsConstellationsAndItems() throws InterruptedException {
        enter(27);
        // Counters are read before the frame so only that frame's draws and item renders are
        // compared.
        int draws = BufferUploader.draws, items = mc.getItemRenderer().rendered;
        frame();
        // At least four buffer uploads are expected from the dome and its layers in a single
        // frame.
        assertTrue(BufferUploader.draws - draws >= 4, "dome, stars, constellations, glow, vignette");
        assertTrue(mc.getItemRenderer().rendered > items);
    }
}
