package me.gardevan.WorldByWorldWhitelist;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.PluginManager;

public class Permissions {
	/**
	 * wbww.* (top level)
	 * wbww.world.* (world level)
	 * wbww.command.[commandname] (per command access)
	 */
	
	public static Permission
	//TOP level
	all = new Permission("wbww.*"),
	//Worlds Level
	allworld = new Permission("wbww.world.*"),
	//commands level
	c_btp = new Permission("wbww.command.bypassteleport"),
	c_sds = new Permission("wbww.command.setdefaultspawn"),
	c_pw = new Permission("wbww.command.purgeworlds");
	
	public static void setup(){
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.addPermission(all);
		pm.addPermission(allworld);
		pm.addPermission(c_btp);
		pm.addPermission(c_pw);
		pm.addPermission(c_sds);
	}
	
	/**
	 * Removes the same five nodes that setup adds, so enabling again does not register them twice.
	 */
	public static void shutdown(){
		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.removePermission(all);
		pm.removePermission(allworld);
		pm.removePermission(c_btp);
		pm.removePermission(c_pw);
		pm.removePermission(c_sds);
	}
	
	/**
	 * Grants in this order: operator, wbww.*, wbww.world.*, the default spawn's world, a granted
	 * wbww.world.<name> node matched case-insensitively, then a bypass entry.
	 */
	public static boolean playerHasPermissionForWorld(World world, Player player){
		if(player.isOp()){
			return true;
		}
		if(player.hasPermission(all)){
			return true;
		}
		if(!player.hasPermission(allworld)){
			//player does not have "all world permission"
			if(WorldByWorldWhitelist.defaultspawn.getWorld() == world){
				return true;
			}
			
			String name = world.getName();
			for(PermissionAttachmentInfo perm : player.getEffectivePermissions()){
				String s = perm.getPermission();
				
				if(s.startsWith("wbww.world.") && perm.getValue()){
					//permission is a world permission
					String permWorld = s.substring("wbww.world.".length());
					if(permWorld.equalsIgnoreCase(name)){
						//a permission exists
						return true;
					}else{
						continue;
					}
				}
			}
		}else{
			return true;
		}
		//code gets here if the player does not have wbww permission for this world
		
		//check if the player is in the bypass list
		if(Commands.bypasses.contains(player)){
			// A bypass is single-use: the first denied check consumes it.
			Commands.bypasses.remove(player);
			return true;
		}else{
			return false;
		}
	}
	
	public static void handlePlayer(Player player){
		World world = player.getWorld();
		if(!playerHasPermissionForWorld(world, player)){ //player is in a bad world
			player.teleport(WorldByWorldWhitelist.defaultspawn);
			player.sendMessage(
					ChatColor.RED + "You did not have permission to be in the world you were in, you have been moved");
			Bukkit.getServer().getLogger().info(
					ChatColor.RED + player.getName() + " was found out of place they have been moved to the world: "
							+ WorldByWorldWhitelist.defaultspawn.getWorld().getName());
		}
	}
}
