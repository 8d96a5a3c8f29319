// Stand-in for the Bukkit API: only the enchantment Security reads.
package org.bukkit.enchantments;

public enum Enchantment {
    DIG_SPEED
}
