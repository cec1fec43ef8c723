/*
 * Turns an item's tooltip into a draggable, resizable window that shows the stored entries as
 * icons over an animated sky. The constructor captures the tooltip's rectangle and the starting
 * window scale. Each render call advances the open or close transition and calls layout. Layout
 * blends the tooltip rectangle into the window rectangle and rebuilds the icons when the entries
 * or the radius change. Render then draws the background, sky and icons, either into an offscreen
 * target shown through a void overlay or straight to the screen under a scissor, and draws the
 * border last. The input methods (startDrag, drag, stopDrag, pick, hold) share the window fields
 * and windowScale, which each Icon reads to place itself.
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import it.hurts.sskirillss.relics.api.events.utility.TooltipDisplayEvent;
import it.hurts.sskirillss.relics.client.renderer.sky.AstralSprites;
import it.hurts.sskirillss.relics.client.renderer.sky.ConstellationRenderer;
import it.hurts.sskirillss.relics.client.renderer.sky.StarFieldRenderer;
import it.hurts.sskirillss.relics.init.RelicsCoreShaders;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.utils.RenderUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector2f;
import org.joml.Vector2ic;
import org.joml.Vector3f;

/**
 * Holds the per-open state of one item's view. It is used from the GUI thread only, and every size
 * is in GUI pixels.
 */
class AstralStorageView {
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * All layout sizes follow from the 16-pixel icon: BORDER is 4, PADDING_Y is 12 and MARGIN is
     * 8.
     */
    private static final int ICON_SIZE = 16;
    private static final int MIN_COLUMNS = 6;
    private static final int BORDER = ICON_SIZE / 4;
    private static final int PADDING_Y = ICON_SIZE * 3 / 4;
    private static final int MARGIN = ICON_SIZE / 2;
    private static final int INNER_PADDING = 2;

    /**
     * Axes for camera-facing sprite quads in screen space; UP is negative y because GUI y grows
     * downward.
     */
    private static final Vector3f RIGHT = new Vector3f(1f, 0f, 0f);
    private static final Vector3f UP = new Vector3f(0f, -1f, 0f);

    /**
     * Kept sorted by entry z, so later icons are drawn on top and pick walks the list backwards to
     * find the topmost one.
     */
    private final List<Icon> icons = new ArrayList<>();
    /**
     * Keyed by entry id, so animating the same entry again replaces its running animation instead
     * of stacking a second one.
     */
    private final Map<UUID, ItemAnimation> animations = new HashMap<>();
    /**
     * Upper bound on columns times rows; setWindowScale uses it both in its own limits and when it
     * calls fit.
     */
    private final int maxArea;
    @Getter
    private AstralSatchelItem.WindowScale windowScale;

    @Getter
    private Icon held;
    @Getter
    private Icon hovered;

    /**
     * The target rectangle once fully open; left, top, width and height further down hold the
     * rectangle blended from the tooltip.
     */
    private float windowLeft;
    private float windowTop;
    private float windowWidth;
    private float windowHeight;
    /**
     * Horizontal inset that centres the icon area inside the window.
     */
    private float paddingX;
    /**
     * Null when no drag is active. During a move it holds the cursor offset from the window
     * corner; during a resize it holds the absolute start cursor.
     */
    private Vector2f dragOffset;
    /**
     * Each is -1, 0 or 1 and names the edge being dragged on that axis.
     */
    private int resizeX;
    private int resizeY;
    /**
     * The scale at the start of a resize; it is non-null only while resizing.
     */
    private AstralSatchelItem.WindowScale dragScale;
    /**
     * Set by the first drag and never cleared; after that, clampPosition lets the window hang
     * partly off-screen.
     */
    private boolean moved;
    private Tooltip tooltip;
    private long lastFrame = System.nanoTime();
    private boolean closing;
    /**
     * Both run from 0 to 1: progress drives the void opening effect and resize drives the blend
     * from tooltip to window.
     */
    private float progress;
    private float resize;
    private float opacity = 1f;
    /**
     * Offscreen target for the masked phase; it is created lazily and freed by release.
     */
    private TextureTarget opening;

    /**
     * The entry list from the last layout, compared by reference to detect a change.
     */
    private List<AstralSatchelItem.Entry> entries;
    private double radius;
    private float left;
    private float top;
    private float width;
    private float height;

