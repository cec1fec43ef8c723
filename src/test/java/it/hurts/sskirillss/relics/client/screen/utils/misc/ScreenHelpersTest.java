/*
 * Covers three screen helpers: RankupEffect's shake, StrikeProgress.remainingHits, and
 * FloatingTexts. FloatingTexts caps its list, fades plain entries after DURATION ticks and keeps a
 * counter until it is released or times out.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import org.junit.jupiter.api.Test;

class ScreenHelpersTest {
    private static List<String> drawn(FloatingTexts texts) {
        // A fresh Font per call, so the returned list holds only the strings of this one render.
        var font = new Font();
        texts.render(new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource()), font, 0F);
        return font.drawn;
    }

    @Test
    void shakeFadesOutWithinItsDuration() {
        var effect = new RankupEffect();
        assertEquals(0F, effect.shakeX(0.5F));

        effect.start(2F);
        // At partial tick 0.5 after start(2F), the fade factor is (1 - 0.5/8)^2 ≈ 0.879.
        assertEquals(Math.sin(0.5 * 5.1F) * 3.2F * 2F * Math.pow(1 - 0.5 / 8, 2), effect.shakeX(0.5F), 1e-4);
        for (var i = 0; i < 4; i++) effect.tick();
        // After four ticks at partial 0 the fade is (1 - 4/8)^2 = 0.25.
        assertEquals(Math.cos(4 * 6.7F) * 3.2F * 2F * 0.25F, effect.shakeY(0F), 1e-4);
        for (var i = 0; i < 4; i++) effect.tick();
        assertEquals(0F, effect.shakeY(0.5F));
    }

    @Test
    void hitsHoldThenHealOneByOne() {
        assertEquals(4, StrikeProgress.remainingHits(4, 99));
        // 99 and 100 bracket the first drop, from 4 hits to 3.
        assertEquals(3, StrikeProgress.remainingHits(4, 100));
        assertEquals(1, StrikeProgress.remainingHits(4, 140));
        assertEquals(0, StrikeProgress.remainingHits(4, 1000));
    }

    @Test
    void floatingTextsCapFadeAndHoldCounters() {
        var texts = new FloatingTexts();
        for (var i = 0; i < 9; i++) texts.add("t" + i, 0xFFFFFF, 10, 10, -1);
        var counter = texts.counter(null, "x1", 0xFF0000, 10, 10, -1);
        assertSame(counter, texts.counter(counter, "x2", 0xFF0000, 10, 10, -1));
        // Ten entries over a cap of eight drop the oldest two, t0 and t1; the counter, updated in
        // place, shows x2.
        assertEquals(List.of("t2", "t3", "t4", "t5", "t6", "t7", "t8", "x2"), drawn(texts));

        // Plain entries fade out; the held counter stays until released.
        for (var i = 0; i < FloatingTexts.DURATION; i++) texts.tick();
        assertEquals(List.of("x2"), drawn(texts));
        texts.release(counter);
        // Once released, the counter fades like a plain entry: it is drawn for DURATION - 1 more
        // ticks and is gone on the next.
        for (var i = 1; i < FloatingTexts.DURATION; i++) texts.tick();
        assertEquals(List.of("x2"), drawn(texts));
        texts.tick();
        assertTrue(drawn(texts).isEmpty());

        // A counter no longer listed is replaced; one never released lets go after the hold timeout.
        var fresh = texts.counter(counter, "x3", 0xFF0000, 10, 10, 1);
        assertNotSame(counter, fresh);
        // Never released, x3 stays for 200 ticks and then fades over DURATION, so it is gone on
        // tick 200 + DURATION.
        for (var i = 0; i < 200 + FloatingTexts.DURATION - 1; i++) texts.tick();
        assertEquals(List.of("x3"), drawn(texts));
        texts.tick();
        assertTrue(drawn(texts).isEmpty());
    }
}
