// Stand-in for the Bukkit API: a plug-in's base class; its data folder holds config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable, as the server's plug-in loader would. */
    public final void init(final File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        final File file = new File(this.dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(this.dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (this.config == null) {
            // Unlike Bukkit, this sets no defaults from the jar's config.yml.
            this.config = FileConfiguration.load(new File(this.dataFolder, "config.yml"));
        }
        return this.config;
    }
}
