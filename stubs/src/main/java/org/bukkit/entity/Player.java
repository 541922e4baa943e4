// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.LinkedHashSet;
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
    private final Set<String> granted = new LinkedHashSet<>();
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
    public void grant(String node) { granted.add(node); }

    /** Every node defaults to operators; others need it granted. */
    public boolean hasPermission(Permission permission) {
        return op || granted.contains(permission.getName());
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return granted.stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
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
