/*
 * Describes how one ability stat combines across several relic copies: a stacking type, an
 * optional group key, a neutral value, an optional custom reducer and a usability condition.
 * Instances are built through the nested builder and read through Lombok getters, and StatStacking
 * uses these fields to rank copies and fold their values into a total.
 */
package it.hurts.sskirillss.relics.api.relics.abilities.stats;

import it.hurts.sskirillss.relics.api.relics.data.AbilityData;

import java.util.function.DoubleBinaryOperator;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import net.minecraft.resources.ResourceLocation;

@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AbilityStatStackingTemplate {
    /**
     * Uses type UNDEFINED, whose ranksCopiesByStat is false, so StatStacking.of returns an empty
     * result for stats that use it.
     */
    public static final AbilityStatStackingTemplate EMPTY = AbilityStatStackingTemplate.builder(StatStackingType.UNDEFINED).build();

    private final StatStackingType type;
    @Nullable
    private final ResourceLocation group;
    /**
     * Value a weaker copy fades toward as its efficiency drops; the builder leaves it at 0 unless
     * it is set.
     */
    private final double neutralValue;
    /**
     * When non-null, StatStacking folds copies with this operator instead of the type's built-in
     * rule.
     */
    private final DoubleBinaryOperator reducer;
    private final Predicate<AbilityData> condition;

    /**
     * True only when the relic's holding entity may use the ability and the extra condition also
     * accepts it; fromGroup skips candidates that fail.
     */
    public boolean isAvailable(AbilityData ability) {
        return ability.canPlayerUse(ability.getAbilitiesData().getRelicData().getEntity()) && condition.test(ability);
    }

    public static Builder builder(StatStackingType type) {
        return new Builder(type);
    }

    public Builder toBuilder() {
        return builder(type)
                .group(group)
                .neutralValue(neutralValue)
                .reducer(reducer)
                .condition(condition);
    }

    public static class Builder {
        private final StatStackingType type;
        private ResourceLocation group;
        private double neutralValue;
        private DoubleBinaryOperator reducer;
        /**
         * Accepts every ability by default, so only the usability check in isAvailable applies.
         */
        private Predicate<AbilityData> condition = ability -> true;

        private Builder(StatStackingType type) {
            this.type = type;
        }

        public Builder group(@Nullable ResourceLocation group) {
            this.group = group;

            return this;
        }

        /**
         * Builds the key in namespace modId with path abilityId/statId, e.g. ("m", "dash",
         * "range") gives m:dash/range.
         */
        public Builder group(String modId, String abilityId, String statId) {
            return group(ResourceLocation.fromNamespaceAndPath(modId, abilityId + "/" + statId));
        }

        public Builder neutralValue(double neutralValue) {
            this.neutralValue = neutralValue;

            return this;
        }

        public Builder reducer(DoubleBinaryOperator reducer) {
            this.reducer = reducer;

            return this;
        }

        public Builder condition(Predicate<AbilityData> condition) {
            this.condition = condition;

            return this;
        }

        public AbilityStatStackingTemplate build() {
            return new AbilityStatStackingTemplate(this.type, this.group, this.neutralValue, this.reducer, this.condition);
        }
    }
}
