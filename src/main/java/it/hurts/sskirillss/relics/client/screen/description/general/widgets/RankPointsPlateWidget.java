/*
 * Displays a relic's rank points as a plate that pulses and spawns a floating signed number
 * whenever the value changes between ticks. The constructor records the starting points, and each
 * tick compares the current points with that snapshot, reacting and updating it only on a change.
 * Rendering draws just the floating numbers, while the tooltip repeats the current value and
 * switches its extra line on the shift key.
 */
package it.hurts.sskirillss.relics.client.screen.description.general.widgets;

import it.hurts.sskirillss.relics.client.screen.description.base.DescriptionScreen;
import it.hurts.sskirillss.relics.client.screen.description.general.widgets.base.AbstractPlateWidget;
import it.hurts.sskirillss.relics.client.screen.description.relic.RelicDescriptionScreen;
import it.hurts.sskirillss.relics.client.screen.utils.misc.FloatingTexts;
import it.hurts.sskirillss.relics.handlers.RankHandler;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public class RankPointsPlateWidget extends AbstractPlateWidget {
    private final FloatingTexts floatingTexts = new FloatingTexts();
    /**
     * Last points seen, kept so each tick can react only to a change rather than to the absolute
     * value.
     */
    private long lastPoints;

    public RankPointsPlateWidget(int x, int y, DescriptionScreen screen) {
        super(x, y, screen, "rank_point");

        // Seeding the snapshot here keeps the first tick from showing the whole current total as a
        // gain.
        lastPoints = this.getPoints(screen.getStack());
    }

    @Override
    public void onTick() {
        super.onTick();

        // Existing floating numbers advance every tick, whether or not the points changed.
        this.floatingTexts.tick();

        long currentPoints = this.getPoints(this.getScreen().getStack());
        // Example: going from 40 to 55 gives 15, shown as "+15" in yellow; going from 55 to 50
        // gives -5, shown as "-5" in red, with the minus taken from the number itself.
        long delta = currentPoints - this.lastPoints;

        if (delta != 0) {
            this.pulse(0.6F);

            this.floatingTexts.add((delta > 0 ? "+" : "") + delta, delta > 0
                            ? 0xFFD65A
                            : 0xFF5A4A,
                    10F, 8F, -1);

            // Updating only on a change keeps the snapshot equal to the value last announced.
            this.lastPoints = currentPoints;
        }
    }

    @Override
    public void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.floatingTexts.render(guiGraphics, this.minecraft.font, partialTick);
    }

    @Override
    public List<MutableComponent> getHoverTooltip() {
        return List.of(Component.translatable("relics.description.researching.general.rank_point.title")
                        .withStyle(ChatFormatting.BOLD, ChatFormatting.UNDERLINE)
                        .append(" " + this.getValue(this.getScreen().getStack())),
                Component.literal(" "),
                Screen.hasShiftDown()
                        ? Component.translatable("relics.description.researching.general.rank_point.extra_info")
                        .withStyle(ChatFormatting.ITALIC)
                        : Component.translatable("relics.description.researching.general.extra_info"));
    }

    @Override
    public String getValue(ItemStack stack) {
        return String.valueOf(this.getPoints(stack));
    }

    // On the relic screen the shown points follow the dismantle effect's display value
    private long getPoints(ItemStack stack) {
        long points = RankHandler.getRankPoints(this.minecraft.player, stack.getItem());

        // Any other screen shows the handler's raw value.
        if (this.getScreen() instanceof RelicDescriptionScreen screen)
            return screen.getDismantleEffect().displayedPoints(points);

        return points;
    }
}
