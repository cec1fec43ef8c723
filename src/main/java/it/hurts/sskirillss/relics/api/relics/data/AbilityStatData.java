package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.StatStacking;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AbilityStatData {
    private final AbilityData abilityData;
    private final String id;
    @Nullable
    private final AbilityStatTemplate template;

    /**
     * The rolled starting value scaled by the template's model toward its target value, which it
     * reaches at the relic's maximum level.
     */
    public double getRawValue() {
        var relic = abilityData.getAbilitiesData().getRelicData();
        var target = template.getTargetValue();
        var model = target.getScalingModel();
        double initial = abilityData.getState().stats().get(id);
        double modifier = model.calculateModifier(relic.getEntity(), relic.getStack(), initial,
                target.getTargetValue(), relic.getTemplate().getMaxLevel());

        return model.evaluate(relic.getEntity(), relic.getStack(), initial, modifier, relic.getLevelingData().getLevel());
    }

    /**
     * The raw value clamped to the threshold, then rounded.
     */
    public double getValue() {
        var threshold = template.getThresholdValue();

        return template.resolveValue(Math.clamp(getRawValue(), threshold.getMinValue(), threshold.getMaxValue()));
    }

    /**
     * The value combined with the other copies this stat stacks with; the own value when it does
     * not stack.
     */
    public double getStackedValue() {
        return StatStacking.of(this).clampedTotal(getValue());
    }

    public List<RelicContainer> getActiveContainers() {
        return template.getActiveContainers().isEmpty() ? abilityData.getActiveContainers() : template.getActiveContainers();
    }

    /**
     * How close the roll lies to the best end of the initial range: 0 at the worst end, 1 at the
     * best (also for a range of one value).
     */
    public double getQuality() {
        var range = template.getInitialValue();
        double worst = template.isLowerBetter() ? Math.max(range.getMinValue(), range.getMaxValue()) : Math.min(range.getMinValue(), range.getMaxValue());
        double span = Math.abs(range.getMaxValue() - range.getMinValue());

        return span == 0 ? 1 : Math.abs(abilityData.getState().stats().get(id) - worst) / span;
    }
}
