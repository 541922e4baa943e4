/*
 * Blocks teleports into worlds the player may not enter and, shortly after login, optionally moves
 * players out of such worlds. Both paths use Permissions.playerHasPermissionForWorld, which reads
 * the static default spawn and the Commands bypass list.
 */
package me.gardevan.WorldByWorldWhitelist;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Listeners
  implements Listener
{
  private WorldByWorldWhitelist plugin;
  
  public Listeners(WorldByWorldWhitelist instance)
  {
    this.plugin = instance;
  }
  
  @EventHandler
  public void onPlayerTeleport(PlayerTeleportEvent event)
  {
    Player player = event.getPlayer();
    World world = event.getTo().getWorld();
    // When a bypass entry is what grants access, the check also removes it, so each bypass allows
    // just one teleport.
    if (!Permissions.playerHasPermissionForWorld(world, player))
    {
      event.setCancelled(true);
      player.sendMessage(ChatColor.RED + "You do not have permission to enter this world");
      Bukkit.getServer().getLogger().info(ChatColor.RED + player.getName() + " tried to enter a world they are not allowed in, permission denied");
      return;
    }
  }
  
  @EventHandler
  public void onPlayerLogin(PlayerLoginEvent event)
  {
    final Player p = event.getPlayer();
    // delayed so the player is placed in a world before the check runs
    Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable()
    {
      @Override
      public void run()
      {
        // The setting is read when the task runs, so config changes apply to later logins.
        if (ConfigLoader.getMainConfig().getBoolean("check_on_login")) {
          Permissions.handlePlayer(p);
        }
      }
    }, 10L);
  }
}
