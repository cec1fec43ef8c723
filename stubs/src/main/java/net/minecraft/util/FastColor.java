// Stand-in for the host's packed colour helpers (not served here): plain, only the members this mod calls.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    /** Colours packed alpha, blue, green, red from the high byte down, as native images hold them. */
    public static final class ABGR32 {
        public static int alpha(int color) { return color >>> 24; }

        public static int red(int color) { return color & 255; }

        public static int green(int color) { return color >> 8 & 255; }

        public static int blue(int color) { return color >> 16 & 255; }
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int red(int color) {
            return color >> 16 & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int blue(int color) {
            return color & 0xFF;
        }

        public static int color(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        public static int color(int red, int green, int blue) {
            return color(255, red, green, blue);
        }

        public static int color(int alpha, int rgb) {
            return alpha << 24 | rgb & 0xFFFFFF;
        }

        public static int colorFromFloat(float alpha, float red, float green, float blue) {
            return color(as8(alpha), as8(red), as8(green), as8(blue));
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }

        public static int multiply(int a, int b) {
            return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
        }

        public static int lerp(float delta, int from, int to) {
            return color(Mth.floor(Mth.lerp(delta, alpha(from), alpha(to))), Mth.floor(Mth.lerp(delta, red(from), red(to))),
                    Mth.floor(Mth.lerp(delta, green(from), green(to))), Mth.floor(Mth.lerp(delta, blue(from), blue(to))));
        }

        private static int as8(float value) {
            return Mth.floor(value * 255F);
        }
    }
}
