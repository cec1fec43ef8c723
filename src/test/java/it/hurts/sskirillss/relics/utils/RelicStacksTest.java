/*
 * Checks how RelicStacks gathers the copies of one relic that an entity carries, and how
 * StatStacking combines a stat across them. Charm is a relic built from a single ability template,
 * and holding places three copies in the main hand, offhand and curios ring slot 0. Copies sorted
 * high to low must add with efficiencies 1, 0.5 and 0.25 and clamp at the threshold. Further
 * checks cover stats without stacking, template changes that stop stacking, and which copies
 * count, decided by a stat's active containers or else its ability's.
 */
package it.hurts.sskirillss.relics.utils;

import static org.junit.jupiter.api.Assertions.*;

import it.hurts.sskirillss.relics.TestHost;
import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.StatStacking;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.StatStackingType;
import it.hurts.sskirillss.relics.config.data.StatConfigData;
import it.hurts.sskirillss.relics.init.RelicsRelicContainers;
import it.hurts.sskirillss.relics.init.RelicsScalingModels;

import java.util.Comparator;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class RelicStacksTest {
    /**
     * A relic of the tests' own: the satchel's stats do not stack.
     */
    static final class Charm extends Item implements IRelicItem {
        /**
         * Built once, so every getDefaultRelicTemplate call returns this same template.
         */
        private final RelicTemplate template;

        Charm(AbilityTemplate ability) {
            super(new Item.Properties().stacksTo(1));
            this.template = RelicTemplate.builder().ability(ability).build();
        }

        @Override
        public RelicTemplate getDefaultRelicTemplate() {
            return template;
        }
    }

    private static AbilityStatTemplate armor() {
        // Initial 2 to 6, threshold 0 to 8, additive scaling toward 10 and additive stacking; the
        // toConfigData check below reads these numbers back.
        return AbilityStatTemplate.builder("armor").initialValue(2, 6).thresholdValue(0, 8)
                .targetValue(RelicsScalingModels.ADDITIVE.get(), 10).stacking(StatStackingType.ADDITIVE).build();
    }

    /** Three copies: main hand, offhand and a curios ring slot. */
    private static Player holding(Charm charm) {
        var player = TestHost.player();

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(charm));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(charm));
        CuriosApi.getCuriosInventory(player).orElseThrow().setStack("ring", 0, new ItemStack(charm));

        return player;
    }

    @Test
    void copiesHeldByAnEntityStackTheirStat() {
        TestHost.player();
        var charm = new Charm(AbilityTemplate.builder("guard").stat(armor())
                .stat(AbilityStatTemplate.builder("plain").initialValue(1, 3).build())
                .stat(AbilityStatTemplate.builder("drain").initialValue(-3, -1).stacking(StatStackingType.ADDITIVE).build()).build());
        var player = holding(charm);

        var copies = RelicStacks.of(player, charm, "guard");
        assertEquals(3, copies.size());
        assertSame(player.getMainHandItem(), copies.getControllerStack());

        var values = copies.getEntries().stream().map(entry -> entry.stat("armor")).sorted(Comparator.reverseOrder()).toList();
        // Values sorted high to low are weighted 1, 1/2 and 1/4: e.g. 6, 4 and 2 give 6 + 2 + 0.5
        // = 8.5.
        double expected = values.get(0) + values.get(1) / 2 + values.get(2) / 4;
        var stacking = StatStacking.of(copies.getController().ability().getStatData("armor"));

        assertEquals(expected, stacking.total().orElseThrow(), 1e-9);
        // Capped at the threshold's upper 8, so 8.5 from the example would give 8.
        assertEquals(Math.min(expected, 8), stacking.clampedTotal(-1), 1e-9);
        assertEquals(java.util.List.of(1D, 0.5, 0.25), stacking.entries().stream().map(StatStacking.Entry::efficiency).toList());
        // lookup by ability and stat name reaches the same total as the copies found by of.
        assertEquals(expected, RelicStacks.lookup(player, charm, "guard").stacking("armor").total().orElseThrow(), 1e-9);
        assertEquals(Math.min(expected, 8), copies.getController().stackedStat("armor"), 1e-9);

        // sum, max and min use the raw values, without the efficiencies.
        assertEquals(values.stream().mapToDouble(Double::doubleValue).sum(), copies.sum("armor"), 1e-9);
        assertEquals(values.get(0), copies.max("armor"));
        assertEquals(values.get(2), copies.min("armor"));
        assertEquals(values.get(0), copies.best(entry -> entry.stat("armor")).value());
        // Every armor value is at least 2, so every score here is negative and best gives null.
        assertNull(copies.best(entry -> -entry.stat("armor")));

        // Without a threshold, a negative total is kept.
        var drain = StatStacking.of(copies.getController().ability().getStatData("drain"));
        assertTrue(drain.total().orElseThrow() < -2);
        // With no threshold, clampedTotal(0) keeps the negative total as it is.
        assertEquals(drain.total().orElseThrow(), drain.clampedTotal(0), 1e-9);

        // A stat that does not stack keeps its own value.
        var plain = copies.getController().ability().getStatData("plain");
        assertEquals(plain.getValue(), plain.getStackedValue());
        // A stat with no stacking type yields no stacking entries.
        assertTrue(StatStacking.of(plain).entries().isEmpty());
    }

    @Test
    void templatesStackOnlyWithMatchingStackingAndDirection() {
        TestHost.player();
        var armor = armor();

        // A different initial range still stacks; a different stacking type, target value or
        // rounding does not.
        assertTrue(armor.canStackWith(armor.toBuilder().initialValue(1, 2).build()));
        assertFalse(armor.canStackWith(armor.toBuilder().stacking(StatStackingType.MULTIPLICATIVE).build()));
        assertFalse(armor.canStackWith(armor.toBuilder().targetValue(RelicsScalingModels.ADDITIVE.get(), 1).build()));
        assertFalse(armor.canStackWith(armor.toBuilder().rounding(Math::round).build()));
        assertEquals(new StatConfigData(2, 6, 0, 8, "relics:additive", 10), armor.toConfigData());
    }

    @Test
    void activeContainersOfTheStatOrElseItsAbilityDecideWhichCopiesCount() {
        TestHost.player();
        var handsOnly = new Charm(AbilityTemplate.builder("guard").activeContainers(RelicsRelicContainers.HANDS.get()).stat(armor())
                .stat(AbilityStatTemplate.builder("ward").initialValue(1, 2).activeContainers(RelicsRelicContainers.CURIOS.get()).build()).build());
        var player = holding(handsOnly);

        // armor has no containers of its own, so the ability's hands count: main hand and offhand.
        assertEquals(2, RelicStacks.forStat(player, handsOnly, "guard", "armor").size());
        assertEquals(2, RelicStacks.of(player, handsOnly, "guard").size());
        var ward = RelicStacks.forStat(player, handsOnly, "guard", "ward");
        assertEquals(1, ward.size());
        // Only the ring copy counts for ward, so it is also the controller.
        assertSame(CuriosApi.getCuriosInventory(player).orElseThrow().findCurio("ring", 0).orElseThrow().stack(), ward.getControllerStack());
    }
}
