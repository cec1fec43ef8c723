/*
 * Groups the colours that tint the astral space into nebula, grid, stars and rim sets. Two preset
 * palettes are provided, along with methods that copy some of these colours into shader uniforms.
 * applyDome writes nebula and grid colours and applyRim writes the rim pair. clearColor, vignette
 * and stars are not read here, so their use lies with whatever reads the record's fields.
 */
package it.hurts.sskirillss.relics.client.astral;

import it.hurts.octostudios.octolib.util.OctoColor;
import it.hurts.sskirillss.relics.client.renderer.sky.StarColors;

import net.minecraft.client.renderer.ShaderInstance;

public record AstralPalette(OctoColor clearColor, OctoColor vignette, AstralPalette.Nebula nebula, AstralPalette.Grid grid, AstralPalette.Stars stars, AstralPalette.Rim rim) {
    public record Nebula(OctoColor background, OctoColor primary, OctoColor secondary, OctoColor accent, OctoColor glow, OctoColor dust, OctoColor hurtWeights) {}

    public record Grid(OctoColor lower, OctoColor upper, OctoColor highlight) {}

    public record Stars(StarColors background, OctoColor fog, StarColors constellations, StarColors links) {}

    public record Rim(OctoColor start, OctoColor end) {}

    /**
     * Default palette. Only its clear colour, nebula background and grid lower are set through
     * explicit float components tied to the dome, and they reach shaders only through the apply
     * methods.
     */
    public static final AstralPalette DEFAULT = new AstralPalette(
            new OctoColor(0.015f, 0.008f, 0.05f, 1f),
            new OctoColor(0xB9060216),
            new Nebula(
                    new OctoColor(0.012f, 0.006f, 0.04f, 1f),
                    new OctoColor(0.3f, 0.1f, 0.75f, 1f),
                    new OctoColor(0.1f, 0.35f, 0.95f, 1f),
                    new OctoColor(0.95f, 0.25f, 0.65f, 1f),
                    new OctoColor(0.9f, 0.7f, 1f, 1f),
                    new OctoColor(0.8f, 0.85f, 1f, 1f),
                    OctoColor.BLUE
            ),
            new Grid(new OctoColor(0.53f, 0.26f, 1f, 1f), new OctoColor(0.22f, 0.71f, 1f, 1f), new OctoColor(0.57f, 0.72f, 1f, 1f)),
            new Stars(
                    new StarColors(new OctoColor(0.3f, 0.58f, 1f, 1f), new OctoColor(0.69f, 0.32f, 1f, 1f)),
                    new OctoColor(0xFF4A2C9A), null,
                    new StarColors(new OctoColor(0.46f, 0.59f, 1f, 1f), new OctoColor(0.69f, 0.87f, 1f, 1f))
            ),
            new Rim(new OctoColor(0.55f, 0.35f, 1f, 1f), new OctoColor(0.3f, 0.8f, 1f, 1f))
    );

    /**
     * Golden palette, which uses StarColors.GOLDEN for both constellations and links instead of
     * building separate sets.
     */
    public static final AstralPalette GOLDEN = new AstralPalette(
            new OctoColor(0.035f, 0.015f, 0.004f, 1f),
            new OctoColor(0xB9160B02),
            new Nebula(
                    new OctoColor(0.035f, 0.015f, 0.004f, 1f),
                    new OctoColor(0.51f, 0.18f, 0.025f, 1f),
                    new OctoColor(0.96f, 0.65f, 0.13f, 1f),
                    new OctoColor(1f, 0.42f, 0.06f, 1f),
                    new OctoColor(1f, 0.93f, 0.53f, 1f),
                    new OctoColor(1f, 0.86f, 0.47f, 1f),
                    OctoColor.RED
            ),
            new Grid(new OctoColor(1f, 0.47f, 0.09f, 1f), new OctoColor(1f, 0.9f, 0.44f, 1f), new OctoColor(1f, 0.91f, 0.56f, 1f)),
            new Stars(
                    new StarColors(new OctoColor(1f, 0.66f, 0.22f, 1f), new OctoColor(1f, 0.9f, 0.52f, 1f)),
                    new OctoColor(0xFFA25E14), StarColors.GOLDEN, StarColors.GOLDEN
            ),
            new Rim(new OctoColor(1f, 0.56f, 0.1f, 1f), new OctoColor(1f, 0.94f, 0.5f, 1f))
    );

    /**
     * Uniform names must match those declared by the dome shader, and every colour, hurtWeights
     * included, is sent as three components.
     */
    public void applyDome(ShaderInstance shader) {
        setColor(shader, "BackgroundColor", this.nebula.background());
        setColor(shader, "NebulaPrimary", this.nebula.primary());
        setColor(shader, "NebulaSecondary", this.nebula.secondary());
        setColor(shader, "NebulaAccent", this.nebula.accent());
        setColor(shader, "NebulaGlow", this.nebula.glow());
        setColor(shader, "DustColor", this.nebula.dust());
        setColor(shader, "HurtWeights", this.nebula.hurtWeights());
        setColor(shader, "GridLower", this.grid.lower());
        setColor(shader, "GridUpper", this.grid.upper());
        setColor(shader, "GridHighlight", this.grid.highlight());
    }

    /**
     * Sets only the two rim colours, leaving every dome uniform untouched, so the rim shader can
     * be prepared independently.
     */
    public void applyRim(ShaderInstance shader) {
        setColor(shader, "RimStart", this.rim.start());
        setColor(shader, "RimEnd", this.rim.end());
    }

    /**
     * Sends red, green and blue only, so alpha is never sent. safeGetUniform in Minecraft's
     * ShaderInstance returns a dummy uniform for unknown names, so a missing uniform is skipped
     * without an error.
     */
    private static void setColor(ShaderInstance shader, String name, OctoColor color) {
        shader.safeGetUniform(name).set(color.r(), color.g(), color.b());
    }
}
