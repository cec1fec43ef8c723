// Stand-in for the host's client (not served here): one instance holding the player, level, screen, options and the
// client services; no window, GL or game loop. The host (or a test) sets player, level and screen.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.Level;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.packs.resources.ResourceProvider;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /**
     * A fixed 1280x720 window at GUI scale 2, so screens open at 640x360; the host reads its real
     * window.
     */
    private final Window window = new Window(1280, 720, 2.0D);
    private final MainTarget mainTarget = new MainTarget(1280, 720);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ItemColors itemColors = new ItemColors();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private final DeltaTracker timer = new DeltaTracker();

    public static Minecraft getInstance() { return INSTANCE; }

    /** Opens a screen at the GUI-scaled window size, or closes the open one with null. */
    public void setScreen(Screen screen) {
        // Only stores the screen; the host also calls removed() on the old one and, given null
        // with no level, opens the title screen.
        this.screen = screen;
        if (screen != null)
            screen.init(this, (int) Math.ceil(window.getWidth() / window.getGuiScale()), (int) Math.ceil(window.getHeight() / window.getGuiScale()));
    }

    public Window getWindow() { return window; }

    public RenderTarget getMainRenderTarget() { return mainTarget; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public ItemColors getItemColors() { return itemColors; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public TextureManager getTextureManager() { return textureManager; }

    public ResourceProvider getResourceManager() { return ResourceProvider.CLASSPATH; }

    public DeltaTracker getTimer() { return timer; }
}
