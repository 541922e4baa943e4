// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
    private final String name;
    private final Map<String, Boolean> granted = new LinkedHashMap<>();
    private Location location;
    private boolean op;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void grant(String node, boolean value) { granted.put(node, value); }

    /** A node set for the player gives its value; any other defaults to operators. */
    public boolean hasPermission(Permission permission) {
        return granted.getOrDefault(permission.getName(), op);
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        // Only nodes set with grant appear here, whereas Bukkit also lists registered defaults and
        // the children of granted nodes.
        return granted.entrySet().stream().map(e -> new PermissionAttachmentInfo(e.getKey(), e.getValue())).collect(Collectors.toSet());
    }

    public boolean isOnline() { return Bukkit.getPlayer(name) == this; }

    @Override
    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

    /** Fires a PlayerTeleportEvent and moves only when no handler cancelled it. */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to;
        }
        return !event.isCancelled();
    }

    public boolean teleport(Player target) { return teleport(target.getLocation()); }
}
