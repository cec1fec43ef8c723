// Stand-in for the loader's mod-bus event marker (not served here): plain, only the members this mod calls.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
