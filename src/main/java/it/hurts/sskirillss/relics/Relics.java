package it.hurts.sskirillss.relics;

import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.init.RelicsItems;
import it.hurts.sskirillss.relics.init.RelicsRegistries;
import it.hurts.sskirillss.relics.init.RelicsRelicContainers;
import it.hurts.sskirillss.relics.init.RelicsScalingModels;
import it.hurts.sskirillss.relics.network.NetworkHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.NewRegistryEvent;

/**
 * The class the host starts: hands the mod's registries and their entries, and its network payloads, to the mod bus.
 * Shaders and hotkeys register themselves as mod-bus subscribers.
 */
@Mod("relics")
public class Relics {
    public Relics(IEventBus bus) {
        bus.addListener(NewRegistryEvent.class, event -> {
            event.register(RelicsRegistries.SCALING_MODEL_REGISTRY);
            event.register(RelicsRegistries.RELIC_CONTAINER_REGISTRY);
        });

        RelicsDataComponents.register(bus);
        RelicsItems.register(bus);
        RelicsScalingModels.register(bus);
        RelicsRelicContainers.register(bus);

        bus.addListener(NetworkHandler::register);
    }
}
