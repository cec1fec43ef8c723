package it.hurts.sskirillss.relics.api.relics.abilities.stats.misc;

import lombok.Value;

/**
 * The range a stat's starting value is rolled in; max may lie below min.
 */
@Value
public class InitialValue {
    double minValue;
    double maxValue;
}
