package it.hurts.sskirillss.relics.api.relic_containers;

import io.netty.buffer.ByteBuf;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import lombok.Getter;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * A container whose stacks sit in slots, each addressed by a reference of type R that the codec
 * sends over the network.
 */
@Getter
public abstract class SlottedRelicContainer<R extends RelicStackReference> extends RelicContainer {
    private final StreamCodec<ByteBuf, R> referenceCodec;

    protected SlottedRelicContainer(StreamCodec<ByteBuf, R> referenceCodec) {
        this.referenceCodec = referenceCodec;
    }

    protected abstract void visitSlots(LivingEntity entity, BiConsumer<R, ItemStack> visitor);

    @Override
    protected void visitStacks(LivingEntity entity, Consumer<ItemStack> visitor) {
        visitSlots(entity, (reference, stack) -> visitor.accept(stack));
    }
}
