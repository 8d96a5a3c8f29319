// Replacement for PacketEvents: only the priority Security registers with.
package com.github.retrooper.packetevents.event;

public enum PacketListenerPriority {
    NORMAL
}
