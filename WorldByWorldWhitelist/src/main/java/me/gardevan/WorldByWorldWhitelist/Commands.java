/*
 * Handles the plugin's commands, picking the branch by the label typed, so each alias of a branch
 * selects it. btp gives a player a one-time world bypass and teleports them to another player.
 * purgeworlds runs Permissions.handlePlayer on everyone online. sds stores the sender's position
 * as WorldByWorldWhitelist.defaultspawn and saves the config. Console senders skip the permission
 * checks for btp and purgeworlds.
 */
package me.gardevan.WorldByWorldWhitelist;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
    
    /**
     * Players given a single pass by btp. Permissions.playerHasPermissionForWorld removes a player
     * when it admits them through this list.
     */
    public static ArrayList<Player> bypasses;
    
    /**
     * Each construction replaces the shared list with a new empty one.
     */
    public Commands() {
        bypasses = new ArrayList<Player>();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String args[]) {
        if (commandLabel.equalsIgnoreCase("btp") || commandLabel.equalsIgnoreCase("bypasstp") || commandLabel.equalsIgnoreCase("bypassteleport")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!player.hasPermission(Permissions.c_btp) && !player.hasPermission(Permissions.all)) {
                    player.sendMessage(ChatColor.RED + "Permission Denied");
                    return false;
                }
            }
            
            if (args.length < 2) {
                sender.sendMessage(ChatColor.RED + "/btp <player1> <player2>");
                return false;
            }
            
            Player player1 = Bukkit.getPlayer(args[0]);
            if (player1 == null || !player1.isOnline()) {
                sender.sendMessage(ChatColor.RED + "Player '" + args[0] + "' Not Found!");
                return false;
            }
            Player player2 = Bukkit.getPlayer(args[1]);
            if (player2 == null || !player2.isOnline()) {
                sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' Not Found!");
                return false;
            }
            
            // The entry is queued before the teleport. It stays until a world check for player1
            // falls through to the bypass test, which a later purgeworlds run can also trigger.
            bypasses.add(player1);
            player1.teleport(player2);
        }
        
        if (commandLabel.equalsIgnoreCase("purgeworlds")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!player.hasPermission(Permissions.c_pw) && !player.hasPermission(Permissions.all)) {
                    player.sendMessage(ChatColor.RED + "Permission Denied");
                    return false;
                }
            }
            
            // Each online player who fails the world check is moved to the default spawn. A player
            // kept there only by a pending bypass stays and loses the bypass.
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                Permissions.handlePlayer(player);
            }   
            sender.sendMessage(ChatColor.GREEN + "Worlds Purged, All Players Are Where They Belong");
        }
        
        if (commandLabel.equalsIgnoreCase("sds") || commandLabel.equalsIgnoreCase("setdefaultspawn")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!player.hasPermission(Permissions.c_sds) && !player.hasPermission(Permissions.all)) {
                    player.sendMessage(ChatColor.RED + "Permission Denied");
                    return false;
                }
                
                // Later world checks and teleports use the new spawn at once, since both read this
                // static field.
                WorldByWorldWhitelist.defaultspawn = player.getLocation();
                player.sendMessage(ChatColor.GREEN + "Default Spawn Point Set");
                ConfigLoader.saveMainConfig();
            } else {
                // The console has no location to take as a spawn.
                sender.sendMessage("this command cannot be run from the console");
            }
        }
        
        // Reached after any branch that succeeds, and also for labels that no branch matches.
        return true;
    }
}
