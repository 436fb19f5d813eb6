package org.bukkit;

// Stand-in for the Bukkit server (not the real Minecraft server): the chat colours OreRate sends.
public enum ChatColor {
	/**
	 * Two colours only; Bukkit's ChatColor has the full set.
	 */
	YELLOW('e'), AQUA('b');
	private final char code;
	ChatColor(char code){
		this.code = code;
	}
	public String toString(){
		return "\u00a7"+code;
	}
}
