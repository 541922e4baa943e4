/*
 * Plugin entry point. On enable it loads the config, parses default_location into the static
 * defaultspawn that Permissions uses, registers permissions and command executors, then registers
 * the listener. On disable it saves the config and removes the permissions. A missing spawn world
 * makes it disable itself before anything is registered.
 */
package me.gardevan.WorldByWorldWhitelist;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldByWorldWhitelist
  extends JavaPlugin
{
  public static Location defaultspawn;
  
  public void onEnable()
  {
    ConfigLoader.loadMainConfig();
    // format: world,x,y,z
    String s = ConfigLoader.getMainConfig().getString("default_location");
    String[] fields = s.split(",");
    World w = Bukkit.getWorld(fields[0]);
    if (w == null)
    {
      getLogger().severe("[WorldByWorldWhitelist] world for default spawn not found, change it in the config.yml");
      getLogger().severe("[WorldByWorldWhitelist] disabling WorldByWorldWhitelist");
      getServer().getPluginManager().disablePlugin(this);
      return;
    }
    int x = Integer.parseInt(fields[1]);
    int y = Integer.parseInt(fields[2]);
    int z = Integer.parseInt(fields[3]);
    // All-zero coordinates mean "use the surface": "world,0,0,0" takes the highest block Y at x=0,
    // z=0.
    if ((x == 0) && (y == 0) && (z == 0)) {
      y = w.getHighestBlockYAt(x, z);
    }
    defaultspawn = new Location(w, x, y, z);
    
    
    Permissions.setup();
    
    getCommand("sds").setExecutor(new Commands());
    getCommand("purgeworlds").setExecutor(new Commands());
    getCommand("setdefaultspawn").setExecutor(new Commands());
    getCommand("btp").setExecutor(new Commands());
    getCommand("bypasstp").setExecutor(new Commands());
    getCommand("bypassteleport").setExecutor(new Commands());
    Bukkit.getServer().getPluginManager().registerEvents(new Listeners(this), this);
  }
  
  public void onDisable()
  {
    ConfigLoader.saveMainConfig();
    Permissions.shutdown();
  }
}
