/*
 * Rewrites blocks of each newly populated chunk according to the ore table held by the plugin. For
 * every configured block id whose world matches the event's world, it scans all 16x16 columns
 * between that id's from and to levels. Matching blocks are changed to the replacement id and data
 * with the configured percent chance.
 */
package me.galnedor.OreRate;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkPopulateEvent;

public class MyListener implements Listener {
    /**
     * Static, set by the constructor. The plugin's maps are read through it on every populate
     * event.
     */
    public static OreRate plugin;

    public MyListener(OreRate instance) {
        plugin = instance;
    }

    @EventHandler
    public void onChunkPopulate(ChunkPopulateEvent event) {
        ArrayList<Integer> keys=new ArrayList<Integer>(plugin.oreRate.keySet());
        for(int i=0;i<keys.size();i++){
            // World names are compared ignoring case.
            if(event.getWorld().getName().equalsIgnoreCase(plugin.oreWorld.get(keys.get(i)))){
                Chunk chunk=event.getChunk();
                // The lower level is inclusive and the upper exclusive, so levels 0 to 16 cover y
                // 0 through 15. x and z are chunk-relative, 0 through 15.
                for(int y=plugin.oreFromLevel.get(keys.get(i));y<plugin.oreToLevel.get(keys.get(i));y++){
                    for(int x=0;x<16;x++){
                        for(int z=0;z<16;z++){
                            if(chunk.getBlock(x, y, z).getType()!=Material.AIR&&chunk.getBlock(x, y, z).getTypeId()==keys.get(i)){
                                Random rm=new Random();
                                int chance=rm.nextInt(100);
                                // nextInt(100) gives 0..99, so a rate of 30 converts a block when
                                // chance is 0..29. A rate of 0 never converts and 100 always does.
                                if(chance<plugin.oreRate.get(keys.get(i))){
                                    chunk.getBlock(x, y, z).setTypeId(plugin.oreChangeID.get(keys.get(i)));
                                    chunk.getBlock(x, y, z).setData(plugin.oreChangeData.get(keys.get(i)));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
