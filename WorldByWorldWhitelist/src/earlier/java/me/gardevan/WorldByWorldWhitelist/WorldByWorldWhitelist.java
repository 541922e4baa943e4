/*
 * Starts and stops the plugin. On enable it loads the config, builds the shared default spawn,
 * then registers the permissions, command executors and listeners. On disable it saves the config
 * and removes the permissions. defaultspawn is set before anything that reads it is registered.
 */
package me.gardevan.WorldByWorldWhitelist;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldByWorldWhitelist extends JavaPlugin {
    public static Location defaultspawn;
    @Override
    public void onEnable() {
        // grab config and convert string to location
        ConfigLoader.loadMainConfig(this);
        String defaultLocation = ConfigLoader.getMainConfig().getString("default_location");
        // default_location is read as "world,x,y,z". Fields 1 to 3 go through Integer.parseInt, so
        // fewer fields or a decimal value throws here.
        String[] fields = defaultLocation.split(",");
        World world = Bukkit.getWorld(fields[0]);
        if (world == null) {
            getLogger().severe("[WorldByWorldWhitelist] world for default spawn not found, change it in the config.yml");
            getLogger().severe("[WorldByWorldWhitelist] disabling WorldByWorldWhitelist");
            getServer().getPluginManager().disablePlugin(this);
            // Returning after disabling skips the permission, command and listener setup.
            return;
        }
        int x = Integer.parseInt(fields[1]);
        int y = Integer.parseInt(fields[2]);
        int z = Integer.parseInt(fields[3]);
        // All-zero coordinates mean the surface: "world,0,0,0" takes the highest block Y at x 0, z
        // 0, while "world,10,0,5" keeps y at 0.
        if (x == 0 && y == 0 && z == 0) {
            y = world.getHighestBlockYAt(x, z);
        }
        defaultspawn = new Location(world, x, y, z);
        
        // create permissions
        Permissions.setup();
        
        // add commands      
        getCommand("sds").setExecutor(new Commands());
        getCommand("purgeworlds").setExecutor(new Commands());
        getCommand("setdefaultspawn").setExecutor(new Commands());
        getCommand("btp").setExecutor(new Commands());
        getCommand("bypasstp").setExecutor(new Commands());
        getCommand("bypassteleport").setExecutor(new Commands());
        
        // add listeners
        Bukkit.getServer().getPluginManager().registerEvents(new Listeners(this), this); 
    }
    
    @Override
    public void onDisable() {
        ConfigLoader.saveMainConfig();
        Permissions.shutdown();
        
    }
}
