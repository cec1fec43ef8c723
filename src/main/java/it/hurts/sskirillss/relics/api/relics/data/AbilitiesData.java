package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.misc.InitialValue;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

/**
 * The abilities of a relic stack. A stack that lacks the state of an ability or stat its template
 * names gets it on first view: the stat's starting value is rolled evenly in its initial range.
 */
@Getter
public class AbilitiesData {
    private final RelicData relicData;
    private final AbilitiesTemplate template;

    AbilitiesData(RelicData relicData, AbilitiesTemplate template) {
        this.relicData = relicData;
        this.template = template;

        var stored = getStates();
        var states = new HashMap<>(stored);

        for (var ability : template.getAbilities().values()) {
            var state = states.getOrDefault(ability.getId(), new AbilityData.State(
                    ability.getModes().isEmpty() ? "" : ability.getModes().getFirst(), Map.of(), Map.of(), Map.of(), Set.of()));
            var stats = new HashMap<>(state.stats());

            for (var stat : ability.getStats().values())
                stats.computeIfAbsent(stat.getId(), id -> roll(stat.getInitialValue()));

            states.put(ability.getId(), new AbilityData.State(state.mode(), stats, state.experience(), state.metrics(), state.ranks()));
        }

        if (!states.equals(stored))
            setStates(states);
    }

    private static double roll(InitialValue range) {
        return range.getMinValue() + ThreadLocalRandom.current().nextDouble() * (range.getMaxValue() - range.getMinValue());
    }

    /**
     * @return null when the relic has no such ability.
     */
    public AbilityData getAbilityData(String id) {
        var ability = template.getAbilities().get(id);

        return ability == null ? null : new AbilityData(this, ability);
    }

    Map<String, AbilityData.State> getStates() {
        return relicData.getStack().getOrDefault(RelicsDataComponents.RELIC_ABILITIES, Map.of());
    }

    void setStates(Map<String, AbilityData.State> states) {
        relicData.getStack().set(RelicsDataComponents.RELIC_ABILITIES, states);
    }
}
