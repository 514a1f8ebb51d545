// Stand-in for the Bukkit API's FileConfigurationOptions: the plugin jar ships no default config.yml to copy.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    /**
     * The flag is ignored here; Bukkit stores it.
     */
    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
