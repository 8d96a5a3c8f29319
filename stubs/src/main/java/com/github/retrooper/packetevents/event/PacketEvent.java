// Replacement for PacketEvents.
package com.github.retrooper.packetevents.event;

public abstract class PacketEvent {
}
