package org.bukkit;

import org.bukkit.block.Block;

// Stand-in for the Bukkit server (not the real Minecraft server): a plain chunk, stone from y 0 to 59, dirt from 60 to 63, air above.
public class Chunk {
	private final Block[][][] blocks;
	public Chunk(int height){
		blocks = new Block[16][height][16];
		for (int x=0;x<16;x++){
			for (int y=0;y<height;y++){
				for (int z=0;z<16;z++){
					blocks[x][y][z] = new Block((y<60 ? Material.STONE : y<64 ? Material.DIRT : Material.AIR).getId());
				}
			}
		}
	}
	public Block getBlock(int x, int y, int z){
		if (y >= blocks[x].length){ // above the world's height: air
			return new Block(Material.AIR.getId());
		}
		return blocks[x][y][z];
	}
}
