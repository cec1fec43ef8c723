package it.hurts.sskirillss.relics.configs.variables.durability;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RelicDurabilityTest {
    @Test
    void keepsNonPositiveDurabilityAsGiven() {
        assertEquals(0, new RelicDurability(0).getDurability());
        assertEquals(-3, new RelicDurability(-3).getDurability());
    }
}
