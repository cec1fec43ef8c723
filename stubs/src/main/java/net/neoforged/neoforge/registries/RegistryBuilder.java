// Stand-in for the host's registry builder (not served here): plain, only the members this mod calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class RegistryBuilder<T> {
    private final ResourceKey<Registry<T>> key;

    public RegistryBuilder(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public Registry<T> create() {
        return new Registry<>(key);
    }
}
