// Replacement for PacketEvents: reads an interact-entity packet's action from its receive event.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;

public class WrapperPlayClientInteractEntity {
    private final InteractAction action;

    public WrapperPlayClientInteractEntity(final PacketReceiveEvent event) {
        this.action = (InteractAction) event.getContent();
    }

    public InteractAction getAction() {
        return this.action;
    }

    public enum InteractAction {
        INTERACT,
        ATTACK,
        INTERACT_AT
    }
}
