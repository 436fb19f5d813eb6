package org.bukkit.event;

// Stand-in for the Bukkit server (not the real Minecraft server): a class with @EventHandler methods.
public interface Listener {
}
