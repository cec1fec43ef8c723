package it.hurts.sskirillss.relics.api.relics.abilities.stats.misc;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

import lombok.Value;

/**
 * The value a stat reaches at the relic's maximum level, and the model that scales it there.
 */
@Value
public class TargetValue {
    ScalingModel scalingModel;
    double targetValue;
}
