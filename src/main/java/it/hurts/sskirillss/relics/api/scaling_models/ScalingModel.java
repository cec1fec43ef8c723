package it.hurts.sskirillss.relics.api.scaling_models;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class ScalingModel {

    public abstract double evaluate(LivingEntity caster, ItemStack stack, double baseValue, double baseModifier, double cost);

    /**
     * Finds the modifier at which evaluate returns targetValue. The search assumes evaluate rises
     * as the modifier rises. Zero or negative cost, or a target equal to the base, returns 0.
     */
    public double calculateModifier(LivingEntity caster, ItemStack stack, double baseValue, double targetValue, int cost) {
        if(cost <= 0 || baseValue == targetValue)
            return 0;

        // The sign lets one search handle both raising and lowering the value, so low and high
        // stay non-negative.
        double sign = targetValue > baseValue ? 1 : -1;
        double low = 0;
        double high = 1;

        // Grow the upper bound until it reaches or passes the target value
        for(int i = 0; i < 64; i++) {
            double value = evaluate(caster, stack, baseValue, sign * high, cost);

            if(sign * (value - targetValue) >= 0)
                break;

            high *= 2;
        }

        // Bisect between the bounds to find the modifier that yields the target value
        for(int i = 0; i < 96; i++) {
            double mid = (low + high) / 2;

            double value = evaluate(caster, stack, baseValue, sign * mid, cost);

            if(sign * (value - targetValue) < 0)
                low = mid;
            else
                high = mid;
        }

        return sign * (low + high) / 2;
    }
}