    /**
     * Reuses the event's tooltip only when it belongs to this exact stack instance; otherwise it
     * rebuilds the components the same way a tooltip would be gathered. setWindowScale reads
     * MC.screen, so a screen must be open.
     */
    AstralStorageView(AbstractContainerScreen<?> screen, ItemStack stack, int mouseX, int mouseY, RenderTooltipEvent.Pre event) {
        if (event != null && event.getItemStack() == stack) {
            tooltip = Tooltip.from(event);
        } else {
            List<ClientTooltipComponent> components = ClientHooks.gatherTooltipComponents(stack, Screen.getTooltipFromItem(MC, stack), stack.getTooltipImage(), mouseX, screen.width, screen.height, MC.font);

            tooltip = Tooltip.create(MC.font, components, DefaultTooltipPositioner.INSTANCE, mouseX, mouseY);
        }

        maxArea = AstralSatchelItem.getMaxWindowArea(MC.player, stack);

        AstralSatchelItem.WindowScale savedScale = stack.get(RelicsDataComponents.ASTRAL_SATCHEL_WINDOW_SCALE);

        // With no saved scale, the size comes from the tooltip. For example, a 100x40 tooltip
        // gives (100-8)/16 = 5.75 columns and (40-8)/16 = 2 rows, and setWindowScale then raises
        // the columns to MIN_COLUMNS.
        if (savedScale == null)
            setWindowScale((tooltip.bounds.width() - MARGIN) / (float) ICON_SIZE, (tooltip.bounds.height() - MARGIN) / (float) ICON_SIZE);
        else
            setWindowScale(savedScale.width(), savedScale.height());

        // If the tooltip sits at or right of the cursor, the left edges are aligned. Otherwise the
        // right edges are aligned, so the window grows away from the cursor.
        windowLeft = tooltip.bounds.left() >= mouseX ? tooltip.bounds.left() : tooltip.bounds.right() - windowWidth;
        windowTop = tooltip.bounds.top();
    }

    /**
     * Re-reads the tooltip only when fully open, so a close shrinks back to where the tooltip is
     * now. Dropping the held icon and ending any drag keeps a half-finished gesture from leaking
     * into the next state; the result of stopDrag is ignored here.
     */
    void toggle(RenderTooltipEvent.Pre event) {
        if (isReady() && event != null)
            tooltip = Tooltip.from(event);

        closing = !closing;
        held = null;

        stopDrag();
    }

    /**
     * render clamps resize to exactly 0 while closing, so this equality test is reached.
     */
    boolean isClosed() {
        return closing && resize == 0f;
    }

    /**
     * progress is capped with Math.min, so it lands on exactly 1 once opening finishes.
     */
    boolean isReady() {
        return !closing && progress == 1f;
    }

    /**
     * Tests the blended rectangle, not the target window, with 8 pixels of slack on every side.
     */
    boolean contains(double mouseX, double mouseY) {
        return mouseX >= left - 8f && mouseX < left + width + 8f && mouseY >= top - 8f && mouseY < top + height + 8f;
    }

    /**
     * Returns -1 within BORDER of the start, 1 within BORDER of the end, and 0 otherwise. For
     * example, with start 100 and size 120: 102 gives -1, 217 gives 1 and 150 gives 0.
     */
    private static int edge(float value, float start, float size) {
        return value < start + BORDER ? -1 : value >= start + size - BORDER ? 1 : 0;
    }

    /**
     * Uses the target window rectangle, so it agrees with the edge detection in startDrag.
     */
    boolean isBorder(float mouseX, float mouseY) {
        return edge(mouseX, windowLeft, windowWidth) != 0 || edge(mouseY, windowTop, windowHeight) != 0;
    }

    /**
     * The screen limits leave 24 pixels free. A corner resize (both resize axes set) projects the
     * requested size onto the line through the start scale, which keeps the aspect ratio. For
     * example, a start of 8x4 and a request of 10x6 give (80+24)/(64+16) = 1.3, so 10.4x5.2. That
     * factor is then capped by the screen and by sqrt(maxArea / start area), so the area cannot
     * exceed maxArea.
     */
    private void setWindowScale(float columns, float rows) {
        float maxColumns = (MC.screen.width - ICON_SIZE * 3 / 2) / (float) ICON_SIZE;
        float maxRows = (MC.screen.height - ICON_SIZE * 3 / 2) / (float) ICON_SIZE;

        if (dragScale != null && resizeX != 0 && resizeY != 0) {
            float startColumns = dragScale.width();
            float startRows = dragScale.height();
            float scale = (columns * startColumns + rows * startRows) / (Mth.square(startColumns) + Mth.square(startRows));
            float screenLimit = Math.min(maxColumns / startColumns, maxRows / startRows);
            float areaLimit = Mth.sqrt(maxArea / (startColumns * startRows));

            scale = Math.min(scale, Math.min(screenLimit, areaLimit));

            columns = startColumns * scale;
            rows = startRows * scale;
        } else if (dragScale != null && resizeX != 0) {
            maxColumns = Math.min(maxColumns, maxArea / rows);
        }

        windowScale = AstralSatchelItem.WindowScale.fit(Mth.clamp(columns, MIN_COLUMNS, maxColumns), Math.min(rows, maxRows), maxArea);
        // The drawn width never drops below MIN_COLUMNS. paddingX centres the span between the
        // first and last column: at 6 columns, windowWidth is 104 and paddingX is (104-80)/2 = 12.
        windowWidth = ICON_SIZE * Math.max(MIN_COLUMNS, windowScale.width()) + MARGIN;
        windowHeight = ICON_SIZE * windowScale.height() + MARGIN;
        paddingX = (windowWidth - ICON_SIZE * (windowScale.width() - 1)) / 2f;
    }

    boolean isDragging() {
        return dragOffset != null;
    }

