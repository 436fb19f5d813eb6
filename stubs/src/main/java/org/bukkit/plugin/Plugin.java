package org.bukkit.plugin;

// Stand-in for the Bukkit server (not the real Minecraft server): a plug-in.
public interface Plugin {
}
