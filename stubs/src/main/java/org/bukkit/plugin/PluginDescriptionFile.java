// Stand-in for the Bukkit API's PluginDescriptionFile: a plugin.yml as read.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.Map;

public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        // A missing version gives the text "null" here; Bukkit refuses such a plugin.yml.
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return (Map<String, Object>) yaml.getOrDefault("commands", Collections.emptyMap());
    }
}
