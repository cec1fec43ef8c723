/*
 * Wraps one durability integer, stored unchecked by the constructor and returned unchanged by the
 * getter.
 */
package it.hurts.sskirillss.relics.configs.variables.durability;

public class RelicDurability {
    int durability;

    public RelicDurability(int durability) {
        this.durability = durability;
    }

    public int getDurability() {
        return this.durability;
    }
}