    /**
     * Without Control it is always a move. With Control, the edges under the cursor are chosen,
     * and a cursor in the interior gives 0 on both axes, which is still a move.
     */
    void startDrag(float mouseX, float mouseY, boolean hasControlDown) {
        resizeX = hasControlDown ? edge(mouseX, windowLeft, windowWidth) : 0;
        resizeY = hasControlDown ? edge(mouseY, windowTop, windowHeight) : 0;

        dragScale = resizeX == 0 && resizeY == 0 ? null : windowScale;

        dragOffset = dragScale == null ? new Vector2f(mouseX - windowLeft, mouseY - windowTop) : new Vector2f(mouseX, mouseY);
    }

    /**
     * For a resize, the cursor's pixel delta divided by 16 and multiplied by the edge sign gives
     * the change in size. For example, dragging the left edge (resizeX -1) 32 pixels left adds 2
     * columns.
     */
    void drag(float mouseX, float mouseY) {
        if (dragOffset == null)
            return;

        moved = true;

        if (dragScale == null) {
            windowLeft = mouseX - dragOffset.x;
            windowTop = mouseY - dragOffset.y;
        } else {
            float previousWidth = windowWidth;
            float previousHeight = windowHeight;

            setWindowScale(dragScale.width() + (mouseX - dragOffset.x) * resizeX / ICON_SIZE, dragScale.height() + (mouseY - dragOffset.y) * resizeY / ICON_SIZE);

            // Dragging the left or top edge shifts the origin by the growth, so the opposite edge
            // stays fixed.
            if (resizeX < 0)
                windowLeft += previousWidth - windowWidth;

            if (resizeY < 0)
                windowTop += previousHeight - windowHeight;
        }
    }

    /**
     * Returns true only when a resize ended at a scale different from its start; a plain move
     * returns false.
     */
    boolean stopDrag() {
        boolean resized = dragScale != null && !windowScale.equals(dragScale);
        dragOffset = null;
        dragScale = null;

        return resized;
    }

    /**
     * Walks backwards so the topmost icon wins, and skips the held icon so the one beneath the
     * cursor can be found.
     */
    Icon pick(float mouseX, float mouseY) {
        for (Icon icon : icons.reversed())
            if (icon != held && icon.contains(mouseX, mouseY))
                return icon;

        return null;
    }

    /**
     * Picking up an icon starts its pulse and spark animation; passing null just drops the held
     * icon.
     */
    void hold(Icon icon) {
        held = icon;

        if (icon != null)
            animate(icon);
    }

    /**
     * Maps x across the icon area to the range -1 to 1. When the area has zero width it returns 0
     * instead of dividing by zero.
     */
    float horizontal(float mouseX) {
        return windowWidth == 2f * paddingX ? 0f : 2f * (mouseX - windowLeft - paddingX) / (windowWidth - 2f * paddingX) - 1f;
    }

    /**
     * Same mapping as horizontal, but flipped so the top gives 1. The 24 pixels are PADDING_Y
     * taken off both the top and the bottom.
     */
    float vertical(float mouseY) {
        return windowHeight == 3f * ICON_SIZE / 2f ? 0f : 1f - 2f * (mouseY - windowTop - PADDING_Y) / (windowHeight - 3f * ICON_SIZE / 2f);
    }

    // Maps a point of the unit disc onto the square [-1, 1] along one axis.
    private static double project(double first, double second) {
        // Worked values: (1, 0) gives base 3 and offset 2√2, then (2.414 - 0.414) / 2 = 1, and (0,
        // 0) gives 0. The Math.max calls stop tiny negative rounding from reaching sqrt.
        double base = 2d + first * first - second * second;
        double offset = 2d * Math.sqrt(2d) * first;

        return (Math.sqrt(Math.max(0d, base + offset)) - Math.sqrt(Math.max(0d, base - offset))) / 2d;
    }

    /**
     * Before any move, the whole window stays inside the screen with MARGIN to spare. After a
     * move, only MARGIN pixels must stay visible. For size 120 on a 400-pixel screen, that gives
     * [8, 272] before a move and [-112, 392] after.
     */
    private float clampPosition(float position, float size, int screenSize) {
        return moved ? Mth.clamp(position, MARGIN - size, screenSize - MARGIN) : Mth.clamp(position, MARGIN, screenSize - size - MARGIN);
    }

