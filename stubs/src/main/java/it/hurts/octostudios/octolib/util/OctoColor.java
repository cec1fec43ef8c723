// Stand-in for the maker's colour class (not served here), written from this mod's calls: float channels in 0..1.
package it.hurts.octostudios.octolib.util;

public record OctoColor(float r, float g, float b, float a) {
    public static final OctoColor WHITE = new OctoColor(1F, 1F, 1F, 1F);
    public static final OctoColor RED = new OctoColor(1F, 0F, 0F, 1F);
    public static final OctoColor BLUE = new OctoColor(0F, 0F, 1F, 1F);

    public OctoColor(int argb) {
        this((argb >> 16 & 255) / 255F, (argb >> 8 & 255) / 255F, (argb & 255) / 255F, (argb >>> 24) / 255F);
    }

    public int getARGB() {
        return channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    /** The colour {@code amount} of the way from this one to the other, channel by channel. */
    public OctoColor lerp(OctoColor other, float amount) {
        return new OctoColor(r + (other.r - r) * amount, g + (other.g - g) * amount, b + (other.b - b) * amount, a + (other.a - a) * amount);
    }

    private static int channel(float value) {
        return Math.round(Math.clamp(value, 0F, 1F) * 255F);
    }
}
