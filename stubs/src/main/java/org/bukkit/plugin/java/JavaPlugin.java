// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private URLClassLoader loader;
    private String name;
    private File configFile;
    private FileConfiguration config;

    public void onEnable() {}
    public void onDisable() {}
    public Server getServer() { return Bukkit.getServer(); }
    public Logger getLogger() { return Logger.getLogger(name); }

    public Command getCommand(String name) { return commands.get(name); }

    /** Copies the config.yml packed with the plug-in to its data folder when none is there. */
    public void saveDefaultConfig() {
        // A jar without a packed config.yml gives a NullPointerException here, where Bukkit throws
        // IllegalArgumentException.
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            try (InputStream in = loader.findResource("config.yml").openStream()) {
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Bukkit also sets the packed config.yml as defaults when reloading; this stub does not.
     */
    public void reloadConfig() { config = FileConfiguration.load(configFile); }
    /**
     * Gives null until reloadConfig is called, unlike Bukkit, which loads the config on first use.
     */
    public FileConfiguration getConfig() { return config; }
    public void saveConfig() { config.save(configFile); }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        for (JavaPlugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        throw new IllegalArgumentException(type.getName() + " is not enabled");
    }

    /**
     * Reads the plugin.yml of a jar (or classes folder) and creates its main class, with the data
     * folder pluginsFolder/<name>. Each load has its own class loader, so static state starts anew.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(className)) {
                    Class<?> c = findLoadedClass(className);
                    if (c == null && !className.startsWith("org.bukkit.")) {
                        try {
                            c = findClass(className);
                        } catch (ClassNotFoundException e) {
                            // not the plug-in's own: the server has it
                        }
                    }
                    return c != null ? c : super.loadClass(className, resolve);
                }
            }
        };
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.loader = loader;
        plugin.name = (String) yml.get("name");
        plugin.configFile = new File(pluginsFolder, plugin.name + "/config.yml");
        for (String command : ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet()) {
            plugin.commands.put(command, new Command());
        }
        return plugin;
    }
}
