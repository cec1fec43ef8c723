package it.hurts.sskirillss.relics.scaling_models;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ExponentialScalingModel extends ScalingModel {
    @Override
    public double evaluate(LivingEntity caster, ItemStack stack, double base, double modifier, double level) {
        return base * Math.pow(1 + modifier, level);
    }

    @Override
    public double calculateModifier(LivingEntity caster, ItemStack stack, double base, double targetValue, int level) {
        // A zero base or a non-positive level count yields a modifier of 0.
        if (level <= 0 || base == 0) return 0.0;
        double ratio = targetValue / base;
        // This is the inverse of evaluate: it picks m so that base * (1 + m)^level equals targetValue.
        // For example, base 10, targetValue 40 and level 2 give sqrt(4) - 1 = 1. A negative ratio has
        // no real root and returns 0.
        return (ratio < 0) ? 0.0 : Math.pow(ratio, 1.0 / level) - 1.0;
    }
}
