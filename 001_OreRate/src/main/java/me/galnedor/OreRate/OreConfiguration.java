/*
 * Holds one conversion rule: source block ID, world name, percent rate, replacement ID and data
 * byte, and level range. The constructor sets every field and there are no setters, so rules are
 * replaced rather than edited.
 */
package me.galnedor.OreRate;

public class OreConfiguration {
	private String worldName = "";
	private int oreRate = 0;
	private int fromID = 0;
	private int changeID = 0;
	private byte changeData = 0;
	private int fromLevel = 0;
	private int toLevel = 256;
	public OreConfiguration(int fid,String world,int rate,int id,byte data,int from,int to){
		this.fromID = fid;
		this.worldName = world;
		this.oreRate = rate;
		this.changeID = id;
		this.changeData = data;
		this.fromLevel = from;
		this.toLevel = to;
	}
	public int getFromID(){
		return this.fromID;
	}
	public String getWorld(){
		return this.worldName;
	}
	public int getRate(){
		return this.oreRate;
	}
	public int getChangeID(){
		return this.changeID;
	}
	public byte getChangeData(){
		return this.changeData;
	}
	public int getFromLevel(){
		return this.fromLevel;
	}
	public int getToLevel(){
		return this.toLevel;
	}
}
