// Stand-in for the Bukkit server API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = System.out::println;
    private final File pluginsFolder;

    public Server(File folder, String... worldNames) {
        pluginsFolder = new File(folder, "plugins");
        for (String name : worldNames) {
            worlds.put(name, new World(name));
        }
        Bukkit.server = this;
    }

    public World getWorld(String name) { return worlds.get(name); }
    /**
     * Only a whole name, ignoring case, is found here, whereas Bukkit's getPlayer also matches an
     * online player by the start of their name.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public Logger getLogger() { return Logger.getLogger("Minecraft"); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    public void load(File file) throws Exception {
        pluginManager.enablePlugin(JavaPlugin.load(file, pluginsFolder));
    }

    public void stop() {
        for (JavaPlugin plugin : new ArrayList<>(pluginManager.getPlugins())) {
            pluginManager.disablePlugin(plugin);
        }
    }

    /** Runs one console line: a word of this stand-in's, else a plug-in command. */
    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> {
                Player player = new Player(w[1], surface(w[2]));
                players.put(w[1].toLowerCase(), player);
                pluginManager.callEvent(new PlayerLoginEvent(player));
            }
            case "quit" -> players.remove(w[1].toLowerCase());
            case "op" -> getPlayer(w[1]).setOp(true);
            case "perm" -> getPlayer(w[1]).grant(w[2], w.length < 4 || Boolean.parseBoolean(w[3]));
            case "as" -> dispatch(getPlayer(w[1]), Arrays.copyOfRange(w, 2, w.length));
            case "tp" -> getPlayer(w[1]).teleport(w.length < 6 ? surface(w[2]) : new Location(getWorld(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            // Ticks pass only through this word, so scheduled tasks never run on their own as they
            // would on a running server.
            case "wait" -> scheduler.advance(Long.parseLong(w[1]));
            case "list" -> players.values().forEach(p -> System.out.println(p.getName() + " " + p.getWorld().getName() + " "
                    + p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " " + p.getLocation().getBlockZ()));
            default -> dispatch(console, w);
        }
    }

    private Location surface(String worldName) {
        World world = getWorld(worldName);
        return new Location(world, 0, world.getHighestBlockYAt(0, 0), 0);
    }

    private void dispatch(CommandSender sender, String[] words) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Command command = plugin.getCommand(words[0]);
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        System.out.println("Unknown command: " + words[0]);
    }

    /** Starts with the jars in ./plugins and the worlds named (world, world_nether, world_the_end). */
    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."), args.length > 0 ? args : new String[] {"world", "world_nether", "world_the_end"});
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(jar);
            } catch (Exception e) {
                server.getLogger().severe("Could not load " + jar + ": " + e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    server.console(line);
                }
            } catch (RuntimeException e) {
                server.getLogger().warning(line + ": " + e);
            }
        }
        server.stop();
    }
}