    /**
     * Recomputes the scale if the window no longer fits, for example after the screen shrank. It
     * eases the blend with smoothstep before interpolating the rectangle.
     */
    private void layout(AbstractContainerScreen<?> screen, ItemStack stack, double radius) {
        ScreenRectangle bounds = tooltip.bounds;
        float blend = (float) Mth.smoothstep(resize);

        if (windowWidth > screen.width - 2 * MARGIN || windowHeight > screen.height - 2 * MARGIN)
            setWindowScale(windowScale.width(), windowScale.height());

        windowLeft = clampPosition(windowLeft, windowWidth, screen.width);
        windowTop = clampPosition(windowTop, windowHeight, screen.height);

        left = Mth.lerp(blend, bounds.left(), windowLeft);
        top = Mth.lerp(blend, bounds.top(), windowTop);
        width = Mth.lerp(blend, bounds.width(), windowWidth);
        height = Mth.lerp(blend, bounds.height(), windowHeight);

        List<AstralSatchelItem.Entry> currentEntries = AstralSatchelItem.getEntries(stack);

        // Rebuilds when the entry list is a different object or the radius changed, since each
        // Icon's u and v depend on both.
        if (currentEntries != entries || radius != this.radius) {
            Icon previousHeld = held;
            held = null;
            // Must be set before new Icons are built, because the Icon constructor reads this
            // field.
            this.radius = radius;

            icons.clear();

            for (AstralSatchelItem.Entry entry : currentEntries) {
                Icon icon = new Icon(entry);
                icons.add(icon);

                // The held icon survives a rebuild only if an entry with the same id and the same
                // position still exists.
                if (previousHeld != null && previousHeld.entry.id().equals(entry.id()) && previousHeld.entry.position().equals(entry.position()))
                    held = icon;
            }

            icons.sort(Comparator.comparingDouble(ico -> ico.entry.position().z));

            // Skips animation on the first layout (entries is null) and when only the radius
            // changed.
            if (entries != null && currentEntries != entries)
                animateChanges();

            entries = currentEntries;
        }
    }

    /**
     * Animates icons whose entry is new or whose amount or position changed. Ids left in the map
     * afterwards were removed, so each gets a throwaway Icon and its burst plays at its old spot.
     */
    private void animateChanges() {
        Map<UUID, AstralSatchelItem.Entry> oldEntries = new HashMap<>();

        for (AstralSatchelItem.Entry entry : entries)
            oldEntries.put(entry.id(), entry);

        for (Icon icon : icons) {
            AstralSatchelItem.Entry entry = icon.entry;
            AstralSatchelItem.Entry old = oldEntries.remove(entry.id());

            if (old != null && old.amount() == entry.amount() && old.position().equals(entry.position()))
                continue;

            animate(icon);
        }

        for (AstralSatchelItem.Entry removed : oldEntries.values())
            animate(new Icon(removed));
    }

    /**
     * Seven spark offsets come from AstralFX.randomInSphere(24d). The start is stamped with
     * lastFrame so progress is measured against the same frame clock that render advances.
     */
    private void animate(Icon icon) {
        Vec3[] sparks = new Vec3[7];

        for (int i = 0; i < sparks.length; i++)
            sparks[i] = AstralFX.randomInSphere(24d);

        animations.put(icon.entry.id(), new ItemAnimation(lastFrame, icon, sparks));
    }

    float getItemScale(UUID id) {
        ItemAnimation animation = animations.get(id);

        // 1 + 0.2·sin²(πt) peaks at 1.2 when t is 0.5 and returns to 1 when t is 1.
        return animation == null ? 1f : 1f + 0.2f * Mth.square(Mth.sin((float) Math.PI * animation.progress(lastFrame)));
    }

    /**
     * Falls back to the window centre when there are no icons. Otherwise it samples random points
     * seeded by the icon count, so the same count gives the same points, and keeps the point whose
     * squared distance to the nearest icon is largest.
     */
    Vector2f freePosition() {
        Vector2f result = new Vector2f(windowLeft + windowWidth / 2f, windowTop + windowHeight / 2f);

        if (icons.isEmpty())
            return result;

        float best = 0f;
        LegacyRandomSource random = new LegacyRandomSource(icons.size());

        // The sample count is the blended area divided by 256; a 160x96 rectangle gives 60 tries.
        // Below 256 square pixels there are no tries and the centre is returned.
        for (int i = 0; i < width * height / (ICON_SIZE * ICON_SIZE); i++) {
            float x = windowLeft + paddingX + random.nextFloat() * (windowWidth - 2f * paddingX);
            float y = windowTop + PADDING_Y + random.nextFloat() * (windowHeight - 3f * ICON_SIZE / 2f);
            float gap = Float.MAX_VALUE;

            for (Icon icon : icons)
                gap = Math.min(gap, Mth.square(x - icon.x()) + Mth.square(y - icon.y()));

            if (gap > best) {
                best = gap;
                result.set(x, y);
            }
        }

        return result;
    }

