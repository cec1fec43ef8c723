/*
 * Keeps a short list of bold floating labels that rise or sink while fading out, and can hold a
 * counter label in place while it keeps updating. add() appends an entry and drops the oldest
 * beyond eight; counter() reuses a live entry or creates a held one and pops it; release() lets it
 * fade. tick() ages and expires entries, and render() draws them centred with an interpolated pop
 * scale.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class FloatingTexts {
    static final int DURATION = 22;
    private static final int MAX_ENTRIES = 8;
    private static final int HOLD_TIMEOUT = 200;
    private static final int MIN_ALPHA = 5;
    private static final float RISE = 18F;
    private static final float SCALE = 0.75F;
    private static final float POP_SCALE = 0.30F;
    private static final float POP_DECAY = 0.70F;
    private static final float Z_LEVEL = 300F;

    public static class Entry {
        private String text;
        private int color;
        private float x;
        private float y;
        private float direction;
        /**
         * age drives the fade and expiry and pauses while held; life counts every tick and bounds
         * the hold.
         */
        private int age = 0;
        private int life = 0;
        /**
         * pop is a decaying scale boost; popO keeps its previous tick value for interpolation.
         */
        private float pop = 0F;
        private float popO = 0F;
        private boolean hold = false;
    }

    private final List<Entry> entries = new ArrayList<>();

    public Entry add(String text, int color, float x, float y, float direction) {
        var entry = new Entry();
        entry.text = text;
        entry.color = color;
        entry.x = x;
        entry.y = y;
        entry.direction = direction;

        this.entries.add(entry);
        if (this.entries.size() > MAX_ENTRIES) this.entries.remove(0);
        return entry;
    }

    public Entry counter(Entry counter, String text, int color, float x, float y, float direction) {
        // A counter already evicted by the cap or expired is recreated rather than updated.
        if (counter == null || !this.entries.contains(counter)) {
            counter = this.add(text, color, x, y, direction);
            counter.hold = true;
        }

        counter.text = text;
        counter.color = color;
        counter.pop = 1F;
        // Resetting age restarts the fade, so a counter stays visible while it keeps being
        // updated.
        counter.age = 0;
        return counter;
    }

    public void release(Entry counter) {
        if (counter != null) counter.hold = false;
    }

    public void tick() {
        for (var entry : this.entries) {
            entry.life++;
            entry.popO = entry.pop;
            entry.pop *= POP_DECAY;
            // A hold that is never released ends after 200 ticks of life, so the entry still
            // expires.
            if (entry.hold && entry.life > HOLD_TIMEOUT)
                entry.hold = false;
            if (!entry.hold) entry.age++;
        }

        // Removal happens after the loop so the list is not changed while it is iterated.
        this.entries.removeIf(entry -> entry.age >= DURATION);
    }

    public void render(GuiGraphics guiGraphics, Font font, float partialTick) {
        var poseStack = guiGraphics.pose();
        for (var entry : this.entries) {
            var progress = entry.hold ? 0F : Math.min((entry.age + partialTick) / DURATION,
                    1F);
            // Quadratic fade, e.g. progress 0.5 gives alpha 191; the floor of 5 keeps alpha above
            // the font's cutoff, below which it treats a colour as opaque.
            var alpha = Math.max((int) (255F * (1F - progress * progress)), MIN_ALPHA);
            // A fresh pop of 1 makes the scale 0.75 * 1.3 = 0.975.
            var scale = SCALE * (1F + Mth.lerp(partialTick, entry.popO, entry.pop) * POP_SCALE);
            var component = Component.literal(entry.text)
                    .withStyle(ChatFormatting.BOLD);

            poseStack.pushPose();
            poseStack.translate(entry.x, entry.y +
                            font.lineHeight * SCALE / 2F + entry.direction * progress * RISE,
                    Z_LEVEL);
            poseStack.scale(scale, scale, 1F);
            guiGraphics.drawString(font, component.getVisualOrderText(),
                    -font.width(component) / 2F, -font.lineHeight / 2F,
                    (alpha << 24) | (entry.color & 0xFFFFFF), true);
            poseStack.popPose();
        }
    }
}
