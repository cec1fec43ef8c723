/*
 * Ranks the copies of a stat held across relic stacks and folds them into one value. The static
 * factories gather the sources, either copies of the same item and stat or every compatible stat
 * sharing a group across the entity's relic containers. They take the first accepted candidate's
 * template and pass the raw values to rank, which sorts them best first, halves efficiency for
 * each later copy and records each copy's weighted, rounded contribution. total and clampedTotal
 * recompute the weighted values, combine them by the reducer or the stacking type, and then round
 * once.
 */
package it.hurts.sskirillss.relics.api.relics.abilities.stats;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.misc.ThresholdValue;
import it.hurts.sskirillss.relics.api.relics.data.AbilitiesData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityData;
import it.hurts.sskirillss.relics.api.relics.data.AbilityStatData;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import it.hurts.sskirillss.relics.init.RelicsRegistries;
import it.hurts.sskirillss.relics.utils.RelicStacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.DoubleStream;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

@SuppressWarnings("null")
public final class StatStacking<T> {
    /**
     * Null only for the empty() instance; rawTotal returns before reading it when there are no
     * entries.
     */
    @Nullable
    private final AbilityStatStackingTemplate stacking;
    @Nullable
    private final ThresholdValue threshold;
    @Nullable
    private final DoubleUnaryOperator rounding;
    /**
     * Kept in ranked order, best value first, because BEST and the position-based efficiency both
     * depend on that order.
     */
    private final List<Entry<T>> entries;

    private StatStacking(
            @Nullable AbilityStatStackingTemplate stacking,
            @Nullable ThresholdValue threshold,
            @Nullable DoubleUnaryOperator rounding,
            List<Entry<T>> entries
    ) {
        this.stacking = stacking;
        this.threshold = threshold;
        this.rounding = rounding;
        // Stored as an unmodifiable copy, so later changes to the caller's list do not reach this
        // instance.
        this.entries = List.copyOf(entries);
    }

    @SuppressWarnings({"DataFlowIssue", "unchecked"})
    public static <T> StatStacking<T> empty() {
        return new StatStacking<>(null, null, null, List.of());
    }

    public static StatStacking<RelicStacks.Entry> of(AbilityStatData stat) {
        var template = stat.getTemplate();
        // Types that do not rank copies, and stats without a template, give an empty result with
        // no entries.
        if (template == null || !template.getStacking().getType().ranksCopiesByStat()) return empty();

        var ability = stat.getAbilityData();
        var relicData = ability.getAbilitiesData().getRelicData();
        // A group key makes stats stack across different items and abilities, so every relic
        // container is searched instead of only copies of this item.
        if (template.getStacking().getGroup() != null) return fromGroup(relicData.getEntity(), template);

        return of(RelicStacks.forStat(relicData.getEntity(), relicData.getStack().getItem(),
                ability.getId(), stat.getId()), stat.getId(), template);
    }

    private static StatStacking<RelicStacks.Entry> fromGroup(LivingEntity entity, AbilityStatTemplate requested) {
        var values = new ArrayList<Value<RelicStacks.Entry>>();
        var groupTemplate = requested;

        for (var located : RelicContainer.locate(entity, RelicsRegistries.RELIC_CONTAINER_REGISTRY,
                stack -> stack.getItem() instanceof IRelicItem)) {
            var stack = located.stack();
            var relic = (IRelicItem) stack.getItem();
            var abilities = relic.getRelicData(entity, stack).getAbilitiesData();

            // Every stat of every ability on each located relic is tested against the requested
            // template.
            for (var abilityTemplate : abilities.getTemplate().getAbilities().values()) for (var candidate : abilityTemplate.getStats().values()) {
                if (!requested.canStackWith(candidate)) continue;

                var ability = abilities.getAbilityData(abilityTemplate.getId());
                var stat = ability.getStatData(candidate.getId());
                // Skips a stat when none of the containers holding this stack is one where the
                // stat is active.
                if (Collections.disjoint(located.containers(), stat.getActiveContainers())) continue;
                if (!candidate.getStacking().isAvailable(ability)) continue;

                // The first accepted candidate's template decides stacking, threshold, rounding
                // and ordering for the whole group; with no candidates, the requested template is
                // kept.
                if (values.isEmpty()) groupTemplate = candidate;
                var source = new RelicStacks.Entry(entity, stack, relic, ability, stat.getId());
                values.add(new Value<>(source, stack, stat.getRawValue()));
            }
        }

        return rank(values, groupTemplate.getStacking(),
                groupTemplate.getThresholdValue(), groupTemplate.getRounding(),
                groupTemplate.isLowerBetter());
    }