    void render(GuiGraphics graphics, AbstractContainerScreen<?> screen, ItemStack stack, int mouseX, int mouseY, int removing) {
        long now = System.nanoTime();
        // delta is in seconds. The tooltip-to-window blend takes 0.9 s and the void opening takes
        // 1.6 s.
        float delta = (now - lastFrame) / 1e9f;
        float transition = delta / 0.9f;
        float previousResize = resize;
        ItemStack carried = screen.getMenu().getCarried();
        Slot slot = screen.getSlotUnderMouse();
        // While open this is always true. While closing it is true only when nothing is carried
        // and the slot under the mouse holds this exact stack.
        boolean keepTooltip = !closing || carried.isEmpty() && slot != null && slot.getItem() == stack;

        // lastFrame is updated before the early return, so a reopen does not see one huge delta.
        lastFrame = now;
        resize = Mth.clamp(resize + (closing ? -transition : transition), 0f, 1f);

        if (isClosed())
            return;

        if (closing) {
            // previousResize cannot be 0 here, because then resize would also be 0 and isClosed
            // would have returned. Scaling progress by the same ratio makes both reach 0 together.
            // The lerp pulls opacity toward 1 or 0 by that same ratio.
            float remaining = resize / previousResize;
            progress *= remaining;
            opacity = Mth.lerp(remaining, keepTooltip ? 1f : 0f, opacity);
        } else {
            progress = Math.min(1f, progress + delta / 1.6f);
            opacity = Math.min(1f, opacity + transition);
        }

        float coverage = AstralSpace.ease(progress);
        // The masked path runs only while the void is still opening and only if the shader was
        // loaded.
        boolean masked = coverage < 1f && RelicsCoreShaders.ASTRAL_VOID_SHADER != null;
        float alpha = (float) Mth.smoothstep(opacity);
        AstralSatchelItem relic = (AstralSatchelItem) stack.getItem();
        boolean flawless = relic.getRelicData(MC.player, stack).isVisuallyFlawless();
        AstralPalette palette = flawless ? AstralPalette.GOLDEN : AstralPalette.DEFAULT;
        PoseStack pose = graphics.pose();

        layout(screen, stack, relic.getRadius(MC.player, stack));

        AstralTooltip.prepareNumbers();
        graphics.flush();
        pose.pushPose();
        pose.translate(0f, 0f, 320f);

        int x = Math.round(left);
        int y = Math.round(top);
        // The frame is drawn on integer pixels with an even width. The matrix maps that integer
        // rectangle plus a 2-pixel rim onto the exact float rectangle, so x-2 lands on left-2 and
        // x+frameWidth+2 lands on left+width+2.
        int frameWidth = 2 * Math.round(width / 2f);
        int frameHeight = Math.round(height);
        float sceneWidth = width + 4f;
        float sceneHeight = height + 4f;
        Matrix4f frame = new Matrix4f().translation(left - 2f, top - 2f, 0f)
                .scale(sceneWidth / (frameWidth + 4), sceneHeight / (frameHeight + 4), 1f)
                .translate(2 - x, 2 - y, 0f);
        // Colours come through the NeoForge tooltip colour event. The golden palette then blends
        // the background toward fixed dark tones as coverage grows.
        RenderTooltipEvent.Color colors = ClientHooks.onRenderTooltipColor(stack, graphics, x, y, tooltip.font, tooltip.components);
        int borderTop = colors.getBorderStart();
        int borderBottom = colors.getBorderEnd();
        int backgroundTop = colors.getBackgroundStart();
        int backgroundBottom = colors.getBackgroundEnd();

        if (flawless) {
            backgroundTop = FastColor.ARGB32.lerp(coverage, backgroundTop, 0xFA301D10);
            backgroundBottom = FastColor.ARGB32.lerp(coverage, backgroundBottom, 0xFA150D0C);
        }

        pose.pushPose();
        pose.mulPose(frame);
        graphics.setColor(1f, 1f, 1f, alpha);
        // Only the background is drawn here, with its border colours at 0; the border is drawn
        // later on top of the contents.
        TooltipRenderUtil.renderTooltipBackground(graphics, x, y, frameWidth, frameHeight, 0, backgroundTop, backgroundBottom, 0, 0);
        graphics.flush();
        pose.popPose();

        // While opening, the tooltip text stays under the void so it appears to be swallowed.
        if (masked && keepTooltip) {
            tooltip.render(graphics, left, top, width, height);
            graphics.flush();
        }

        graphics.setColor(1f, 1f, 1f, 1f);

        Window window = MC.getWindow();
        double scale = window.getGuiScale();
        float viewWidth = (float) (window.getWidth() / scale);
        float viewHeight = (float) (window.getHeight() / scale);
        // Maps the unit square in normalised device coordinates onto the scene rectangle: it
        // centres on the rectangle and scales by its size relative to the window.
        Matrix4f viewport = new Matrix4f().translation((2f * left + width) / viewWidth - 1f, 1f - (2f * top + height) / viewHeight, 0f)
                .scale(sceneWidth / viewWidth, sceneHeight / viewHeight, 1f);

        // A stack on the cursor takes priority and drops the held icon. Otherwise the held entry's
        // stack becomes the reference for highlights.
        if (!carried.isEmpty()) {
            held = null;
        } else if (held != null) {
            carried = held.entry.stack();
        }

        if (masked) {
            if (opening == null) {
                // Sized for the larger of the tooltip and the window so that both ends of the
                // blend fit, and multiplied by the GUI scale to get real pixels. It is reused
                // until release.
                opening = new TextureTarget((int) ((Math.max(tooltip.bounds.width(), windowWidth) + 4f) * scale), (int) ((Math.max(tooltip.bounds.height(), windowHeight) + 4f) * scale), true, Minecraft.ON_OSX);
            }

            Matrix4f projection = RenderSystem.getProjectionMatrix();
            VertexSorting sorting = RenderSystem.getVertexSorting();
            float sceneLeft = windowLeft + (windowWidth - sceneWidth) / 2f;
            float sceneTop = windowTop + (windowHeight - sceneHeight) / 2f;

            opening.clear(Minecraft.ON_OSX);
            opening.bindWrite(true);

            try {
                // Orthographic projection over the scene rectangle with y flipped for GUI space,
                // plus an identity viewport, so the sky fills the target. The finally block
                // restores the projection and the main target even if drawing throws.
                RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(sceneLeft, sceneLeft + sceneWidth, sceneTop + sceneHeight, sceneTop, 1000f, ClientHooks.getGuiFarPlane()), VertexSorting.ORTHOGRAPHIC_Z);
                renderContents(graphics, new Matrix4f(), palette, carried, mouseX, mouseY);
            } finally {
                RenderSystem.setProjectionMatrix(projection, sorting);
                MC.getMainRenderTarget().bindWrite(true);
            }

            AstralVoidOverlay.render(opening.getColorTextureId(), coverage, sceneWidth / sceneHeight, palette, viewport);
        } else {
            // Outside the masked phase the target is no longer needed, so it is freed here.
            release();

            graphics.enableScissor(x - 2, y - 2, Math.round(left + width) + 2, Math.round(top + height) + 2);
            renderContents(graphics, viewport, palette, carried, mouseX, mouseY);
            graphics.disableScissor();
        }

