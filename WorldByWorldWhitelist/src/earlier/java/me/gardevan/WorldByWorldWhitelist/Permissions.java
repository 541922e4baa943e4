/*
 * Registers the plugin's permission nodes with the server and decides whether a player may stay in
 * a given world. setup and shutdown add and remove the same five permissions, so they belong in
 * pairs. playerHasPermissionForWorld reads the default spawn held by WorldByWorldWhitelist and the
 * pending bypass list held by Commands. handlePlayer uses its answer to send a player back to that
 * spawn.
 */
package me.gardevan.WorldByWorldWhitelist;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.PluginManager;

public class Permissions {
    public static Permission all = new Permission("wbww.*");
    public static Permission allworld = new Permission("wbww.world.*");
    public static Permission c_btp = new Permission("wbww.command.bypassteleport");
    public static Permission c_sds = new Permission("wbww.command.setdefaultspawn");
    public static Permission c_pw = new Permission("wbww.command.purgeworlds");
    
    public static void setup() {
        PluginManager pm = Bukkit.getServer().getPluginManager();
        pm.addPermission(all);
        pm.addPermission(allworld);
        pm.addPermission(c_btp);
        pm.addPermission(c_pw);
        pm.addPermission(c_sds);
        
    }
    
    public static void shutdown() {
        PluginManager pm = Bukkit.getServer().getPluginManager();
        pm.removePermission(all);
        pm.removePermission(allworld);
        pm.removePermission(c_btp);
        pm.removePermission(c_pw);
        pm.removePermission(c_sds);
    }
    
    public static boolean playerHasPermissionForWorld(World world, Player player) {
        if (player.isOp())
            return true;
        if (player.hasPermission(all))
            return true;
        if (player.hasPermission(allworld))
            return true;
        // The default spawn's world is always allowed, so the place handlePlayer sends players to
        // never fails this check itself.
        if (WorldByWorldWhitelist.defaultspawn.getWorld() == world)
            return true;
        String name = world.getName();
        for(PermissionAttachmentInfo perm:player.getEffectivePermissions()) {
            String permission = perm.getPermission();
            // Only permissions set to true count. A node such as "wbww.world.Nether" matches a
            // world named "nether" because the suffix is compared ignoring case.
            if (permission.startsWith("wbww.world.") && perm.getValue()) {
                String worldName = permission.substring("wbww.world.".length());
                if (worldName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            
        }
        // a pending bypass from /btp lets the player in once
        if (Commands.bypasses.contains(player)) {
            // Because this check comes last, a bypass is spent only when nothing above already
            // admits the player.
            Commands.bypasses.remove(player);
            return true;
        }
        return false;
    }
    
    public static void handlePlayer(Player player) {
        World world = player.getWorld();
        if (!playerHasPermissionForWorld(world, player)) {
            player.teleport(WorldByWorldWhitelist.defaultspawn);
            player.sendMessage(ChatColor.RED + "You did not have permission to be in the world you were in, you have been moved");
        }
    }
}
