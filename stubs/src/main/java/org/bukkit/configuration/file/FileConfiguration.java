// Stand-in for the Bukkit API: a YAML file's top-level values, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    private FileConfiguration(final Map<String, Object> values) {
        this.values = values == null ? Map.of() : values;
    }

    public static FileConfiguration load(final File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getInt(final String path) {
        // Top-level keys only; Bukkit also resolves dotted paths and falls back to the plugin's
        // bundled defaults before 0.
        final Object value = this.values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List<String> getStringList(final String path) {
        final List<String> list = new ArrayList<>();
        if (this.values.get(path) instanceof List) {
            for (final Object item : (List<?>) this.values.get(path)) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }
}
