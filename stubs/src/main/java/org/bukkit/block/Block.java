package org.bukkit.block;

import org.bukkit.Material;

// Stand-in for the Bukkit server (not the real Minecraft server): a block's type id and data.
public class Block {
	private int typeId;
	private byte data = 0;
	public Block(int typeId){
		this.typeId = typeId;
	}
	public Material getType(){
		return Material.getMaterial(typeId);
	}
	public int getTypeId(){
		return typeId;
	}
	public void setTypeId(int typeId){
		this.typeId = typeId;
	}
	public byte getData(){
		return data;
	}
	public void setData(byte data){
		this.data = data;
	}
}
