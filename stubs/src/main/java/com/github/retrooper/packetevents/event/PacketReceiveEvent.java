// Replacement for PacketEvents: a packet received from a player, with what it carries.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketType;

public class PacketReceiveEvent extends PacketEvent {
    private final PacketType.Play.Client packetType;
    private final Object player;
    private final Object content;

    public PacketReceiveEvent(final PacketType.Play.Client packetType, final Object player, final Object content) {
        this.packetType = packetType;
        this.player = player;
        this.content = content;
    }

    public PacketType.Play.Client getPacketType() {
        return this.packetType;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) this.player;
    }

    /** What the packet carries, read by its wrapper. */
    public Object getContent() {
        return this.content;
    }
}
