package org.bukkit;

// Stand-in for the Bukkit server (not the real Minecraft server): a world by its name and height.
public class World {
	private final String name;
	private final int maxHeight;
	public World(String name, int maxHeight){
		this.name = name;
		this.maxHeight = maxHeight;
	}
	public String getName(){
		return name;
	}
	public int getMaxHeight(){
		return maxHeight;
	}
}
