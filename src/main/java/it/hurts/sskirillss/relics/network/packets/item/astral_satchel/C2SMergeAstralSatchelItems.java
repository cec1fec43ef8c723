/*
 * Merges pairs of satchel entries that the client reports as touching. For each pair, the handler
 * finds both entries by id in a copy of the active satchel's list. It adds the second entry's
 * amount to the first and removes the second, but only when both hold the same item and components
 * and the sum fits the stack limit. The list is written back once, and only if some pair merged.
 */
package it.hurts.sskirillss.relics.network.packets.item.astral_satchel;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Entries that touched in the space: each second entry is absorbed into the first when both hold
 * the same item and the sum stays within the stack limit.
 */
public record C2SMergeAstralSatchelItems(List<AstralSatchelItem.MergePair> pairs) implements CustomPacketPayload {
    public static final Type<C2SMergeAstralSatchelItems> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("relics", "merge_astral_satchel_items"));
    /**
     * The payload is a length-prefixed collection of MergePair values, decoded into an ArrayList.
     */
    public static final StreamCodec<ByteBuf, C2SMergeAstralSatchelItems> STREAM_CODEC = ByteBufCodecs.<ByteBuf, AstralSatchelItem.MergePair, List<AstralSatchelItem.MergePair>>collection(ArrayList::new, AstralSatchelItem.MergePair.STREAM_CODEC)
            .map(C2SMergeAstralSatchelItems::new, C2SMergeAstralSatchelItems::pairs);

    @Override
    public Type<C2SMergeAstralSatchelItems> type() {
        return TYPE;
    }

    public static void handle(C2SMergeAstralSatchelItems packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            var stack = AstralSatchelItem.findActive(player);
            var entries = new ArrayList<>(AstralSatchelItem.getEntries(stack));
            boolean unlimited = AstralSatchelItem.hasInfiniteStacks(player, stack);
            boolean changed = false;

            for (var pair : packet.pairs) {
                // Indices are looked up again for each pair because earlier merges remove entries
                // and shift positions. A pair naming an entry that was already absorbed is
                // skipped.
                int first = AstralSatchelItem.indexOf(entries, pair.first());
                int second = AstralSatchelItem.indexOf(entries, pair.second());

                if (first < 0 || second < 0 || first == second)
                    continue;

                var a = entries.get(first);
                var b = entries.get(second);

                // The sum is taken in long before comparing. For example, with a limit of 64,
                // amounts of 40 and 30 make 70, so that pair is left alone.
                if (!ItemStack.isSameItemSameComponents(a.stack(), b.stack()) || (long) a.amount() + b.amount() > AstralSatchelItem.getStackLimit(a.stack(), unlimited))
                    continue;

                entries.set(first, a.withAmount(a.amount() + b.amount()));
                entries.remove(second);
                changed = true;
            }

            // An unchanged list is not written back to the satchel.
            if (changed)
                AstralSatchelItem.setEntries(stack, entries);
        });
    }
}
