// Stand-in for the host's formatted text (not served here): plain, only the members this mod calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
