/*
 * Describes a research pattern as stars keyed by index, each with a grid position, plus directed
 * links between star indices. Both are gathered by a fluent Builder, and build copies them, so
 * later builder calls leave a built template unchanged.
 */
package it.hurts.sskirillss.relics.items.relics.base.data.research;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The star pattern of an ability's research: stars by index and the links between them.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ResearchTemplate {
    /**
     * A template built from a builder with no stars and no links.
     */
    public static final ResearchTemplate EMPTY = builder().build();

    private final Map<Integer, StarData> stars;
    private final Multimap<Integer, Integer> links;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Integer, StarData> stars = new LinkedHashMap<>();
        private final Multimap<Integer, Integer> links = LinkedHashMultimap.create();

        public Builder star(int index, int x, int y) {
            // A second star with the same index replaces the first one in the map.
            stars.put(index, new StarData(index, x, y));
            return this;
        }

        public Builder link(int from, int to) {
            // One index can link to several others. The LinkedHashMultimap keeps links in
            // insertion order and stores a repeated from-to pair only once.
            links.put(from, to);
            return this;
        }

        public ResearchTemplate build() {
            // Both collections are copied here. Map.copyOf also rejects null keys or values,
            // though the int-based star call never produces them.
            return new ResearchTemplate(Map.copyOf(stars), LinkedHashMultimap.create(links));
        }
    }
}
