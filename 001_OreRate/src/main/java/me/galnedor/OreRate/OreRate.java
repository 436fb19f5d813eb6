/*
 * Runs the plugin's lifecycle and its op-only command around an in-memory list of ore conversion
 * rules, which the chunk listener reads on every population event. onEnable takes the default top
 * level from the first world, loads rules from config.txt and registers the listener, and
 * onDisable writes the list back. Commands list, add and remove rules, change the default level
 * range, reload, and print material IDs. They all act on the same list, so changes affect chunks
 * populated afterwards.
 */
package me.galnedor.OreRate;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class OreRate extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdf = null;
	/**
	 * Default level range for rules created or loaded without their own levels; onEnable replaces
	 * 256 with the first world's height.
	 */
	int fromLevel = 0;
	int toLevel = 256;
	/**
	 * Shared with the listener, which reads it through its static plugin field.
	 */
	ArrayList<OreConfiguration> ore = new ArrayList<OreConfiguration>();
	private void saveData(){
		if (!getDataFolder().exists()){
			getDataFolder().mkdir();
		}
		File conf = new File (getDataFolder().toString(),"config.txt");
		if (conf.exists()){
			conf.delete();
		}
		FlatFile config = new FlatFile(conf.getPath(),this);
		config.setNumber("FromLevel", fromLevel);
		config.setNumber("ToLevel", toLevel);
		// The count lets loadData loop over indexes 0 to TotalOre-1, with rule keys built from
		// list position, for example "Ore.ID0.Rate".
		config.setNumber("TotalOre", ore.size());
		for (int i=0;i<ore.size();i++){
			config.setNumber("Ore.ID"+i+".ID", ore.get(i).getFromID());
			config.setNumber("Ore.ID"+i+".ChangeID", ore.get(i).getChangeID());
			config.setNumber("Ore.ID"+i+".ChangeData", ore.get(i).getChangeData());
			config.setNumber("Ore.ID"+i+".Rate", ore.get(i).getRate());
			config.setString("Ore.ID"+i+".World", ore.get(i).getWorld());
			config.setNumber("Ore.ID"+i+".FromLevel", ore.get(i).getFromLevel());
			config.setNumber("Ore.ID"+i+".ToLevel", ore.get(i).getToLevel());
		}
		config.save();
	}
	/**
	 * Does nothing when config.txt is absent, leaving the current list and defaults in place.
	 */
	private void loadData(){
		File conf = new File (getDataFolder().toString(),"config.txt");
		if (conf.exists()){
			// replace the current list instead of appending to it
			ore.clear();
			FlatFile config = new FlatFile(conf.getPath(),this);
			fromLevel = config.getInt("FromLevel");
			toLevel = config.getInt("ToLevel");
			int total = config.getInt("TotalOre");
			for (int i=0;i<total;i++){
				// A rule saved without a world falls back to the server's first world.
				String world = getServer().getWorlds().get(0).getName();
				if (!config.isEmpty("Ore.ID"+i+".World")){
					world = config.getString("Ore.ID"+i+".World");
				}
				// Per-rule level keys override the global defaults read just above; when absent
				// the rule inherits them.
				int from = fromLevel;
				int to = toLevel;
				if (!config.isEmpty("Ore.ID"+i+".FromLevel")){
					from = config.getInt("Ore.ID"+i+".FromLevel");
				}
				if (!config.isEmpty("Ore.ID"+i+".ToLevel")){
					to = config.getInt("Ore.ID"+i+".ToLevel");
				}
				OreConfiguration newore = new OreConfiguration(config.getInt("Ore.ID"+i+".ID"),world,config.getInt("Ore.ID"+i+".Rate"),config.getInt("Ore.ID"+i+".ChangeID"),config.getByte("Ore.ID"+i+".ChangeData"),from,to);
				ore.add(newore);
			}
		}
	}
	public void onEnable(){
		pdf = getDescription();
		if (getServer().getWorlds().size()>0){
			// Set before loadData so a saved ToLevel in the file can still override it.
			toLevel = getServer().getWorlds().get(0).getMaxHeight();
		}
		loadData();
		// Registered after loading so the listener starts with the loaded list.
		getServer().getPluginManager().registerEvents(new MyListener(this), this);
		log.info("["+pdf.getName()+"] Ore list loaded.");
		log.info("["+pdf.getName()+"] v"+pdf.getVersion()+" successfully enabled.");
	}
	public void onDisable(){
		saveData();
		log.info("["+pdf.getName()+"] Ore list saved.");
		log.info("["+pdf.getName()+"] v"+pdf.getVersion()+" successfully disabled.");
	}
	/**
	 * Accepts an optional minus followed by digits, such as "42" or "-5"; rejects "", "+3" and
	 * "4.0".
	 */
	private boolean isNumber(String str){
		return str.matches("-?\\d+");
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (sender.isOp()){
			if (args.length == 1){ // for list
				if (args[0].equalsIgnoreCase("list")||args[0].equalsIgnoreCase("all")){
					if (ore.size() != 0){
						for (int i=0;i<ore.size();i++){
							// Material.getMaterial returns null for an unknown ID, and
							// Objects.toString then prints the number instead, so ID 500 shows as
							// "500 (500)->".
							sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(ore.get(i).getFromID()), String.valueOf(ore.get(i).getFromID()))+" ("+ore.get(i).getFromID()+")->"+Objects.toString(Material.getMaterial(ore.get(i).getChangeID()), String.valueOf(ore.get(i).getChangeID()))+"/"+ore.get(i).getChangeData()+" "+ore.get(i).getRate()+"% @"+ore.get(i).getFromLevel()+"-"+ore.get(i).getToLevel()+" "+ore.get(i).getWorld());
						}
					}else{
						sender.sendMessage(ChatColor.YELLOW+"No ore set.");
					}
					return true;
				}else if (args[0].equalsIgnoreCase("reload")){
					// Saving first rewrites the file from the in-memory list, so the reload reads
					// back what was just written.
					saveData();
					loadData();
					sender.sendMessage(ChatColor.AQUA+"Plugin reloaded.");
					return true;
				}else if (args[0].equalsIgnoreCase("blockid")||args[0].equalsIgnoreCase("id")||args[0].equalsIgnoreCase("material")){ //Listing all material
					String idlist = "";
					// Builds one comma-separated message naming every Material with its numeric
					// ID.
					for (Material mat : EnumSet.allOf(Material.class)){
						if (!idlist.isEmpty()){
							idlist+=ChatColor.AQUA+", ";
						}
						idlist = idlist+ChatColor.YELLOW+mat.toString()+ChatColor.AQUA+" ("+ChatColor.YELLOW+mat.getId()+ChatColor.AQUA+")";								
					}
					sender.sendMessage("Block ID:");
					sender.sendMessage(idlist);
					return true;
				}
			}
			if (args.length == 2){ //for remove
				if (args[0].equalsIgnoreCase("del")||args[0].equalsIgnoreCase("delete")||args[0].equalsIgnoreCase("rem")||args[0].equalsIgnoreCase("remove")){
					if (isNumber(args[1])){
						// Only the first rule with the given source ID is removed; later rules
						// with the same ID stay.
						for (int i=0;i<ore.size();i++){
							if (ore.get(i).getFromID() == Integer.parseInt(args[1])){
								ore.remove(i);
								sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(Integer.parseInt(args[1])), args[1])+ChatColor.AQUA+" is removed.");
								return true;
							}
						}
						sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(Integer.parseInt(args[1])), args[1])+ChatColor.AQUA+" not exist.");
					}
					// A non-numeric argument returns here without any message.
					return true;
				}else{
					sender.sendMessage(ChatColor.YELLOW+"Invalid data type.");
					sender.sendMessage(ChatColor.YELLOW+"/or "+args[0].toLowerCase()+" [Number]");
					return true;
				}
			}
			if (args.length == 4){ //for level change
				if (args[0].equalsIgnoreCase("from")||args[2].equalsIgnoreCase("to")){
					if ((isNumber(args[1]))&&(isNumber(args[3]))){
						if ((Integer.parseInt(args[1])>=0)&&(Integer.parseInt(args[3])>=0)){
							// The start must be strictly below the end, so "from 10 to 10" is
							// rejected.
							if (Integer.parseInt(args[1])>=Integer.parseInt(args[3])){
								sender.sendMessage(ChatColor.YELLOW+"FromLevel must less than ToLevel.");
							}else{
								// Only the defaults change; existing rules keep their own ranges.
								fromLevel = Integer.parseInt(args[1]);
								toLevel = Integer.parseInt(args[3]);
								sender.sendMessage(ChatColor.AQUA+"Generation level changed.");
							}
						}else{
							sender.sendMessage(ChatColor.YELLOW+"Level must greater or equal 0.");
						}
					}else{
						sender.sendMessage(ChatColor.YELLOW+"Invalid data type.");
						sender.sendMessage(ChatColor.YELLOW+"/or from [Number] to [Number]");
					}
					return true;
				}
			}
			if ((args.length >= 1)&&(args[0].equalsIgnoreCase("add")||args[0].equalsIgnoreCase("new"))){
				// Needs four numeric arguments (source ID, rate, target ID, data); world,
				// from-level and to-level are optional, and levels are checked as numbers only
				// when given.
				if ((args.length >= 5)&&(isNumber(args[1]))&&(isNumber(args[2]))&&(isNumber(args[3]))&&(isNumber(args[4]))&&(((args.length>6)&&isNumber(args[6]))||(args.length<=6))&&(((args.length>7)&&isNumber(args[7]))||(args.length<=7))){
					// Rate is a percentage, compared against the listener's 0 to 99 roll.
					if ((Integer.parseInt(args[2])>=0)&&(Integer.parseInt(args[2])<=100)){
						if ((args.length>6)){
							if (Integer.parseInt(args[6])<0){
							sender.sendMessage(ChatColor.YELLOW+"0<=From Level");
							return true;
							}
						}
						if ((args.length>7)){
							if (Integer.parseInt(args[7])<0){
							sender.sendMessage(ChatColor.YELLOW+"0<=To Level");
							return true;
							}
						}
						String worldName = "";
						int fL = fromLevel;
						int tL = toLevel;
						// A named world must exist and is stored by the server's spelling of its
						// name; without one the player's current world is used, so the console
						// must name a world.
						if (args.length>5){
							if (getServer().getWorld(args[5]) == null){
								sender.sendMessage(ChatColor.YELLOW+"World \""+ChatColor.AQUA+args[5]+ChatColor.YELLOW+"\" not exist.");
								return true;
							}
							worldName = getServer().getWorld(args[5]).getName();
						}else{
							if (sender instanceof Player){
								worldName = ((Player) sender).getWorld().getName();
							}else{
								sender.sendMessage(ChatColor.YELLOW+"You must be in-game to add ore rate.");
								sender.sendMessage(ChatColor.YELLOW+"Or just specific world name in command.");
								return true;
							}
						}
						if (args.length>6){
							fL = Integer.parseInt(args[6]);
						}
						if (args.length>7){
							tL = Integer.parseInt(args[7]);
						}
						// Each add appends a new rule even if one with the same source ID exists;
						// the listener applies all of them in list order.
						OreConfiguration newore = new OreConfiguration(Integer.parseInt(args[1]),worldName,Integer.parseInt(args[2]),Integer.parseInt(args[3]),Byte.parseByte(args[4]),fL,tL);
						ore.add(newore);
						sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(Integer.parseInt(args[1])), args[1])+ChatColor.AQUA+" is added.");
						return true;
					}else{
						sender.sendMessage(ChatColor.YELLOW+"0<=Ore Rate<=100");
						return true;
					}
				}else{
					sender.sendMessage(ChatColor.YELLOW+"Invalid command.");
					sender.sendMessage(ChatColor.YELLOW+"/or "+args[0].toLowerCase()+" [BlockID] [Rate] [ChangeID] [ChangeData] (World) (FromLevel) (ToLevel)");
					sender.sendMessage(ChatColor.YELLOW+"/or "+args[0].toLowerCase()+" [Number] [Number] [Number] [Number] (String) (Number) (Number)");
					return true;
				}
			}
		}
		// Non-ops and argument patterns that match no branch return false, which Bukkit answers by
		// showing the command's usage text.
		return false;
	}
}
