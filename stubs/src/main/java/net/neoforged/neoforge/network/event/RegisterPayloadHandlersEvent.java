// Stand-in for the host's payload registration event (not served here): plain, only the members this mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** One process plays both sides, so the version is never negotiated. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
