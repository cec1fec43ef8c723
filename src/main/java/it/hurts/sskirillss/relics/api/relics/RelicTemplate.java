/*
 * Holds a relic's ability templates, its maximum level and its experience step, and can be made
 * only through Builder, which starts at level 10 and a step of 100. build copies the abilities
 * into an unmodifiable map that keeps the order they were added in, so later builder calls do not
 * change a template already built.
 */
package it.hurts.sskirillss.relics.api.relics;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A relic's abilities and leveling: each {@code experienceStep} points of experience raise the
 * level by one, up to {@code maxLevel}, where every stat reaches its target value.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class RelicTemplate {
    private final AbilitiesTemplate abilities;
    private final int maxLevel;
    private final double experienceStep;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, AbilityTemplate> abilities = new LinkedHashMap<>();
        private int maxLevel = 10;
        private double experienceStep = 100;

        public Builder ability(AbilityTemplate ability) {
            // Keyed by the ability's own id: adding a second ability with the same id replaces the
            // first and keeps the first one's place in the order.
            abilities.put(ability.getId(), ability);
            return this;
        }

        public Builder maxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public Builder experienceStep(double experienceStep) {
            this.experienceStep = experienceStep;
            return this;
        }

        public RelicTemplate build() {
            return new RelicTemplate(new AbilitiesTemplate(Collections.unmodifiableMap(new LinkedHashMap<>(abilities))), maxLevel, experienceStep);
        }
    }
}
