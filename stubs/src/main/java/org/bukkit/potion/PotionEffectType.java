// Stand-in for the Bukkit API: only the effects Security reads.
package org.bukkit.potion;

public enum PotionEffectType {
    FAST_DIGGING,
    SLOW_DIGGING,
    CONDUIT_POWER
}