    /**
     * Keeps only copies whose stat has a template and takes the template from the controller copy,
     * or passes null when none remain, which gives an empty result.
     */
    public static StatStacking<RelicStacks.Entry> fromParticipants(RelicStacks copies, String id) {
        var participants = copies.filter(entry -> entry.ability().getStatData(id).getTemplate() != null);
        var template = participants.isEmpty() ? null : participants.getController().ability().getStatData(id).getTemplate();

        return of(participants, id, template);
    }

    private static StatStacking<RelicStacks.Entry> of(
            RelicStacks copies,
            String id,
            @Nullable AbilityStatTemplate template
    ) {
        if (template == null || !template.getStacking().getType().ranksCopiesByStat()) return empty();

        var ranked = new ArrayList<Value<RelicStacks.Entry>>();
        var groupTemplate = template;
        for (var entry : copies) {
            var candidate = entry.ability().getStatData(id);
            var candidateTemplate = candidate.getTemplate();
            // Copies whose stat template cannot stack with the reference one are left out of the
            // ranking.
            if (!template.canStackWith(candidateTemplate)) continue;
            if (ranked.isEmpty()) groupTemplate = candidateTemplate;

            ranked.add(new Value<>(entry, entry.stack(), candidate.getRawValue()));
        }

        return rank(ranked, groupTemplate.getStacking(),
                groupTemplate.getThresholdValue(), groupTemplate.getRounding(),
                groupTemplate.isLowerBetter());
    }

    /**
     * Builds entries from unsorted values; callers supply the template settings, and rounding may
     * be null for raw contributions.
     */
    public static <T> StatStacking<T> rank(
            List<Value<T>> values,
            AbilityStatStackingTemplate stacking,
            ThresholdValue threshold,
            @Nullable DoubleUnaryOperator rounding,
            boolean lowerBetter
    ) {
        var sorted = new ArrayList<>(values);
        var ordering = Comparator.comparingDouble(Value<T>::value);
        // Sorts ascending when lower is better and descending otherwise, so the first entry is
        // always the best copy.
        sorted.sort(lowerBetter ? ordering : ordering.reversed());

        var entries = new ArrayList<Entry<T>>();
        var counts = new HashMap<Item, Integer>();
        // Cumulative rounding applies only to plain additive stacking with rounding and no custom
        // reducer.
        var runningSum = rounding != null && stacking.getType() == StatStackingType.ADDITIVE && stacking.getReducer() == null
                ? new DoubleSummaryStatistics() : null;
        var allocated = 0D;
        for (var value : sorted) {
            // Without a group, the position counts copies of the same item, so each distinct item
            // starts at position 1; with a group, it is the overall rank.
            var position = stacking.getGroup() == null
                    ? counts.merge(value.stack().getItem(), 1, Integer::sum) : entries.size() + 1;
            // Gives 2 to the power of (1 - position): 1 for the first copy, 0.5 for the second and
            // 0.25 for the third.
            var efficiency = Math.scalb(1D, 1 - position);
            var contribution = weightedValue(value.value(), efficiency, stacking.getNeutralValue());
            if (runningSum != null) {
                runningSum.accept(contribution);
                // Rounds the running sum and assigns each copy the difference, so the
                // contributions always add up to the rounded total; for instance, with
                // nearest-integer rounding, 1.4 and 1.4 give running sums 1 then 3, so the
                // contributions are 1 and 2.
                var rounded = rounding.applyAsDouble(runningSum.getSum());
                contribution = rounded - allocated;
                allocated = rounded;
            } else if (rounding != null) {
                // Otherwise each contribution is rounded on its own, so their sum can differ from
                // the rounded total.
                contribution = rounding.applyAsDouble(contribution);
            }

            entries.add(new Entry<>(value.source(), value.stack(), value.value(), efficiency, contribution));
        }

        return new StatStacking<>(stacking, threshold, rounding, entries);
    }

