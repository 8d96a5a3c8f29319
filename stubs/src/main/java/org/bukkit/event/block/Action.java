// Stand-in for the Bukkit API: only the click Security reads.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK
}
