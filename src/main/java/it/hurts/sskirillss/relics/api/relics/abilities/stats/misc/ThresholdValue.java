package it.hurts.sskirillss.relics.api.relics.abilities.stats.misc;

import lombok.Value;

/**
 * The bounds a stat's resolved value is clamped to.
 */
@Value
public class ThresholdValue {
    double minValue;
    double maxValue;
}
