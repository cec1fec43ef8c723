/*
 * Scans every registered relic container on a living entity for stacks matching an item filter. It
 * keeps those whose relic carries the named ability and pairs each entry with the containers it
 * was found in. A Lookup holds these sources and narrows them into RelicStacks views by one of
 * three rules: located in the ability's active containers, additionally usable and passing a
 * controller filter, or tied to a stat whose active containers overlap. The views then aggregate
 * over their entries. The first entry counts as controller, so the order of the located stacks
 * decides which one controls.
 */
package it.hurts.sskirillss.relics.utils;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.StatStacking;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityStatData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import it.hurts.sskirillss.relics.init.RelicsRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Collection of relic stacks representing stacking participants for a single ability.
 * <p>
 *     This class handles lookup and selection of relic stacks that can contribute to a stacking stat.
 * </p>
 */
public final class RelicStacks implements Iterable<RelicStacks.Entry> {
    private final LivingEntity entity;
    private final List<Entry> entries;

    private RelicStacks(LivingEntity entity, List<Entry> entries) {
        this.entity = entity;
        this.entries = entries;
    }

    /**
     * Uses a filter that accepts every ability, so the result holds all usable entries in the
     * ability's active containers.
     */
    public static RelicStacks of(LivingEntity entity, Item item, String abilityName) {
        return of(entity, item, abilityName, data -> true);
    }

    public static RelicStacks of(LivingEntity entity, Item item, String abilityName,
                                 Predicate<AbilityData> controllerFilter) {
        // Each call performs a fresh container scan; reusing one Lookup avoids scanning again for
        // several views.
        return lookup(entity, item, abilityName).active(controllerFilter);
    }

    public static RelicStacks forStat(LivingEntity entity, Item item, String abilityName, String statName) {
        // Also requires the stat's stacking to be available; Lookup.located(statName) skips that
        // check.
        return lookup(entity, item, abilityName).forStat(statName);
    }

    public static Lookup lookup(LivingEntity entity, Item item, String abilityName) {
        // Matches by item through ItemStack.is, so any stack of that item qualifies whatever its
        // data.
        return lookup(entity, stack -> stack.is(item), abilityName);
    }

    public static Lookup lookup(LivingEntity entity, Predicate<ItemStack> filter, String abilityName) {
        List<Source> sources = new ArrayList<>();
        for (RelicContainer.LocatedStack located : RelicContainer.locate(entity, RelicsRegistries.RELIC_CONTAINER_REGISTRY, filter)) {
            // The filter may match items that are not relics; these are skipped because ability
            // data is read through IRelicItem.
            if (!(located.stack().getItem() instanceof IRelicItem relic)) continue;
            AbilityData data = relic.getRelicData(entity, located.stack()).getAbilitiesData().getAbilityData(abilityName);
            // Relics without the named ability give null and are left out, so an empty Lookup
            // means no matching relic has it.
            if (data != null)
                sources.add(new Source(new Entry(entity, located.stack(), relic, data), located.containers()));
        }
        return new Lookup(entity, sources);
    }

    private record Source(Entry entry, List<RelicContainer> containers) {
        boolean isInAbilityContainer() {
            // True when at least one container the stack was found in is among the ability's
            // active containers; an empty list on either side gives false.
            return !Collections.disjoint(containers, entry().ability().getActiveContainers());
        }
    }

    /**
     * Holds the unfiltered sources from one scan. Each selection builds a new RelicStacks and
     * leaves the sources as they are, so several views can be taken without rescanning.
     */
    public static final class Lookup {
        private final LivingEntity entity;
        private final List<Source> sources;

        private Lookup(LivingEntity entity, List<Source> sources) {
            this.entity = entity;
            this.sources = sources;
        }

        public RelicStacks located() {
            return select(Source::isInAbilityContainer);
        }

        public RelicStacks located(String statName) {
            return forStat(statName, false);
        }

        public RelicStacks active(Predicate<AbilityData> controllerFilter) {
            return select(source -> {
                AbilityData data = source.entry().ability();
                // The controller filter runs last, only after the container and use checks pass.
                return source.isInAbilityContainer() && data.canPlayerUse(this.entity) && controllerFilter.test(data);
            });
        }

        public RelicStacks forStat(String statName) {
            return forStat(statName, true);
        }

        private RelicStacks forStat(String statName, boolean requireAvailable) {
            return select(source -> {
                AbilityData data = source.entry().ability();
                AbilityStatData stat = data.getStatData(statName);
                AbilityStatTemplate template = stat.getTemplate();

                // Checks the stat's own active containers rather than the ability's, and tests
                // stacking availability only when requireAvailable is set.
                return template != null && !Collections.disjoint(source.containers(), stat.getActiveContainers()) &&
                        (!requireAvailable || template.getStacking().isAvailable(data));
            });
        }

