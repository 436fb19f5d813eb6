package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

// Stand-in for the Bukkit server (not the real Minecraft server): a player in a world.
public interface Player extends CommandSender {
	World getWorld();
}
