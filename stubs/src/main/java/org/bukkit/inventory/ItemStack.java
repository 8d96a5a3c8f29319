// Stand-in for the Bukkit API: an item without enchantments.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
    private final Material type;

    public ItemStack(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return this.type;
    }

    /**
     * Always 0, unlike Bukkit, which returns the item's actual level.
     */
    public int getEnchantmentLevel(final Enchantment enchantment) {
        return 0;
    }
}
