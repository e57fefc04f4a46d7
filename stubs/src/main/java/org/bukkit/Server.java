// Stand-in for Bukkit's Server: one flat world, the players, the services and the one plug-in.
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final World world = new World("world");
    /** Every player who ever joined, by name; those who quit stay here with online false. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    public JavaPlugin plugin;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** Reads plugin.yml from the plug-in's class loader, creates its main class and enables it. */
    public void load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        Map<String, Object> declared = (Map<String, Object>) yml.get("commands");
        if (declared != null) declared.keySet().forEach(c -> commands.put(c, new PluginCommand()));
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File("plugins", (String) yml.get("name"));
        enable();
    }

    public void enable() {
        plugin.enabled = true;
        plugin.onEnable();
    }
}
