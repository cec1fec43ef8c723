/*
 * Checks the contract every registered scaling model shares. The modifier that calculateModifier
 * gives for a base, target and level count must make evaluate reach the target at that level and
 * return the base at level 0, both rising and falling. Zero levels must give modifier 0. A second
 * test pins the exponential model's answers when no root exists.
 */
package it.hurts.sskirillss.relics;

import static org.junit.jupiter.api.Assertions.*;

import it.hurts.sskirillss.relics.init.RelicsRegistries;
import it.hurts.sskirillss.relics.scaling_models.ExponentialScalingModel;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ScalingModelTest {
    @Test
    void everyRegisteredModelReachesItsTargetAtTheLastLevel() {
        var player = TestHost.player();

        for (var key : RelicsRegistries.SCALING_MODEL_REGISTRY.keySet()) {
            var model = RelicsRegistries.SCALING_MODEL_REGISTRY.get(key);
            var stack = TestHost.satchel();

            // For the additive model, 4 + m × 5 = 10 needs m = 1.2, and 8 + m × 5 = 2 needs m =
            // -1.2.
            double up = model.calculateModifier(player, stack, 4, 10, 5);
            assertEquals(10, model.evaluate(player, stack, 4, up, 5), 1e-6, key.toString());
            assertEquals(4, model.evaluate(player, stack, 4, up, 0), 1e-9, key.toString());
            double down = model.calculateModifier(player, stack, 8, 2, 5);
            assertEquals(2, model.evaluate(player, stack, 8, down, 5), 1e-6, key.toString());
            // No tolerance here, so zero levels must give exactly 0.
            assertEquals(0, model.calculateModifier(player, stack, 4, 10, 0), key.toString());
        }
    }

    @Test
    void exponentialModelHasNoRootForASignChange() {
        var player = TestHost.player();
        var model = RelicsRegistries.SCALING_MODEL_REGISTRY.get(ResourceLocation.fromNamespaceAndPath("relics", "exponential"));

        assertInstanceOf(ExponentialScalingModel.class, model);
        // From 10 to 40 over 2 levels the exponential modifier is 1. A sign change (10 to -40) or
        // a zero base has no root and yields exactly 0.
        assertEquals(1, model.calculateModifier(player, TestHost.satchel(), 10, 40, 2), 1e-12);
        assertEquals(0, model.calculateModifier(player, TestHost.satchel(), 10, -40, 2));
        assertEquals(0, model.calculateModifier(player, TestHost.satchel(), 0, 40, 2));
    }
}
