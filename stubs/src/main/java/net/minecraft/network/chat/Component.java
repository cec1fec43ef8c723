// Stand-in for the host's chat component (not served here): plain, only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

import java.util.List;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    Style getStyle();

    List<Component> getSiblings();

    /** This component's own text, without its siblings. */
    String getContentsString();

    MutableComponent copy();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(this);
    }
}
