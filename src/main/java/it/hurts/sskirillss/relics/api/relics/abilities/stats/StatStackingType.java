package it.hurts.sskirillss.relics.api.relics.abilities.stats;

public enum StatStackingType {
    UNDEFINED,
    ADDITIVE,
    MULTIPLICATIVE,
    SEQUENTIAL,
    BEST,
    MIXED,
    PARALLEL;

    /**
     * Returns whether the stat can be ranked across multiple relic stacks.
     */
    public boolean ranksCopiesByStat() {
        // UNDEFINED and PARALLEL return false, and StatStacking gives an empty result for them.
        return this == ADDITIVE || this == MULTIPLICATIVE || this == SEQUENTIAL
                || this == BEST || this == MIXED;
    }

    /**
     * Combines percentage reductions. For example, 0.2 and 0.4 result in 0.52.
     * <p>
     * Values outside the regular 0-1 reduction range are not clamped.
     */
    public static double combineReductions(double previous, double reduction) {
        // Equals 1 - (1 - previous)(1 - reduction), so swapping the arguments does not change the
        // result.
        return previous + (1D - previous) * reduction;
    }
}
