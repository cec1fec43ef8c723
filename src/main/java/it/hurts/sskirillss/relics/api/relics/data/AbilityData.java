/*
 * Reads and updates one ability's stored state on a relic stack. The states live in the stack's
 * RELIC_ABILITIES component as a map keyed by ability id. getState reads that map again on every
 * call, and update copies it, replaces this ability's entry with the operator's result and writes
 * the whole map back, so no State is changed in place. Experience and metrics are written through
 * update, while the inner MetricData and StatisticData classes reach the same state through their
 * outer ability.
 */
package it.hurts.sskirillss.relics.api.relics.data;

import io.netty.buffer.ByteBuf;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.init.RelicsRegistries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.LivingEntity;

@Getter
@RequiredArgsConstructor
public class AbilityData {
    private final AbilitiesData abilitiesData;
    private final AbilityTemplate template;

    public String getId() {
        return template.getId();
    }

    /**
     * An ability is usable once the relic has reached the level the ability unlocks at.
     */
    public boolean canPlayerUse(LivingEntity entity) {
        // The entity is not used; for example, with required level 3 a relic at level 2 gives
        // false and one at level 3 gives true.
        return abilitiesData.getRelicData().getLevelingData().getLevel() >= template.getRequiredLevel();
    }

    /**
     * The template is null when the ability has no such stat.
     */
    public AbilityStatData getStatData(String id) {
        return new AbilityStatData(this, id, template.getStats().get(id));
    }

    /**
     * The ability's own list, or every registered container when it lists none.
     */
    public List<RelicContainer> getActiveContainers() {
        // Builds a new list from the registry on each call when the template lists no containers.
        return template.getActiveContainers().isEmpty()
                ? RelicsRegistries.RELIC_CONTAINER_REGISTRY.stream().toList() : template.getActiveContainers();
    }

    public String getMode() {
        return getState().mode();
    }

    public RankModifierData getRankModifierData(String modifier) {
        return new RankModifierData(getState().ranks().contains(modifier));
    }

    public StatisticData getStatisticData() {
        return new StatisticData();
    }

    State getState() {
        // Null when the stack has no entry for this id; AbilitiesData's constructor adds an entry
        // for each ability of its template.
        return abilitiesData.getStates().get(getId());
    }

    void update(UnaryOperator<State> operator) {
        var states = new HashMap<>(abilitiesData.getStates());

        // The operator receives null when this ability has no stored entry.
        states.put(getId(), operator.apply(states.get(getId())));
        abilitiesData.setStates(states);
    }

    public record RankModifierData(boolean isEnabled) {
    }

    public class StatisticData {
        public MetricData getMetricData(String key) {
            return new MetricData(key);
        }
    }

    @RequiredArgsConstructor
    public class MetricData {
        private final String key;

        public double getValue() {
            // A metric that was never added reads as 0.
            return getState().metrics().getOrDefault(key, 0D);
        }

        public void addValue(double value) {
            // Adds to the stored value: a metric at 2.5 reads 3.5 after addValue(1).
            update(state -> state.addMetric(key, value));
        }
    }

    /**
     * The stored state of one ability on a stack: its mode, the rolled starting value of each
     * stat, experience by source, metrics by key and the enabled rank modifiers.
     */
    public record State(String mode, Map<String, Double> stats, Map<String, Double> experience,
                        Map<String, Double> metrics, Set<String> ranks) {
        private static final StreamCodec<ByteBuf, Map<String, Double>> VALUES =
                ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.DOUBLE);

        /**
         * Fields are written and read in the order mode, stats, experience, metrics, ranks, so the
         * two sides of the connection must use the same order.
         */
        public static final StreamCodec<ByteBuf, State> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, State::mode,
                VALUES, State::stats,
                VALUES, State::experience,
                VALUES, State::metrics,
                ByteBufCodecs.collection(HashSet::new, ByteBufCodecs.STRING_UTF8), State::ranks,
                State::new);

        State addExperience(String source, double amount) {
            return new State(mode, stats, add(experience, source, amount), metrics, ranks);
        }

        State addMetric(String key, double amount) {
            return new State(mode, stats, experience, add(metrics, key, amount), ranks);
        }

        private static Map<String, Double> add(Map<String, Double> values, String key, double amount) {
            // Works on a copy because the stored maps may be unmodifiable, such as the empty
            // Map.of maps AbilitiesData starts with; merging ("kill", 5) into {kill=10} gives
            // {kill=15}, and a new key is added with the amount as its value.
            var copy = new HashMap<>(values);

            copy.merge(key, amount, Double::sum);

            return copy;
        }
    }
}
