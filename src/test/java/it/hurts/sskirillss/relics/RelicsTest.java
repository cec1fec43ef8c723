/*
 * Checks what loading the mod registers: the mod id and the satchel item. It also checks three
 * scaling models and two relic containers in a fixed order, a client-to-server and a
 * server-to-client satchel payload, and two core shaders.
 */
package it.hurts.sskirillss.relics;

import static org.junit.jupiter.api.Assertions.*;

import it.hurts.sskirillss.relics.client.astral.AstralStorageOverlay;
import it.hurts.sskirillss.relics.init.RelicsCoreShaders;
import it.hurts.sskirillss.relics.init.RelicsRegistries;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SManageAstralSatchel;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.S2CAstralSatchelMotion;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class RelicsTest {
    /**
     * Builds an id in the relics namespace, the same form the payload TYPE constants use.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("relics", path);
    }

    @Test
    void startRegistersItemsModelsContainersPayloadsAndShaders() {
        // Reading TestHost.MOD runs its class initializer, which loads the mod. The registry
        // checks below rely on that having happened.
        assertEquals("relics", TestHost.MOD.getModId());
        assertInstanceOf(AstralSatchelItem.class, BuiltInRegistries.ITEM.get(id("astral_satchel")));
        // List equality is ordered, so the registry's key set must iterate in exactly this order.
        assertEquals(List.of(id("additive"), id("exponential"), id("exponential_saturation")),
                List.copyOf(RelicsRegistries.SCALING_MODEL_REGISTRY.keySet()));
        assertEquals(List.of(id("hands"), id("curios")), List.copyOf(RelicsRegistries.RELIC_CONTAINER_REGISTRY.keySet()));
        // Looks the TYPE constants up in the registrar's per-direction maps, so a payload
        // registered in the wrong direction fails here.
        assertTrue(PayloadRegistrar.TO_SERVER.containsKey(C2SManageAstralSatchel.TYPE));
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(S2CAstralSatchelMotion.TYPE));
        assertNotNull(RelicsCoreShaders.ASTRAL_VOID_SHADER);
        assertNotNull(RelicsCoreShaders.CHROMATIC_ABERRATION_SHADER);
    }
}
