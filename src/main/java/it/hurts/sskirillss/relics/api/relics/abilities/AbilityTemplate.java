/*
 * Describes one ability, made only through Builder, which starts with no stats,
 * ResearchTemplate.EMPTY, no modes, required level 0 and no containers. stat keys each stat by its
 * own id, so a repeated id replaces the earlier stat but keeps its place in the order. build
 * copies the stats into an unmodifiable ordered map, so stats added to the builder afterwards do
 * not reach the built template.
 */
package it.hurts.sskirillss.relics.api.relics.abilities;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An ability of a relic: its stats by id, research pattern, modes (the first is the default), the
 * relic level it unlocks at and the containers it works in (none listed: every registered one).
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AbilityTemplate {
    private final String id;
    private final Map<String, AbilityStatTemplate> stats;
    private final ResearchTemplate researchTemplate;
    private final List<String> modes;
    private final int requiredLevel;
    private final List<RelicContainer> activeContainers;

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public static class Builder {
        private final String id;
        private final Map<String, AbilityStatTemplate> stats = new LinkedHashMap<>();
        private ResearchTemplate researchTemplate = ResearchTemplate.EMPTY;
        /**
         * With no modes, AbilitiesData stores an empty string as the ability's starting mode.
         */
        private List<String> modes = List.of();
        /**
         * Left at 0, canPlayerUse accepts any relic level.
         */
        private int requiredLevel;
        /**
         * Left empty, AbilityData.getActiveContainers falls back to every registered container.
         */
        private List<RelicContainer> activeContainers = List.of();

        private Builder(String id) {
            this.id = id;
        }

        public Builder stat(AbilityStatTemplate stat) {
            stats.put(stat.getId(), stat);
            return this;
        }

        public Builder research(ResearchTemplate researchTemplate) {
            this.researchTemplate = researchTemplate;
            return this;
        }

        public Builder modes(String... modes) {
            // List.of gives an unmodifiable list and throws on a null element; this call replaces
            // any earlier mode list rather than adding to it.
            this.modes = List.of(modes);
            return this;
        }

        public Builder requiredLevel(int requiredLevel) {
            this.requiredLevel = requiredLevel;
            return this;
        }

        public Builder activeContainers(RelicContainer... containers) {
            this.activeContainers = List.of(containers);
            return this;
        }

        public AbilityTemplate build() {
            // Only the stats map is copied, because modes and containers already come from List.of
            // and cannot change.
            return new AbilityTemplate(id, Collections.unmodifiableMap(new LinkedHashMap<>(stats)), researchTemplate, modes, requiredLevel, activeContainers);
        }
    }
}
