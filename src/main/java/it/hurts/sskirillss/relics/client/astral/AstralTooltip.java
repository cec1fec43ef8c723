/*
 * Collects labels for satchel entries drawn in astral space each frame, then draws their count
 * numbers, floating change numbers and the tooltip of the aimed entry. Each frame, beginFrame
 * clears the labels, stores the camera and view-projection used to project change positions, and
 * restarts the focus time when the aimed id changes; add then registers labels, and renderCounts
 * and render draw them. While render runs, renderingEntry is set so the two event handlers
 * recognise that tooltip: one inserts an inventory-full warning, the other moves and scales it
 * beside the target. All state is static and shared between these calls, so beginFrame must run
 * before add in each frame.
 */
package it.hurts.sskirillss.relics.client.astral;

import com.mojang.datafixers.util.Either;

import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@EventBusSubscriber(modid = "relics", value = Dist.CLIENT)
public class AstralTooltip {
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Rebuilt every frame by beginFrame and add; renderCounts sorts it in place.
     */
    private static final List<Label> LABELS = new ArrayList<>();
    private static final float APPEAR_DURATION = 0.15F;

    private static Matrix4f viewProjection;
    private static Vec3 camera;

    /**
     * Kept across frames so focusedAt restarts only when the aimed id changes; target below is
     * that entry's label in the current frame, and stays null when it was never added or faded
     * out.
     */
    private static UUID aimed;
    private static Label target;
    private static AstralSatchelItem.Entry renderingEntry;
    private static float focusedAt;

    /**
     * Entry whose pickup failed, and the AstralSpace time until which its warning is shown.
     */
    private static UUID rejected;
    private static float rejectedUntil;

    private static String language;
    private static NumberFormat exactNumbers;
    private static NumberFormat compactNumbers;

    public static void reset() {
        LABELS.clear();

        aimed = null;
        target = null;
        rejected = null;
    }

    /**
     * A second call replaces the earlier entry, so only one warning is live at a time.
     */
    public static void inventoryFull(UUID id) {
        rejected = id;
        rejectedUntil = AstralSpace.getTime() + 1.5F;
    }

    public static void beginFrame(UUID target, float time, Matrix4f viewProjection, Vec3 camera) {
        AstralTooltip.viewProjection = viewProjection;
        AstralTooltip.camera = camera;

        LABELS.clear();

        AstralTooltip.target = null;

        // Switching to or from null also counts as a change, so the appear animation in
        // onTooltipPre restarts.
        if (!Objects.equals(aimed, target)) {
            aimed = target;
            focusedAt = time;
        }

        prepareNumbers();
    }

    static void prepareNumbers() {
        var language = MC.getLanguageManager().getSelected();

        // Formatters are rebuilt only when the selected language changes; a code such as en_us
        // becomes the tag en-us for Locale.
        if (!language.equals(AstralTooltip.language)) {
            var locale = Locale.forLanguageTag(language.replace('_', '-'));
            AstralTooltip.language = language;
            exactNumbers = NumberFormat.getIntegerInstance(locale);
            compactNumbers = NumberFormat.getCompactNumberInstance(locale, NumberFormat.Style.SHORT);
            // One fraction digit lets 1234 print as 1.2K in an English locale.
            compactNumbers.setMaximumFractionDigits(1);
        }
    }

    /**
     * Needs prepareNumbers to have run; renderCounts passes exact only for the focused label.
     */
    static String formatCount(int value, boolean exact) {
        return (exact ? exactNumbers : compactNumbers).format(value);
    }

    public static void add(AstralSatchelItem.Entry entry, float x, float y, float radius, float dissolution) {
        var isTarget = entry.id().equals(AstralTooltip.aimed);

        if (!isTarget) {
            // Non-target labels fade as their radius nears one line height: with a line height of
            // 9, radius 9 gives 0, radius 13.5 halves it, radius 18 or more keeps it whole.
            dissolution *= Mth.clamp(radius / MC.font.lineHeight - 1F, 0, 1);
        }

        // Faded labels are not stored, so they neither draw nor reserve screen space.
        if (dissolution <= 0) {
            return;
        }

        var label = new Label(entry, x, y, radius, dissolution);

        if (isTarget) {
            AstralTooltip.target = label;
        }

        LABELS.add(label);
    }

