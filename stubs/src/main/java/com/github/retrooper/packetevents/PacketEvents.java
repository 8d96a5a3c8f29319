// Replacement for PacketEvents: only the members Security calls.
package com.github.retrooper.packetevents;

public final class PacketEvents {
    private static final PacketEventsAPI api = new PacketEventsAPI();

    private PacketEvents() {
    }

    public static PacketEventsAPI getAPI() {
        return api;
    }
}
