package it.hurts.sskirillss.relics.utils;

import java.awt.Color;

import net.minecraft.util.Mth;

public class FlawlessUtils {
    /**
     * @return the colour itself, or for a flawless look the same saturation and brightness moved into the golden
     * hues: the colour wheel is squeezed into the band from orange (0.06) to gold (0.14). The top byte is kept.
     */
    public static int getColor(boolean flawless, int color) {
        if (!flawless)
            return color;

        float[] hsb = Color.RGBtoHSB(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, null);

        return color & 0xFF000000 | Mth.hsvToRgb(0.06F + hsb[0] * 0.08F, hsb[1], hsb[2]) & 0xFFFFFF;
    }
}
