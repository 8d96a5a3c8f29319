// Replacement for PacketEvents: only the packet types Security reads.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    private PacketType() {
    }

    public static final class Play {
        private Play() {
        }

        public enum Client {
            INTERACT_ENTITY,
            ANIMATION,
            PLAYER_FLYING,
            PLAYER_POSITION,
            PLAYER_ROTATION,
            PLAYER_POSITION_AND_ROTATION
        }
    }
}
