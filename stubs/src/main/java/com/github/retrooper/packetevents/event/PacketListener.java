// Replacement for PacketEvents: a listener for received packets.
package com.github.retrooper.packetevents.event;

public interface PacketListener {
    default void onPacketReceive(final PacketReceiveEvent event) {
    }
}
