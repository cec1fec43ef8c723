/*
 * Registers two relic container types, hands and curios, into the mod's custom relic container
 * registry.
 */
package it.hurts.sskirillss.relics.init;

import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.relic_containers.CuriosRelicContainer;
import it.hurts.sskirillss.relics.relic_containers.HandRelicContainer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RelicsRelicContainers {
    /**
     * Uses the registry instance itself rather than its key, so loading this class first
     * initialises RelicsRegistries.
     */
    public static final DeferredRegister<RelicContainer> RELIC_CONTAINERS = DeferredRegister.create(RelicsRegistries.RELIC_CONTAINER_REGISTRY, "relics");

    public static final DeferredHolder<RelicContainer, HandRelicContainer> HANDS = RELIC_CONTAINERS.register("hands", HandRelicContainer::new);
    public static final DeferredHolder<RelicContainer, CuriosRelicContainer> CURIOS = RELIC_CONTAINERS.register("curios", CuriosRelicContainer::new);

    /**
     * Attach to the mod event bus; the holders above resolve only after the registration event has
     * run.
     */
    public static void register(IEventBus bus) {
        RELIC_CONTAINERS.register(bus);
    }
}
