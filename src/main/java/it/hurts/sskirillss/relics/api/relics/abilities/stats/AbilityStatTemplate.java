/*
 * Defines a stat line as an immutable value built through a nested fluent builder, holding a
 * scaled target, an initial min–max range, a threshold range, optional rounding, a display
 * formatter, a stacking template and the containers it uses. The builder starts from defaults, and
 * each setter replaces one field before build() hands them all to the private constructor.
 * toBuilder() seeds a builder from an existing template so a variant can be changed field by
 * field. A built template reports its direction, checks stacking compatibility with another stat,
 * rounds values and exports its range, threshold, scaling model key and target as StatConfigData.
 */
package it.hurts.sskirillss.relics.api.relics.abilities.stats;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.misc.InitialValue;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.misc.TargetValue;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.misc.ThresholdValue;
import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;
import it.hurts.sskirillss.relics.config.data.StatConfigData;
import it.hurts.sskirillss.relics.init.RelicsRegistries;
import it.hurts.sskirillss.relics.init.RelicsScalingModels;

import java.util.List;
import java.util.Objects;
import java.util.function.DoubleUnaryOperator;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * The immutable definition of a stat line: how it scales, what range it spans and how it
 * stacks. {@link StatTemplateBuilder} is the fluent way to create one.
 */
@Getter
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@EqualsAndHashCode
public class AbilityStatTemplate {
    private final String id;
    private final TargetValue targetValue;
    private final InitialValue initialValue;
    private final ThresholdValue thresholdValue;

    /**
     * A null value makes resolveValue return values unrounded, and canStackWith treats null
     * against non-null rounding as a mismatch.
     */
    private final DoubleUnaryOperator rounding;
    /**
     * The builder's default passes the value through as a double.
     */
    private final Function<Double, ? extends Number> formatValue;

    private final AbilityStatStackingTemplate stacking;

    // Containers this stat's values come from; empty by default.
    private final List<RelicContainer> activeContainers;

    /**
     * @return whether a lower resolved value is the better one for this stat.
     */
    public boolean isLowerBetter() {
        // Lower is better when the target lies below the initial maximum, e.g. initial 10..20 with
        // target 5 gives true and target 30 gives false. When the target equals the maximum, the
        // result depends on whether the range was given reversed, with max below min.
        return targetValue.getTargetValue() < initialValue.getMaxValue()
                || (targetValue.getTargetValue() == initialValue.getMaxValue() && initialValue.getMaxValue() < initialValue.getMinValue());
    }

    /**
     * Whether this stat's stacking, direction and rounding presence match the other stat's.
     */
    public boolean canStackWith(AbilityStatTemplate other) {
        // All five checks must hold. Only whether rounding is present is compared, not the
        // operator itself, so two stats with different rounding can still stack.
        return this.stacking.getType() == other.stacking.getType()
                && this.stacking.getNeutralValue() == other.stacking.getNeutralValue()
                && Objects.equals(this.stacking.getGroup(), other.stacking.getGroup())
                && this.isLowerBetter() == other.isLowerBetter()
                && (this.rounding == null) == (other.rounding == null);
    }

    /**
     * Rounds a raw resolved value, treating {@code null} as no rounding.
     */
    public double resolveValue(double value) {
        return rounding == null ? value : rounding.applyAsDouble(value);
    }

    /**
     * Creates a builder for defining a stat
     *
     * @param id The unique identifier for the stat
     * @return StatTemplateBuilder for configuring the stat
     */
    public static StatTemplateBuilder builder(String id) {
        return new StatTemplateBuilder(id);
    }

    /**
     * @return a builder pre-filled from this template, for derived stats.
     */
    public StatTemplateBuilder toBuilder() {
        return new StatTemplateBuilder(this);
    }

    /**
     * Converts this template's config-relevant fields into {@link StatConfigData}.
     */
    public StatConfigData toConfigData() {
        // The scaling model is stored as the string form of its registry key, not as the model
        // object.
        return new StatConfigData(
                this.initialValue.getMinValue(),
                this.initialValue.getMaxValue(),
                this.thresholdValue.getMinValue(),
                this.thresholdValue.getMaxValue(),
                RelicsRegistries.SCALING_MODEL_REGISTRY.getKey(this.targetValue.getScalingModel()).toString(),
                this.targetValue.getTargetValue()
        );
    }

    /**
     * Mutable builder in which each setter overwrites one field and returns this, so later calls
     * win and any field never set keeps its default below.
     */
    public static class StatTemplateBuilder {
        private final String id;
        /**
         * By default the stat scales additively toward 1.0 from a 0..0 initial range.
         */
        private TargetValue targetValue = new TargetValue(RelicsScalingModels.ADDITIVE.get(), 1.0);
        private InitialValue initialValue = new InitialValue(0.0, 0.0);
        private ThresholdValue thresholdValue = new ThresholdValue(-Double.MAX_VALUE, Double.MAX_VALUE);

        private DoubleUnaryOperator rounding = null;
        private Function<Double, ? extends Number> formatValue = Number::doubleValue;
        private AbilityStatStackingTemplate stacking = AbilityStatStackingTemplate.EMPTY;

        /**
         * List.of gives an unmodifiable list, and the copy constructor reuses the template's list
         * reference as is.
         */
        private List<RelicContainer> activeContainers = List.of();

        public StatTemplateBuilder(String id) {
            this.id = id;
        }

        // Copy constructor backing #toBuilder()
        private StatTemplateBuilder(AbilityStatTemplate template) {
            this.id = template.getId();
            this.targetValue = template.getTargetValue();
            this.initialValue = template.getInitialValue();
            this.thresholdValue = template.getThresholdValue();
            this.rounding = template.getRounding();
            this.formatValue = template.getFormatValue();
            this.stacking = template.getStacking();
            this.activeContainers = template.getActiveContainers();
        }

        public StatTemplateBuilder targetValue(ScalingModel scalingModel, double targetValue) {
            this.targetValue = new TargetValue(scalingModel, targetValue);
            return this;
        }

        public StatTemplateBuilder initialValue(double minValue, double maxValue) {
            this.initialValue = new InitialValue(minValue, maxValue);
            return this;
        }

        public StatTemplateBuilder thresholdValue(double minValue, double maxValue) {
            this.thresholdValue = new ThresholdValue(minValue, maxValue);
            return this;
        }

        public StatTemplateBuilder rounding(DoubleUnaryOperator rounding) {
            this.rounding = rounding;
            return this;
        }

        public StatTemplateBuilder formatValue(Function<Double, ? extends Number> formatValue) {
            this.formatValue = formatValue;
            return this;
        }

        public StatTemplateBuilder stacking(AbilityStatStackingTemplate stacking) {
            this.stacking = stacking;
            return this;
        }

        /**
         * Shortcut that wraps the given type in a stacking template with that builder's other
         * defaults.
         */
        public StatTemplateBuilder stacking(StatStackingType type) {
            return this.stacking(AbilityStatStackingTemplate.builder(type).build());
        }

        /**
         * List.of throws NullPointerException on a null element, and calling with no arguments
         * gives an empty list.
         */
        public StatTemplateBuilder activeContainers(RelicContainer... containers) {
            this.activeContainers = List.of(containers);
            return this;
        }

        public AbilityStatTemplate build() {
            // The argument order must match the field declaration order, because the generated
            // constructor takes the final fields in that order.
            return new AbilityStatTemplate(id, targetValue, initialValue, thresholdValue, rounding, formatValue, stacking, activeContainers);
        }
    }
}