    public static void renderCounts(GuiGraphics graphics) {
        if (!AstralSpace.isRendering() || MC.screen != null || MC.options.hideGui) {
            return;
        }

        // Large objects should first take their own space.
        LABELS.sort(Comparator.comparingDouble(Label::radius).reversed());

        List<ScreenRectangle> occupied = new ArrayList<>();

        for (var label : LABELS) {
            var entry = label.entry();
            var radius = label.radius();

            // With a line height of 9, radius 18 gives scale 1; the result stays within 0.75 to
            // 1.25.
            var scale = Mth.clamp(radius / (MC.font.lineHeight * 2), .75F, 1.25F);

            if (entry.amount() > 1) {
                var string = formatCount(entry.amount(), label == target);
                // The number's right and bottom edges sit at 0.9 of the radius to the lower right
                // of the centre.
                var left = label.x() + radius * .9F - MC.font.width(string) * scale;
                var top = label.y() + radius * .9F - MC.font.lineHeight * scale;

                var rectangle = new ScreenRectangle(
                        Math.round(left) - 1,
                        Math.round(top) - 1,
                        Mth.ceil(MC.font.width(string) * scale) + 2,
                        Mth.ceil(MC.font.lineHeight * scale) + 2
                );

                // The focused label is always shown.
                if (label == target || occupied.stream().noneMatch(rectangle::overlaps)) {
                    drawCount(graphics, string, left, top, scale, 0xffffff, label.dissolution());

                    occupied.add(rectangle);
                }
            }

            // The label's own body, a square 1.4 radii wide around its centre, is reserved whether
            // or not its count was drawn, so counts of later, smaller labels cannot cover it.
            occupied.add(new ScreenRectangle(
                    Math.round(label.x() - radius * .70F),
                    Math.round(label.y() - radius * .70F),
                    Math.round(radius * 1.4F),
                    Math.round(radius * 1.4F)
            ));
        }

        // Don't allow animations to be covered by other numbers.
        for (var change : AstralMotion.getChanges()) {
            // The number rises until age 0.85, then stays put.
            var progress = Math.min(1, change.age() / 0.85F);

            var pos = change.position().subtract(camera);
            var ndc = viewProjection.transform(new Vector4f((float) pos.x, (float) pos.y, (float) pos.z, 1));

            // Skips changes behind the camera or outside the clip volume horizontally or
            // vertically.
            if (ndc.w <= 0 || Math.abs(ndc.x) > ndc.w || Math.abs(ndc.y) > ndc.w) {
                continue;
            }

            // Clip space to GUI pixels: ndc.x/w of -1 maps to 0 and 0 to the middle; y is flipped
            // because GUI y grows downward.
            var x = (1 + ndc.x / ndc.w) * graphics.guiWidth() * 0.5F;
            var y = (1 - ndc.y / ndc.w) * graphics.guiHeight() * 0.5F;

            // Positive amounts get a plus sign; negative ones carry the formatter's minus, and
            // zero gets no sign.
            var string = (change.amount() > 0 ? "+" : "") + compactNumbers.format(change.amount());

            // Starts 8 right and 16 up from the point, then climbs a further 16 as progress
            // reaches 1.
            x += 8;
            y -= 16 + progress * 16;

            var color = AstralSpace.isVisuallyFlawless()
                    ? 0xFFE598
                    : change.amount() > 0 ? 0x96FFD0 : 0xBDDDFF;

            drawCount(graphics, string, x, y, 1, color, change.opacity());
        }

        graphics.flush();
    }