        private RelicStacks select(Predicate<Source> predicate) {
            // Filtering keeps source order, so the first matching source becomes the controller of
            // the new view.
            return new RelicStacks(entity, sources.stream().filter(predicate).map(Source::entry).toList());
        }

        public StatStacking<Entry> stacking(String statName) {
            // Uses the availability-checked selection, so only participants whose stacking is
            // available are passed on.
            return StatStacking.fromParticipants(this.forStat(statName), statName);
        }
    }

    public static Predicate<AbilityData> modeIsNot(String mode) {
        // Builds a controller filter that rejects abilities currently in the given mode.
        return data -> !data.getMode().equals(mode);
    }

    /**
     * Entries built by lookup carry a null statId.
     */
    public record Entry(LivingEntity entity, ItemStack stack, IRelicItem relic,
                        AbilityData ability, String statId) {
        public Entry(LivingEntity entity, ItemStack stack, IRelicItem relic, AbilityData ability) {
            this(entity, stack, relic, ability, null);
        }

        public RelicData relicData() {
            // Reaches relic data through the ability's parent abilities data rather than through
            // the stack.
            return ability().getAbilitiesData().getRelicData();
        }

        public double stat(String name) {
            return ability().getStatData(name).getValue();
        }

        public double stackedStat(String name) {
            return ability().getStatData(name).getStackedValue();
        }

        public boolean rank(String modifier) {
            return ability().getRankModifierData(modifier).isEnabled();
        }

        public String mode() {
            return ability().getMode();
        }

        public void addExperience(String source, double amount) {
            // Experience is credited under this ability's id within the relic's leveling data.
            relicData().getLevelingData().addExperience(ability().getId(), source, amount);
        }

        public void addMetric(String key, double amount) {
            ability().getStatisticData().getMetricData(key).addValue(amount);
        }
    }

    /**
     * Result of best: the winning entry and the positive value it scored.
     */
    public record Best(Entry entry, double value) {
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public List<ItemStack> getStacks() {
        // Builds a new unmodifiable list in entry order on each call.
        return entries.stream().map(Entry::stack).toList();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int size() {
        return entries.size();
    }

    /**
     * The first entry acts as the controller; returns null when there are no entries.
     */
    public Entry getController() {
        return entries.isEmpty() ? null : entries.getFirst();
    }

    /**
     * The stack of the first entry; returns an empty stack when there are no entries.
     */
    public ItemStack getControllerStack() {
        return entries.isEmpty() ? ItemStack.EMPTY : entries.getFirst().stack();
    }

    public boolean isController(ItemStack stack) {
        // Compares by reference, so an equal but distinct ItemStack instance does not count as the
        // controller; contains below does the same.
        return !entries.isEmpty() && entries.getFirst().stack() == stack;
    }

    public boolean contains(ItemStack stack) {
        return entries.stream().anyMatch(entry -> entry.stack() == stack);
    }

    public RelicStacks filter(Predicate<Entry> predicate) {
        // Keeps entry order, so dropping the first entry changes which entry is controller.
        return new RelicStacks(entity, entries.stream().filter(predicate).toList());
    }

    public RelicStacks withRank(String modifier) {
        return filter(entry -> entry.rank(modifier));
    }

    public boolean any(String modifier) {
        return entries.stream().anyMatch(entry -> entry.rank(modifier));
    }

    public int count(String modifier) {
        return (int) entries.stream().filter(entry -> entry.rank(modifier)).count();
    }

    public double sum(String statName) {
        return sum(entry -> entry.stat(statName));
    }

    public double sum(ToDoubleFunction<Entry> valueExtractor) {
        return entries.stream().mapToDouble(valueExtractor).sum();
    }

    public double max(String statName) {
        return max(entry -> entry.stat(statName));
    }

    public double max(ToDoubleFunction<Entry> valueExtractor) {
        // An empty view gives 0 here and in min, not an infinity.
        return entries.stream().mapToDouble(valueExtractor).max().orElse(0.0);
    }

    public double min(String statName) {
        return min(entry -> entry.stat(statName));
    }

    public double min(ToDoubleFunction<Entry> valueExtractor) {
        return entries.stream().mapToDouble(valueExtractor).min().orElse(0.0);
    }

    /**
     * Returns null when no entry scores above zero. Only strictly greater values replace the
     * current best, so ties keep the earlier entry: values 0, 3, 3, 1 pick the second entry.
     */
    public Best best(ToDoubleFunction<Entry> valueExtractor) {
        Best best = null;
        for (Entry entry : entries) {
            double value = valueExtractor.applyAsDouble(entry);
            if (value > 0 && (best == null || value > best.value()))
                best = new Best(entry, value);

        }
        return best;
    }

    @Override
    public Iterator<Entry> iterator() {
        // Every entry list here comes from Stream.toList, so removing through this iterator
        // throws.
        return entries.iterator();
    }
}