        // The frame matrix stays on the outer pose until the final popPose, so the border and the
        // event use frame coordinates.
        pose.mulPose(frame);
        pose.translate(0f, 0f, 40f);
        graphics.setColor(1f, 1f, 1f, alpha);
        TooltipRenderUtil.renderTooltipBackground(graphics, x, y, frameWidth, frameHeight, 0, 0, 0, borderTop, borderBottom);
        graphics.flush();
        pose.translate(0f, 0f, -400f);
        NeoForge.EVENT_BUS.post(new TooltipDisplayEvent(stack, graphics, frameWidth, frameHeight, x, y, borderTop, borderBottom));
        graphics.setColor(1f, 1f, 1f, 1f);
        pose.popPose();

        // Drawn last so it sits above everything at the cursor; the shown count subtracts the
        // amount being removed.
        if (held != null)
            renderHeld(graphics, palette, mouseX, mouseY, held.entry.amount() - removing);
    }

    /**
     * The glow uses additive blending (SRC_ALPHA, ONE) with depth writes off; both are restored
     * before the item is drawn.
     */
    private void renderHeld(GuiGraphics graphics, AstralPalette palette, int x, int y, int amount) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(0f, 0f, 400f);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        BufferBuilder glow = AstralSprites.begin(AstralSprites.STAR_GLOW);
        AstralSprites.quad(glow, pose.last().pose(), x, y, 1.0, RIGHT, UP, ICON_SIZE + 2f, 0f, glowColor(held.entry.stack(), palette), 225);
        AstralSprites.end(glow);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        renderItem(graphics, held.entry, x, y);
        renderCount(graphics, amount, x, y, 0f, true);
        graphics.flush();
        pose.popPose();
    }

    /**
     * Rebinding the main target afterwards keeps later drawing from aiming at freed buffers.
     */
    void release() {
        if (opening == null)
            return;

        opening.destroyBuffers();
        opening = null;
        MC.getMainRenderTarget().bindWrite(true);
    }

    private void renderContents(GuiGraphics graphics, Matrix4f viewport, AstralPalette palette, ItemStack stack, int mouseX, int mouseY) {
        // Game ticks plus the partial tick give smooth sky motion.
        double time = (double) MC.level.getGameTime() + RenderUtils.getPartialTick(false);
        PoseStack pose = graphics.pose();

        renderSky(viewport, palette, time);

        // Animations end after 300 ms. They are pruned before any draw that reads their progress,
        // so in the same frame t stays below 1.
        animations.values().removeIf(animation -> animation.progress(lastFrame) >= 1f);

        // Hover is only tracked when fully open and not dragging.
        hovered = isReady() && !isDragging() ? pick(mouseX, mouseY) : null;

        if (icons.isEmpty() && animations.isEmpty())
            return;

        // The hovered icon becomes the highlight source only when nothing is on the cursor. The
        // cursor stack is used as a reference only when it is off the border.
        Icon focus = stack.isEmpty() ? hovered : null;
        ItemStack reference = isReady() && !isBorder(mouseX, mouseY) ? stack : ItemStack.EMPTY;
        // Per-icon depth spacing shrinks as icons grow in number, so the icon stack keeps a fixed
        // total depth. For example, 10 icons give a step of 8.
        float step = 80f / Math.max(MIN_COLUMNS, icons.size());

        pose.pushPose();
        pose.last().pose().scale(1f, 1f, 0.25f);
        renderHighlights(graphics, palette, time, focus == null ? reference : focus.entry.stack(), focus == null ? mouseX : focus.x(), focus == null ? mouseY : focus.y());
        pose.translate(0f, 0f, 16f);
        pose.last().pose().scale(1f, 1f, step / 40f);

        for (Icon icon : icons) {
            if (icon == held) continue;

            renderItem(graphics, icon.entry, icon.x(), icon.y());

            // The offscreen target is rebound after each item so later draws keep going into it
            // during the masked phase.
            if (opening != null)
                opening.bindWrite(true);

            if (icon != hovered)
                renderCount(graphics, icon.entry.amount(), icon.x(), icon.y(), windowLeft, false);

            pose.translate(0f, 0f, 40f);
        }

        // The hovered count is drawn last in its expanded form, so it stays above the other icons.
        if (hovered != null)
            renderCount(graphics, hovered.entry.amount(), hovered.x(), hovered.y(), windowLeft, true);

        graphics.flush();
        pose.popPose();
    }

    private void renderItem(GuiGraphics graphics, AstralSatchelItem.Entry entry, float x, float y) {
        float scale = getItemScale(entry.id());
        PoseStack pose = graphics.pose();

        pose.pushPose();
        pose.translate(x, y, 0f);
        pose.last().pose().scale(scale, scale, 1f);
        // Drawing at -8 after the translate centres the 16-pixel item on x and y, so the pulse
        // scales around its centre.
        graphics.renderItem(entry.stack(), -8, -8);
        pose.popPose();
    }

    private void renderSky(Matrix4f viewport, AstralPalette palette, double time) {
        // The frustum half-extents at the near plane set the field of view. For a 160x96
        // rectangle, the focal length is min(120, 144) = 120 and halfWidth is 164/240 ≈ 0.68.
        float focalLength = Math.min(width * 0.75f, height * 1.5f);
        float halfWidth = (width + BORDER) / (2f * focalLength);
        float halfHeight = (height + BORDER) / (2f * focalLength);
        Matrix4f projection = viewport.frustum(-halfWidth, halfWidth, -halfHeight, halfHeight, 1f, Float.POSITIVE_INFINITY);
        Matrix4f oldProjection = RenderSystem.getProjectionMatrix();
        VertexSorting sorting = RenderSystem.getVertexSorting();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();

        modelView.pushMatrix();
        modelView.identity();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        Matrix4f sky = new Matrix4f();
        float clock = AstralSpace.getTime();
        AstralPalette.Stars colors = palette.stars();

        // The dome is drawn with blending off; blending is turned on only for the star field and
        // constellations.
        AstralDomeRenderer.render(sky, clock, Vec3.ZERO, 0f, (float) radius, palette);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        StarFieldRenderer.renderSpace(sky, RIGHT, new Vector3f(0f, 1f, 0f), clock, colors.background(), colors.fog());
        ConstellationRenderer.renderPreview(time, colors.constellations(), halfWidth, halfHeight);

        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProjection, sorting);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static int glowColor(ItemStack stack, AstralPalette palette) {
        // The golden palette uses one fixed colour; otherwise the colour is derived from the
        // item's model.
        return palette == AstralPalette.GOLDEN ? 0xFFB840 : AstralSpaceRenderer.getGlowColor(stack, MC.getItemRenderer().getModel(stack, MC.level, MC.player, 0));
    }

    /**
     * Each icon except the held one gets a glow that is larger and brighter when its item and
     * components match the focus. Each match also gets a link from the start point. Running
     * animations add a glow that swells and fades with sin(πt).
     */
    private void renderHighlights(GuiGraphics graphics, AstralPalette palette, double time, ItemStack focus, float startX, float startY) {
        Matrix4f matrix = graphics.pose().last().pose();
        List<ConstellationRenderer.ConstellationLine> links = new ArrayList<>();

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);

        BufferBuilder glow = AstralSprites.begin(AstralSprites.STAR_GLOW);

        for (Icon icon : icons) {
            if (icon == held)
                continue;

            ItemStack stack = icon.entry.stack();
            boolean match = ItemStack.isSameItemSameComponents(stack, focus);

            AstralSprites.quad(glow, matrix, icon.x(), icon.y(), 1.0, RIGHT, UP, match ? ICON_SIZE + 2f : ICON_SIZE - 2f, 0f, glowColor(stack, palette), match ? 225 : 120);

            if (match)
                ConstellationRenderer.ConstellationLine.addGuiLink(links, startX, startY, icon.x(), icon.y(), icon.x());
        }

        for (ItemAnimation animation : animations.values()) {
            float wave = Mth.sin((float) Math.PI * animation.progress(lastFrame));

            AstralSprites.quad(glow, matrix, animation.icon.x(), animation.icon.y(), 1.0, RIGHT, UP, ICON_SIZE - 2f + 10f * wave, 0f, palette.stars().links().primary().getARGB(), (int) (220f * wave));
        }

        AstralSprites.end(glow);
        ConstellationRenderer.renderGuiLinks(matrix, links, time, palette.stars().links());

        if (!animations.isEmpty())
            renderSparks(matrix, palette.stars().links().secondary().getARGB());

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private void renderSparks(Matrix4f matrix, int color) {
        BufferBuilder sparks = AstralSprites.begin(AstralSprites.SPARK);

        for (ItemAnimation animation : animations.values()) {
            float t = animation.progress(lastFrame);
            // t(2 - t) is an ease-out: at t = 0.5 the sparks have travelled 0.75 of the way. Size
            // and alpha fall linearly to 0 at t = 1.
            float travel = t * (2f - t);
            float x = animation.icon.x();
            float y = animation.icon.y();

            for (Vec3 spark : animation.sparks)
                AstralSprites.quad(sparks, matrix, x + spark.x * travel, y + spark.y * travel, 1.0, RIGHT, UP, 8f * (1f - t), 0f, color, (int) (255f * (1f - t)));
        }

        AstralSprites.end(sparks);
    }

    /**
     * Nothing is drawn for an amount of 1, and 0 shows in yellow. Non-hovered counts shrink to fit
     * 22 pixels: a 40-pixel label gets a scale of 0.55.
     */
    private static void renderCount(GuiGraphics graphics, int amount, float x, float y, float left, boolean hovered) {
        if (amount == 1)
            return;

        String text = AstralTooltip.formatCount(amount, hovered);
        int width = MC.font.width(text);
        float scale = hovered ? 0.75f : Math.min(0.75f, 22f / width);
        PoseStack pose = graphics.pose();

        pose.pushPose();
        pose.translate(0f, 0f, 170f);

        // Right-aligns the text to the icon's bottom-right corner but never lets it start left of
        // the given left edge.
        float textX = Math.max(left, x + ICON_SIZE / 2f + 1f - width * scale);

        AstralTooltip.drawCount(graphics, text, textX, y + ICON_SIZE / 2f + 1f - MC.font.lineHeight * scale, scale, amount == 0 ? 0xFFFF55 : 0xFFFFFF, 1f);
        pose.popPose();
    }

    /**
     * An inner class, so x and y follow the view's current window fields while u and v stay fixed
     * from construction.
     */
    final class Icon {
        private final AstralSatchelItem.Entry entry;
        private final float u;
        private final float v;

        Icon(AstralSatchelItem.Entry entry) {
            this.entry = entry;

            Vec3 position = AstralSatchelItem.clamp(entry.position(), radius);
            // Dividing by radius - 1 normalises the position. v negates the projected y so that
            // positive y is higher on the screen.
            double x = position.x / (radius - 1d);
            double y = position.y / (radius - 1d);

            u = (float) ((1d + project(x, y)) / 2d);
            v = (float) ((1d - project(y, x)) / 2d);
        }

        AstralSatchelItem.Entry entry() {
            return entry;
        }

        float x() {
            return windowLeft + paddingX + u * (windowWidth - 2f * paddingX);
        }

        float y() {
            return windowTop + PADDING_Y + v * (windowHeight - 3f * ICON_SIZE / 2f);
        }

        boolean contains(float mouseX, float mouseY) {
            float x = x();
            float y = y();

            return mouseX >= x - ICON_SIZE / 2f && mouseX < x + ICON_SIZE / 2f && mouseY >= y - ICON_SIZE / 2f && mouseY < y + ICON_SIZE / 2f;
        }
    }

    /**
     * Lasts 300 ms; progress keeps growing past 1, and renderContents prunes the animation once it
     * does.
     */
    private record ItemAnimation(long start, Icon icon, Vec3[] sparks) {
        float progress(long now) {
            return (now - start) / 300_000_000f;
        }
    }

    /**
     * Captures what is needed to redraw the tooltip into any rectangle. create adds up the
     * component heights, subtracting 2 for a single line, and lets the positioner place the result
     * on the current screen.
     */
    private record Tooltip(Font font, List<ClientTooltipComponent> components, ScreenRectangle bounds) {
        static Tooltip from(RenderTooltipEvent.Pre event) {
            return create(event.getFont(), event.getComponents(), event.getTooltipPositioner(), event.getX(), event.getY());
        }

        static Tooltip create(Font font, List<ClientTooltipComponent> components, ClientTooltipPositioner positioner, int mouseX, int mouseY) {
            int width = 0;
            int height = components.size() == 1 ? -2 : 0;

            for (ClientTooltipComponent component : components) {
                width = Math.max(width, component.getWidth(font));
                height += component.getHeight();
            }

            Vector2ic position = positioner.positionTooltip(MC.screen.width, MC.screen.height, mouseX, mouseY, width, height);

            return new Tooltip(font, components, new ScreenRectangle(position.x(), position.y(), width, height));
        }

        void render(GuiGraphics graphics, float left, float top, float width, float height) {
            PoseStack pose = graphics.pose();
            // Only scales down, never up, and centres the result. Text is drawn in one pass and
            // images in a second, with INNER_PADDING after the first row in both passes.
            float scale = Math.min(1f, Math.min(width / bounds.width(), height / bounds.height()));

            pose.pushPose();
            pose.translate(left + (width - bounds.width() * scale) / 2f, top + (height - bounds.height() * scale) / 2f, 1f);
            pose.scale(scale, scale, 1f);

            int textY = 0;

            for (int row = 0; row < components.size(); row++) {
                ClientTooltipComponent component = components.get(row);
                component.renderText(font, 0, textY, pose.last().pose(), graphics.bufferSource());
                textY += component.getHeight() + (row == 0 ? INNER_PADDING : 0);
            }

            textY = 0;

            for (int row = 0; row < components.size(); row++) {
                ClientTooltipComponent component = components.get(row);
                component.renderImage(font, 0, textY, graphics);
                textY += component.getHeight() + (row == 0 ? INNER_PADDING : 0);
            }

            pose.popPose();
        }
    }
}
