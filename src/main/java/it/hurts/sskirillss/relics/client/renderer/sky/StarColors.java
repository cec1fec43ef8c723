/*
 * Pairs a primary and a secondary star colour, and provides a golden preset.
 */
package it.hurts.sskirillss.relics.client.renderer.sky;

import it.hurts.octostudios.octolib.util.OctoColor;

public record StarColors(
        OctoColor primary,
        OctoColor secondary
) {
    /**
     * A warm orange primary with a pale yellow secondary, both fully opaque.
     */
    public static final StarColors GOLDEN = new StarColors(
            new OctoColor(1.00F, 0.70F, 0.14F, 1.00F),
            new OctoColor(1.00F, 0.93F, 0.56F, 1.00F)
    );
}
