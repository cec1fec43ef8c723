/*
 * Checks that RelicContainer.locate finds a satchel in the selected main-hand slot and one in the
 * curios back slot, in that order, each tagged with its single container. Hand and curios
 * references rebuilt through their stream codecs must resolve to those same stack objects. The
 * second test checks that references to other slots resolve to an empty stack.
 */
package it.hurts.sskirillss.relics.relic_containers;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import it.hurts.sskirillss.relics.TestHost;
import it.hurts.sskirillss.relics.api.relic_containers.RelicContainer;
import it.hurts.sskirillss.relics.init.RelicsRegistries;
import it.hurts.sskirillss.relics.init.RelicsRelicContainers;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class RelicContainerTest {
    /**
     * Encodes into a fresh buffer and decodes from it, so a value survives only if its codec reads
     * back the fields it writes, in the same order.
     */
    private static <T> T roundTrip(StreamCodec<io.netty.buffer.ByteBuf, T> codec, T value) {
        var buffer = Unpooled.buffer();
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }

    @Test
    void locateFindsRelicsInHandsAndCuriosAndReferencesResolveToTheLiveStack() {
        var player = TestHost.player();
        var held = TestHost.satchel();
        var worn = TestHost.satchel();
        // Slot 3 is selected so the main-hand satchel lands in hotbar slot 3, the slot the hand
        // reference below names.
        player.getInventory().selected = 3;
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // An empty offhand leaves only one hand stack to find.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.AIR));
        CuriosApi.getCuriosInventory(player).orElseThrow().setStack("back", 1, worn);

        var located = RelicContainer.locate(player, RelicsRegistries.RELIC_CONTAINER_REGISTRY, stack -> stack.getItem() instanceof AstralSatchelItem);
        assertEquals(2, located.size());
        assertSame(held, located.get(0).stack());
        assertEquals(List.of(RelicsRelicContainers.HANDS.get()), located.get(0).containers());
        assertSame(worn, located.get(1).stack());
        assertEquals(List.of(RelicsRelicContainers.CURIOS.get()), located.get(1).containers());

        var hand = roundTrip(HandRelicStackReference.STREAM_CODEC, new HandRelicStackReference(3));
        // assertSame: the reference resolves to the live stack, not to a copy.
        assertSame(held, hand.getStack(player));
        assertSame(RelicsRelicContainers.HANDS.get(), hand.getContainer());
        var curio = roundTrip(CuriosRelicStackReference.STREAM_CODEC, new CuriosRelicStackReference("back", 1));
        assertSame(worn, curio.getStack(player));
        assertSame(RelicsRelicContainers.CURIOS.get(), curio.getContainer());
    }

    @Test
    void referencesToAnotherSlotResolveToNothing() {
        var player = TestHost.player();
        var offhand = TestHost.satchel();
        player.setItemInHand(InteractionHand.MAIN_HAND, TestHost.satchel());
        player.setItemInHand(InteractionHand.OFF_HAND, offhand);

        // Slot 40 is the offhand in the player inventory.
        assertSame(offhand, new HandRelicStackReference(40).getStack(player));
        assertTrue(new HandRelicStackReference(player.getInventory().selected + 1).getStack(player).isEmpty());
        // A negative index and back slot 0, which this test leaves empty, both give an empty
        // stack.
        assertTrue(new CuriosRelicStackReference("back", -1).getStack(player).isEmpty());
        assertTrue(new CuriosRelicStackReference("back", 0).getStack(player).isEmpty());
    }
}
