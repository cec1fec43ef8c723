/*
 * Registers the mod's items through a deferred register that takes effect only once it is attached
 * to the mod event bus.
 */
package it.hurts.sskirillss.relics.init;

import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RelicsItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "relics");

    /**
     * The register creates the satchel later through its no-argument constructor; read it through
     * the holder only after registration.
     */
    public static final DeferredHolder<Item, AstralSatchelItem> ASTRAL_SATCHEL = ITEMS.register("astral_satchel", AstralSatchelItem::new);

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