    /**
     * Full efficiency keeps the value unchanged; otherwise it blends toward the neutral value,
     * e.g. value 10, neutral 0 and efficiency 0.5 give 5.
     */
    private static double weightedValue(double value, double efficiency, double neutralValue) {
        return efficiency == 1D ? value : Mth.lerp(efficiency, neutralValue, value);
    }

    public List<Entry<T>> entries() {
        return this.entries;
    }

    /**
     * Matches the stack by identity and the ability by id; a source without a stat id matches any
     * stat of that ability.
     */
    public Optional<Entry<T>> entry(AbilityStatData stat) {
        var ability = stat.getAbilityData();
        var stack = ability.getAbilitiesData().getRelicData().getStack();
        return this.entries.stream()
                .filter(entry -> entry.stack() == stack
                        && entry.source() instanceof RelicStacks.Entry source
                        && source.ability().getId().equals(ability.getId())
                        && (source.statId() == null || source.statId().equals(stat.getId())))
                .findFirst();
    }

    /**
     * Returns the first entry for the stack compared by identity, or empty when the stack was not
     * ranked.
     */
    public OptionalDouble efficiency(ItemStack stack) {
        return this.entries.stream()
                .filter(entry -> entry.stack() == stack)
                .mapToDouble(Entry::efficiency)
                .findFirst();
    }

    public OptionalDouble contribution(ItemStack stack) {
        return this.entries.stream()
                .filter(entry -> entry.stack() == stack)
                .mapToDouble(Entry::contribution)
                .findFirst();
    }

    /**
     * Rebuilds the weighted values from value and efficiency rather than the rounded
     * contributions, so rounding is applied once, to the total.
     */
    private OptionalDouble rawTotal() {
        // Also guards empty(), whose stacking template is null.
        if (this.entries.isEmpty()) return OptionalDouble.empty();
        DoubleStream values = this.entries.stream().mapToDouble(entry ->
                weightedValue(entry.value(), entry.efficiency(), this.stacking.getNeutralValue()));
        DoubleBinaryOperator reducer = this.stacking.getReducer();
        if (reducer != null) return values.reduce(reducer);

        return switch (this.stacking.getType()) {
            case ADDITIVE -> OptionalDouble.of(values.sum());
            case MULTIPLICATIVE -> {
                var offset = this.stacking.getNeutralValue();
                // Multiplies the values as offsets from neutral: with neutral 1, the values 1.2
                // and 1.5 give 1.2 + 0.5 + 0.2 * 0.5 = 1.8, which equals 1.2 * 1.5.
                yield values.reduce((sum, value) -> sum + (value - offset) + (sum - offset) * (value - offset));
            }
            // Chains reductions, e.g. 0.2 and 0.4 give 0.2 + 0.8 * 0.4 = 0.52.
            case SEQUENTIAL -> values.reduce(StatStackingType::combineReductions);
            // The list is sorted best first, and the first copy has efficiency 1, so this is the
            // best raw value.
            case BEST -> values.findFirst();
            default -> OptionalDouble.empty();
        };
    }

    public OptionalDouble total() {
        var total = this.rawTotal();
        return total.isPresent() ? OptionalDouble.of(this.resolveValue(total.getAsDouble())) : OptionalDouble.empty();
    }

    /**
     * Returns the fallback when no copies are ranked; otherwise it clamps the combined value to
     * the threshold range before rounding it.
     */
    public double clampedTotal(double fallback) {
        var total = this.rawTotal();
        if (total.isEmpty()) return fallback;

        return this.resolveValue(Math.clamp(total.getAsDouble(), this.threshold.getMinValue(), this.threshold.getMaxValue()));
    }

    private double resolveValue(double value) {
        return this.rounding == null ? value : this.rounding.applyAsDouble(value);
    }

    /**
     * One raw input to rank: its source, the stack it came from and the unweighted stat value.
     */
    public record Value<T>(T source, ItemStack stack, double value) {}

    /**
     * One ranked copy: the raw value, its position-based efficiency and the weighted, possibly
     * rounded share it adds to the total.
     */
    public record Entry<T>(T source, ItemStack stack, double value, double efficiency, double contribution) {}
}
