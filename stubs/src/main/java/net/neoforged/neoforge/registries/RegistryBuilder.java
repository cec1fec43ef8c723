// Stand-in for the host's registry builder (not served here): plain, only the members this mod calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class RegistryBuilder<T> {
    /** Every registry created so far, in order; the loader posts a RegisterEvent for each. */
    public static final List<Registry<?>> CREATED = new ArrayList<>();
    private final ResourceKey<Registry<T>> key;

    public RegistryBuilder(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public Registry<T> create() {
        Registry<T> registry = new Registry<>(key);
        CREATED.add(registry);
        return registry;
    }
}
