/*
 * Immutable record of a stat's initial and threshold ranges, scaling model id and target value.
 */
package it.hurts.sskirillss.relics.config.data;

import lombok.Value;

@Value
public class StatConfigData {
    double initialMinValue;
    double initialMaxValue;
    double thresholdMinValue;
    double thresholdMaxValue;
    String scalingModelId;
    double targetValue;
}
