// Stand-in for the host's new-registry event (not served here): plain, posted before the registry contents are filled.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class NewRegistryEvent extends Event implements IModBusEvent {
    /** The registries the mods added, in order; the loader posts a RegisterEvent for each after the built-in ones. */
    public final List<Registry<?>> registries = new ArrayList<>();

    public void register(Registry<?> registry) {
        registries.add(registry);
    }
}
