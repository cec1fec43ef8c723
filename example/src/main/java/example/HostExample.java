/*
 * Runs the mod through one scripted client session by posting the events it listens to and
 * printing what was drawn and stored. It loads the mod, builds a level and a player holding a
 * satchel and two stacks, and replays clicks and frames on an inventory screen; it then uses the
 * satchel, turns the player toward a stored entry and posts ticks and render events. The helpers
 * slot, click and frame all work on the same screen and GuiGraphics, so the draw counters printed
 * at the end add up across every frame. Order matters: the satchel is right-clicked before the
 * shift-clicks, the screen closes before the satchel is used, and the sleep lets the entry finish
 * before the view is aimed.
 */
package example;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferUploader;
import it.hurts.sskirillss.relics.Relics;
import it.hurts.sskirillss.relics.client.astral.AstralSpace;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.init.RelicsItems;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The host's part, over the stand-ins: loads the mod, gives a player an Astral Satchel and two stacks, opens the
 * inventory screen, right-clicks the satchel's slot to open its storage window, shift-clicks both stacks into it,
 * closes the screen, then uses the satchel to enter the astral space, waits out the entry, faces the first entry and
 * posts a few ticks with level and GUI frames. It prints what the stand-ins counted and the entry the view aims at.
 */
public class HostExample {
    public static void main(String[] args) throws InterruptedException {
        // Loading the mod first runs its constructor, which registers its items, so
        // RelicsItems.ASTRAL_SATCHEL.get() below has something to return.
        var mod = ModLoader.load(Relics.class);
        System.out.println("Loaded mod: " + mod.getModId());

        // Two plain items with registry keys, so the final print can name the aimed entry's item
        // through BuiltInRegistries.ITEM.getKey.
        var stone = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("example", "stone"), new Item(new Item.Properties()));
        var apple = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("example", "apple"), new Item(new Item.Properties()));

        var minecraft = Minecraft.getInstance();
        minecraft.level = new Level(true);
        minecraft.player = new LocalPlayer(minecraft.level);
        LocalPlayer player = minecraft.player;
        var satchel = new ItemStack(RelicsItems.ASTRAL_SATCHEL.get());
        var inventory = player.getInventory();
        // Slot 0 becomes the main hand once inventory.selected is set to 0 further down; slots 9
        // and 10 hold 32 stone and 5 apples for the quick moves.
        inventory.setItem(0, satchel);
        inventory.setItem(9, new ItemStack(stone, 32));
        inventory.setItem(10, new ItemStack(apple, 5));

        var screen = new AbstractContainerScreen<InventoryMenu>(player.inventoryMenu, inventory, Component.empty());
        minecraft.setScreen(screen);
        // One GuiGraphics serves every frame, so its fills, items and tooltips counters grow over
        // the whole run.
        var graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());

        // Button 1 is a right-click on the satchel's slot; the 100 frames that follow, 20 ms
        // apart, render about two seconds with the cursor fixed at (leftPos + 80, topPos + 20).
        click(screen, slot(screen, 0), 1, graphics);
        for (int frame = 0; frame < 100; frame++) {
            frame(screen, graphics, screen.leftPos + 80, screen.topPos + 20);
            Thread.sleep(20);
        }

        // Left shift is held only across the next two clicks, which makes them shift-clicks;
        // letting it go keeps later input plain.
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT), true);
        click(screen, slot(screen, 9), 0, graphics);
        click(screen, slot(screen, 10), 0, graphics);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT), false);

        System.out.println("Satchel entries after two quick moves: " + AstralSatchelItem.getEntries(satchel).size()
                + ", inventory slots 9 and 10 now hold " + inventory.getItem(9).getCount() + " and " + inventory.getItem(10).getCount());

        // The closing event is posted while the screen is still current, and only then is it
        // cleared.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
        minecraft.setScreen(null);
        System.out.println("Storage window: " + minecraft.font.drawn.size() + " strings, " + graphics.fills + " fills, "
                + graphics.items + " items drawn");

        // Selecting hotbar slot 0 puts the satchel in the main hand that use is called with.
        inventory.selected = 0;
        satchel.getItem().use(minecraft.level, player, InteractionHand.MAIN_HAND);
        System.out.println("Entered the astral space: " + AstralSpace.isActive());
        Thread.sleep(1700); // the entry takes 1.6 s

        // Faces the first entry in reach (entries take a random depth), so the view ray aims at it.
        var camera = AstralSpace.getCamera(1F);
        // Skips entries within 0.2 of the camera and keeps those within twice the interaction
        // range; if none qualifies it takes the first entry, so the satchel must hold at least one
        // entry here.
        var target = AstralSatchelItem.getEntries(satchel).stream().filter(entry -> entry.position().distanceTo(camera) > 0.2
                && entry.position().distanceTo(camera) <= player.entityInteractionRange() * 2).findFirst()
                .orElse(AstralSatchelItem.getEntries(satchel).getFirst());
        var look = target.position().subtract(camera);
        // Yaw is atan2(-x, z) in degrees: a look of (0, 0, 1) gives 0 and (-1, 0, 0) gives 90.
        // Pitch is negative when looking up, so (0, 1, 1) gives -45.
        player.setYRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
        player.setXRot((float) Math.toDegrees(Math.atan2(-look.y, Math.hypot(look.x, look.z))));
        // Built from the same two angles, with yaw turned a half turn, so level-stage listeners
        // get a view matching the player's rotation.
        var modelView = new Matrix4f().rotateX((float) Math.toRadians(player.getXRot())).rotateY((float) Math.toRadians(player.getYRot() + 180));
        // A 1.2 radian field of view at 16:9, with near and far planes at 0.05 and 100.
        var projection = new Matrix4f().perspective(1.2F, 16F / 9F, 0.05F, 100F);
        // Counters are taken here so the later print shows only what the 20 ticks added.
        int draws = BufferUploader.draws, vertices = BufferUploader.vertices, items = minecraft.getItemRenderer().rendered;

        // Each iteration ticks the level, then posts a client tick Post, the AFTER_LEVEL render, a
        // client tick Pre and both GUI render events, in that order.
        for (int tick = 0; tick < 20; tick++) {
            minecraft.level.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, modelView, projection, new DeltaTracker()));
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }

        System.out.println("After 20 ticks and frames in the space: " + (BufferUploader.draws - draws) + " sky and FX draws of "
                + (BufferUploader.vertices - vertices) + " vertices, " + (minecraft.getItemRenderer().rendered - items) + " entries drawn, "
                + minecraft.font.drawn.size() + " strings, " + graphics.tooltips + " tooltips");
        // The aim component holds an entry id; the print matches it against the entries and prints
        // "nothing" when none matches.
        var aim = satchel.get(RelicsDataComponents.ASTRAL_SATCHEL_AIM);
        System.out.println("Aimed at: " + AstralSatchelItem.getEntries(satchel).stream().filter(entry -> entry.id().equals(aim))
                .map(entry -> entry.amount() + " x " + BuiltInRegistries.ITEM.getKey(entry.stack().getItem())).findFirst().orElse("nothing"));
    }

    private static Slot slot(AbstractContainerScreen<?> screen, int inventorySlot) {
        // Only menu slots from index 9 on can match, so the menu's first nine slots never do, even
        // when their own container slot is 0; orElseThrow throws when no slot matches.
        return screen.getMenu().slots.stream().filter(slot -> slot.getContainerSlot() == inventorySlot && slot.index >= 9).findFirst().orElseThrow();
    }

    /** A press and release over a slot, as the host's screen posts them; the screen acts only if the mod lets it. */
    private static void click(AbstractContainerScreen<?> screen, Slot slot, int button, GuiGraphics graphics) {
        // Adding 8 puts the point in the middle of the 16-pixel slot: a slot at (8, 84) on a
        // screen at (100, 50) is clicked at (116, 142).
        double x = screen.leftPos + slot.x + 8, y = screen.topPos + slot.y + 8;
        // A frame is rendered at the click point first so the screen's slot under the mouse is
        // that slot when the press listeners read it.
        frame(screen, graphics, (int) x, (int) y);
        // The release is posted even after a cancelled press, but mouseReleased runs only when
        // neither event was cancelled.
        boolean pressed = !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled();
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button)).isCanceled() && pressed)
            screen.mouseReleased(x, y, button);
    }

    private static void frame(AbstractContainerScreen<?> screen, GuiGraphics graphics, int x, int y) {
        screen.render(graphics, x, y, 0F);
        // The Post render event comes after the screen's own render, so its listeners draw on top
        // of it.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, x, y));
    }
}