    static void drawCount(GuiGraphics graphics, String string, float x, float y, float scale, int rgb, float opacity) {
        // Opacity below about 0.016 gives alpha under 4 and nothing is drawn.
        var alpha = (int) (opacity * 0xff);

        if (alpha < 4) {
            return;
        }

        var pose = graphics.pose();

        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(scale, scale, 1);

        // The same alpha goes on both the fill and the dark outline; 0xf000f0 is full-brightness
        // packed light.
        var argb = alpha << 24;

        MC.font.drawInBatch8xOutline(
                Component.literal(string).getVisualOrderText(),
                0, 0,
                rgb | argb, 0x090817 | argb,
                pose.last().pose(), graphics.bufferSource(), 0xf000f0
        );

        pose.popPose();
    }

    public static void render(GuiGraphics graphics) {
        // Draws only when the aimed entry produced a label this frame.
        if (!AstralSpace.isRendering() || MC.screen != null || MC.options.hideGui || target == null) {
            return;
        }

        render(graphics, target.entry(), 0, 0);
    }

    static boolean isRenderingEntry() {
        return renderingEntry != null;
    }

    /**
     * The tooltip is drawn at 0,0; onTooltipPre moves it, and the pushPose here with popPose in
     * finally undoes that move, while clearing renderingEntry in finally keeps the handlers from
     * matching later tooltips even after an exception.
     */
    static void render(GuiGraphics graphics, AstralSatchelItem.Entry entry, int x, int y) {
        var pose = graphics.pose();

        pose.pushPose();

        renderingEntry = entry;

        try {
            graphics.renderTooltip(MC.font, entry.stack(), x, y);
        } finally {
            renderingEntry = null;

            pose.popPose();
        }
    }

    private record Label(AstralSatchelItem.Entry entry, float x, float y, float radius, float dissolution) {
    }

    @SubscribeEvent
    public static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
        // The stack is matched by identity, so only the tooltip started by render is changed.
        if (renderingEntry == null || event.getItemStack() != renderingEntry.stack() || event.getTooltipElements().isEmpty()) {
            return;
        }

        // The warning is shown only for the rejected entry and only until the rejection expires.
        if (!renderingEntry.id().equals(rejected) || AstralSpace.getTime() >= rejectedUntil) {
            return;
        }

        var tooltip = event.getTooltipElements();
        // The warning goes right after the first line, or after the second element when that is a
        // non-text component.
        var anchor = tooltip.size() > 1 && tooltip.get(1).right().isPresent() ? 2 : 1;

        tooltip.add(anchor, Either.left(Component
                .translatable("relics.message.astral_satchel.inventory_full")
                .withStyle(ChatFormatting.RED)
        ));
    }

    // We move tooltip far enough to be visible, but not cover the node.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltipPre(RenderTooltipEvent.Pre event) {
        if (MC.screen != null || renderingEntry == null || event.getItemStack() != renderingEntry.stack()) {
            return;
        }

        // Visibility runs 0 to 1 over APPEAR_DURATION after focus; smoothstep maps it to 0 to
        // 0.25, so scale eases from 0.5 to 0.75; halfway, visibility 0.5 gives 0.125 and scale
        // 0.625.
        var visibility = Mth.clamp((AstralSpace.getTime() - focusedAt) / APPEAR_DURATION, 0, 1);
        var growth = 0.25F * visibility * visibility * (3 - 2 * visibility);

        var scale = 0.5F + growth;

        var width = event.getComponents().stream().mapToInt(component -> component.getWidth(event.getFont())).max().orElseThrow();

        // Divided by scale because the pose is scaled afterwards, so the visible gap is the radius
        // plus 6 scaled units.
        var gap = target.radius() / scale + 6;

        // Goes right if it ends at least 4 pixels before the screen edge; otherwise it is shifted
        // left by its width plus padding.
        boolean onRight = target.x() + ((gap + 12 + width) * scale) < event.getScreenWidth() - 4;

        var pose = event.getGraphics().pose();

        // Not pushed here; the pushPose in render wraps this translation and scale.
        pose.translate(target.x() + ((onRight ? gap : -(gap + 12 + 12 + width)) * scale), target.y(), 0);
        pose.scale(scale, scale, 1);
    }
}
