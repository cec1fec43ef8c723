/*
 * Wraps a relic's ability templates keyed by id, in the order RelicTemplate built them.
 */
package it.hurts.sskirillss.relics.api.relics.abilities;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AbilitiesTemplate {
    private final Map<String, AbilityTemplate> abilities;
}
