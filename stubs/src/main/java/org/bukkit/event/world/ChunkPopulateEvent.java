package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;

// Stand-in for the Bukkit server (not the real Minecraft server): a new chunk of a world, handed to the plug-ins to populate.
public class ChunkPopulateEvent {
	private final World world;
	private final Chunk chunk;
	public ChunkPopulateEvent(World world, Chunk chunk){
		this.world = world;
		this.chunk = chunk;
	}
	public World getWorld(){
		return world;
	}
	public Chunk getChunk(){
		return chunk;
	}
}
