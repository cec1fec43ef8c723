// Stand-in for the host's render-ready text (not served here): plain, only the members this mod calls;
// it keeps the component it was made from so a font stand-in can measure and count it.
package net.minecraft.util;

import net.minecraft.network.chat.Component;

public record FormattedCharSequence(Component component) {
    public String getString() {
        return component.getString();
    }
}
