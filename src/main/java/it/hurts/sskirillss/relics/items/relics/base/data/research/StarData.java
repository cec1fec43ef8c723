package it.hurts.sskirillss.relics.items.relics.base.data.research;

import lombok.Value;

/**
 * One star of a research pattern, at grid position (x, y).
 */
@Value
public class StarData {
    int index;
    int x;
    int y;
}
