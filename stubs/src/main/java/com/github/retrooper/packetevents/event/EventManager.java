// Replacement for PacketEvents: registers packet listeners and hands them received packets.
package com.github.retrooper.packetevents.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(final PacketListener listener, final PacketListenerPriority priority) {
        // Priority is ignored here; PacketEvents calls listeners in priority order.
        this.listeners.add(listener);
    }

    public void callEvent(final PacketEvent event) {
        for (final PacketListener listener : this.listeners) {
            if (event instanceof PacketReceiveEvent) {
                listener.onPacketReceive((PacketReceiveEvent) event);
            }
        }
    }
}
