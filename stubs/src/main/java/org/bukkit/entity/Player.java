// Stand-in for the Bukkit API: a player of the stand-in server, in survival on the ground with a
// bare hand, no potion effects and no vehicle; every player may see alerts.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class Player {
    private final String name;

    public Player(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void sendMessage(final String message) {
        System.out.println("[to " + this.name + "] " + message);
    }

    public boolean hasPermission(final String permission) {
        return true;
    }

    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    public ItemStack getItemInHand() {
        return new ItemStack(Material.AIR);
    }

    public boolean hasPotionEffect(final PotionEffectType type) {
        return false;
    }

    public boolean isOnGround() {
        return true;
    }

    public boolean isInsideVehicle() {
        return false;
    }
}
