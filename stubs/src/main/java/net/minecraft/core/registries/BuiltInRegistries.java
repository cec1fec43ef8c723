// Stand-in for the host's built-in registries (not served here): plain, only the members this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /**
     * This is a plain registry, so an unknown id or an unregistered item gives null. The host's
     * defaulted item registry falls back to air instead.
     */
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);

    static {
        ITEM.register(ResourceLocation.withDefaultNamespace("air"), Items.AIR);
    }

    private BuiltInRegistries() {
    }
}
