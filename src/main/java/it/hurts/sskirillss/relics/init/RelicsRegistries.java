/*
 * Creates the mod's two custom registries, for scaling models and relic containers, which the
 * deferred registers of those types write into.
 */
package it.hurts.sskirillss.relics.init;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.api.scaling_models.ScalingModel;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.RegistryBuilder;

public class RelicsRegistries {
    /**
     * Each registry is named by its key, relics:scaling_model here and relics:relic_container
     * below, which is where entries are looked up.
     */
    public static final Registry<ScalingModel> SCALING_MODEL_REGISTRY = new RegistryBuilder<>(
            ResourceKey.<ScalingModel>createRegistryKey(ResourceLocation.fromNamespaceAndPath("relics", "scaling_model"))).create();
    public static final Registry<RelicContainer> RELIC_CONTAINER_REGISTRY = new RegistryBuilder<>(
            ResourceKey.<RelicContainer>createRegistryKey(ResourceLocation.fromNamespaceAndPath("relics", "relic_container"))).create();
}
