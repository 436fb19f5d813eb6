package org.bukkit.command;

// Stand-in for the Bukkit server (not the real Minecraft server): who types a command.
public interface CommandSender {
	boolean isOp();
	void sendMessage(String message);
}
