package it.hurts.sskirillss.relics.api.relics.data;

import it.hurts.sskirillss.relics.api.relics.RelicTemplate;

import lombok.Getter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * A view of one relic stack, held by an entity, through its template.
 */
@Getter
public class RelicData {
    /**
     * Each stat counts as visually flawless once its roll, shown in tenths of its range, is full.
     */
    private static final double FLAWLESS_QUALITY = 0.95;

    private final LivingEntity entity;
    private final ItemStack stack;
    private final RelicTemplate template;
    private final AbilitiesData abilitiesData;
    private final LevelingData levelingData = new LevelingData();

    public RelicData(LivingEntity entity, ItemStack stack, RelicTemplate template) {
        this.entity = entity;
        this.stack = stack;
        this.template = template;
        this.abilitiesData = new AbilitiesData(this, template.getAbilities());
    }

    /**
     * True when the relic has stats and every one was rolled at (or next to) the best end of its
     * initial range.
     */
    public boolean isVisuallyFlawless() {
        var stats = template.getAbilities().getAbilities().values().stream()
                .flatMap(ability -> ability.getStats().values().stream()
                        .map(stat -> abilitiesData.getAbilityData(ability.getId()).getStatData(stat.getId())))
                .toList();

        return !stats.isEmpty() && stats.stream().allMatch(stat -> stat.getQuality() >= FLAWLESS_QUALITY);
    }

    public class LevelingData {
        /**
         * The experience gained by all abilities of the relic.
         */
        public double getExperience() {
            return abilitiesData.getStates().values().stream()
                    .flatMap(state -> state.experience().values().stream())
                    .mapToDouble(Double::doubleValue).sum();
        }

        public int getLevel() {
            return (int) Math.min(template.getMaxLevel(), Math.floor(getExperience() / template.getExperienceStep()));
        }

        /**
         * Credits the experience to the ability and the source it came from; a relic without
         * that ability gains nothing.
         */
        public void addExperience(String abilityId, String source, double amount) {
            var ability = abilitiesData.getAbilityData(abilityId);

            if (ability != null)
                ability.update(state -> state.addExperience(source, amount));
        }
    }
}
