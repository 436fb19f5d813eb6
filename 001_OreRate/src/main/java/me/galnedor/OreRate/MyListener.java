/*
 * Rewrites blocks in each chunk as it is populated, using the rule list held by the plugin
 * instance passed to the constructor. Each rule applies only to chunks whose world name matches
 * its world, ignoring case.
 */
package me.galnedor.OreRate;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkPopulateEvent;

public class MyListener implements Listener {
	public static OreRate plugin;
	public MyListener(OreRate instance) {
		plugin = instance;
	}
	@EventHandler
	public void onChunkPopulate(ChunkPopulateEvent event){
		for (int i=0;i<plugin.ore.size();i++){
			OreConfiguration ore = plugin.ore.get(i);
			if (event.getWorld().getName().equalsIgnoreCase(ore.getWorld())){
				Chunk chunk = event.getChunk();
				// The level range includes getFromLevel but stops before getToLevel.
				for (int y=ore.getFromLevel();y<ore.getToLevel();y++){
					for (int x=0;x<16;x++){
						for (int z=0;z<16;z++){
							if (chunk.getBlock(x, y, z).getType() != Material.AIR){
								if (chunk.getBlock(x, y, z).getTypeId() == ore.getFromID()){
									Random rm = new Random();
									int chance = rm.nextInt(100);
									// nextInt(100) yields 0 to 99, so a rate of 25 converts about
									// 25 in 100 matching blocks, 0 converts none and 100 converts
									// all.
									if (chance < ore.getRate()){
										chunk.getBlock(x, y, z).setTypeId(ore.getChangeID());
										chunk.getBlock(x, y, z).setData(ore.getChangeData());
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
