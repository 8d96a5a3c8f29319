// Replacement for PacketEvents: holds the packet event manager.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public class PacketEventsAPI {
    private final EventManager eventManager = new EventManager();

    public EventManager getEventManager() {
        return this.eventManager;
    }
}
