/*
 * Exposes relics worn in Curios slots as a slotted relic container. Each curio found on the entity
 * is passed to the visitor with a reference made from its slot identifier and index. The codec
 * handed to the parent is the reference type's own STREAM_CODEC.
 */
package it.hurts.sskirillss.relics.relic_containers;

import it.hurts.sskirillss.relics.api.relic_containers.SlottedRelicContainer;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public class CuriosRelicContainer extends SlottedRelicContainer<CuriosRelicStackReference> {
    public CuriosRelicContainer() {
        super(CuriosRelicStackReference.STREAM_CODEC);
    }

    /**
     * Visits every filled curio slot of the entity, referenced by slot identifier and index.
     */
    @Override
    protected void visitSlots(LivingEntity entity, BiConsumer<CuriosRelicStackReference, ItemStack> visitor) {
        // The predicate accepts every stack. An entity with no Curios inventory gives an empty
        // Optional, so the visitor is never called.
        CuriosApi.getCuriosInventory(entity).ifPresent(curios -> curios.findCurios(stack -> true).forEach(result ->
                visitor.accept(new CuriosRelicStackReference(result.slotContext().identifier(), result.slotContext().index()), result.stack())));
    }
}
