// Stand-in for the Bukkit API (the Minecraft server is the host): only the members Security calls.
package org.bukkit;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final PluginManager pluginManager = new PluginManager();
    private static final Collection<Player> onlinePlayers = new CopyOnWriteArrayList<>();
    private static final Logger logger = Logger.getLogger("Minecraft");

    static {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The players online; the stand-in server adds and removes them. */
    public static Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static String getBukkitVersion() {
        // Fixed here; Bukkit returns the running server's version, so ServerUtil always sees 1.20.
        return "1.20.4-R0.1-SNAPSHOT";
    }

    public static Logger getLogger() {
        return logger;
    }
}
