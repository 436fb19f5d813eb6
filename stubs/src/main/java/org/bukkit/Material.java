package org.bukkit;

// Stand-in for the Bukkit server (not the real Minecraft server): a short list of block ids.
public enum Material {
	AIR(0), STONE(1), DIRT(3), GRAVEL(13), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21), DIAMOND_ORE(56), REDSTONE_ORE(73);
	private final int id;
	Material(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
	public static Material getMaterial(int id){
		for (Material mat : values()){
			if (mat.id == id){
				return mat;
			}
		}
		return null;
	}
}
