/*
 * Scales a value from base toward base plus modifier, flattening out as level rises.
 */
package it.hurts.sskirillss.relics.scaling_models;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ExponentialSaturationScalingModel extends ScalingModel {
    @Override
    public double evaluate(LivingEntity caster, ItemStack stack, double base, double modifier, double level) {
        // Equals base + modifier * (1 - e^(-level * |modifier|)). For example, base 10, modifier 2
        // and level 1 give about 11.73, and large levels approach 12.
        return base - modifier * Math.expm1(-level * Math.abs(modifier));
    }
}
