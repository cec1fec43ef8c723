// Stand-in for the host's GUI input listener (not served here).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
