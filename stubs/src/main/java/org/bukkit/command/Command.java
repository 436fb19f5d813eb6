package org.bukkit.command;

// Stand-in for the Bukkit server (not the real Minecraft server): the command handed to onCommand; OreRate reads nothing of it.
public class Command {
}
