package it.hurts.sskirillss.relics.api.relics;

import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * An item with relic abilities. The template is the same for every stack; the per-stack state
 * lives in the stack's data components and is read through {@link #getRelicData}.
 */
public interface IRelicItem {
    RelicTemplate getDefaultRelicTemplate();

    default RelicData getRelicData(LivingEntity entity, ItemStack stack) {
        return new RelicData(entity, stack, getDefaultRelicTemplate());
    }
}
