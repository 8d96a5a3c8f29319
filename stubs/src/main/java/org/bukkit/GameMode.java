// Stand-in for the Bukkit API: only the game mode Security reads.
package org.bukkit;

public enum GameMode {
    SURVIVAL
}
