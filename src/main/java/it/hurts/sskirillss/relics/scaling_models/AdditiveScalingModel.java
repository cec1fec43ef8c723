/*
 * Scales a value linearly, so base 4, modifier 1.2 and level 5 give 4 + 1.2 × 5 = 10, and level 0
 * gives the base.
 */
package it.hurts.sskirillss.relics.scaling_models;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class AdditiveScalingModel extends ScalingModel {
    @Override
    public double evaluate(LivingEntity caster, ItemStack stack, double base, double modifier, double level) {
        // Each level adds the modifier once.
        return base + modifier * level;
    }
}
