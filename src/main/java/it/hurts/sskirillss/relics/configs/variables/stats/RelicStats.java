/*
 * An empty class: its no-argument constructor sets nothing and it holds no fields.
 */
package it.hurts.sskirillss.relics.configs.variables.stats;

public class RelicStats {

    public RelicStats() {

    }
}
