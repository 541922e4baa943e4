package me.gardevan.WorldByWorldWhitelist;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigLoader
{
  private static WorldByWorldWhitelist plugin()
  {
    return JavaPlugin.getPlugin(WorldByWorldWhitelist.class);
  }
  
  public static void loadMainConfig()
  {
    plugin().saveDefaultConfig();
    plugin().reloadConfig();
  }
  
  public static FileConfiguration getMainConfig()
  {
    return plugin().getConfig();
  }
  
  /**
   * Stores the default spawn as world,x,y,z in block coordinates; without one (its world was
   * missing at enable) the file stays as it is.
   */
  public static void saveMainConfig()
  {
    Location l = WorldByWorldWhitelist.defaultspawn;
    if (l == null) {
      return;
    }
    getMainConfig().set("default_location", l.getWorld().getName() + "," + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ());
    plugin().saveConfig();
  }
}
