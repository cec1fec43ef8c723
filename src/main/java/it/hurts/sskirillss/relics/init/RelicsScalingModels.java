/*
 * Registers the three built-in scaling models, additive, exponential and exponential saturation,
 * in the mod's scaling model registry.
 */
package it.hurts.sskirillss.relics.init;

import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;
import it.hurts.sskirillss.relics.scaling_models.AdditiveScalingModel;
import it.hurts.sskirillss.relics.scaling_models.ExponentialSaturationScalingModel;
import it.hurts.sskirillss.relics.scaling_models.ExponentialScalingModel;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RelicsScalingModels {
    public static final DeferredRegister<ScalingModel> SCALING_MODELS = DeferredRegister.create(RelicsRegistries.SCALING_MODEL_REGISTRY, "relics");

    /**
     * The ids become relics:additive and so on. The satchel's stat templates call ADDITIVE.get(),
     * which works only after registration, so its template is built lazily.
     */
    public static final DeferredHolder<ScalingModel, AdditiveScalingModel> ADDITIVE = SCALING_MODELS.register("additive", AdditiveScalingModel::new);
    public static final DeferredHolder<ScalingModel, ExponentialScalingModel> EXPONENTIAL = SCALING_MODELS.register("exponential", ExponentialScalingModel::new);
    public static final DeferredHolder<ScalingModel, ExponentialSaturationScalingModel> EXPONENTIAL_SATURATION = SCALING_MODELS.register("exponential_saturation", ExponentialSaturationScalingModel::new);

    /**
     * Attaches the register to the mod event bus so that the models are added when the registry
     * event fires.
     */
    public static void register(IEventBus bus) {
        SCALING_MODELS.register(bus);
    }
}
