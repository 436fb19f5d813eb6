/*
 * Holds the ore replacement table, saves it to config.txt in the data folder, and lets operators
 * edit it with commands. The table is six maps keyed by source block id (world, percent rate,
 * replacement id, replacement data, from level, to level), and the chunk listener reads them.
 * onEnable takes the default top level from the first world, loads the file, then registers the
 * listener. onDisable and the reload command write the table back through FlatFile. Entries are
 * stored under indexed keys "Ore.ID<i>.…", and TotalOre gives how many indices to read.
 */
package me.galnedor.OreRate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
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
    /**
     * FlatFile logs through this same logger via plugin.log.
     */
    Logger log = Logger.getLogger("Minecraft");
    PluginDescriptionFile pdf = null;
    /**
     * These act as defaults for entries added without explicit levels and for loaded entries that
     * lack them.
     */
    int fromLevel=0,toLevel=256;// default will overwrite by the World 0 max generation level.
    /**
     * All six maps share the same key, the source block id. The add command and loadData fill them
     * together.
     */
    HashMap<Integer,String> oreWorld=new HashMap<Integer,String>();
    HashMap<Integer,Integer> oreRate=new HashMap<Integer,Integer>();
    HashMap<Integer,Integer> oreChangeID=new HashMap<Integer,Integer>();
    HashMap<Integer,Byte> oreChangeData=new HashMap<Integer,Byte>();
    HashMap<Integer,Integer> oreFromLevel=new HashMap<Integer,Integer>();
    HashMap<Integer,Integer> oreToLevel=new HashMap<Integer,Integer>();
    
    private void saveData(){
        if(!this.getDataFolder().exists()){
            this.getDataFolder().mkdir();
        }
        File conf=new File(this.getDataFolder().toString(),"config.txt");
        // The old file is deleted first because the FlatFile constructor would load it. Otherwise
        // stale keys, such as indices of removed ores, would be written back.
        if(conf.exists()){
            conf.delete();
        }
        FlatFile config=new FlatFile(conf.getPath(),this);
        config.setNumber("FromLevel", fromLevel);
        config.setNumber("ToLevel", toLevel);
        config.setNumber("TotalOre", oreRate.size());
        // Keys are copied to a list so index i gives a stable numbering 0..size-1 whatever the ids
        // are. For example, ids 14 and 56 become Ore.ID0 and Ore.ID1 in HashMap order.
        ArrayList<Integer> keys=new ArrayList<Integer>(oreRate.keySet());
        for(int i=0;i<oreRate.size();i++){
            config.setNumber("Ore.ID"+i+".ID",keys.get(i));
            config.setNumber("Ore.ID"+i+".ChangeID",oreChangeID.get(keys.get(i)));
            config.setNumber("Ore.ID"+i+".ChangeData",oreChangeData.get(keys.get(i)));
            config.setNumber("Ore.ID"+i+".Rate", oreRate.get(keys.get(i)));
            config.setString("Ore.ID"+i+".World",oreWorld.get(keys.get(i)));
            config.setNumber("Ore.ID"+i+".FromLevel",oreFromLevel.get(keys.get(i)));
            config.setNumber("Ore.ID"+i+".ToLevel",oreToLevel.get(keys.get(i)));
        }
        // Nothing reaches disk until this call.
        config.save();
    }
    
    private void loadData(){
        File conf=new File(this.getDataFolder().toString(),"config.txt");
        // Without a file, the maps and the level defaults stay as they are.
        if(conf.exists()){
            FlatFile config=new FlatFile(conf.getPath(),this);
            // A missing FromLevel or ToLevel reads as 0, which overwrites the max-height default
            // set in onEnable.
            fromLevel=config.getInt("FromLevel");
            toLevel=config.getInt("ToLevel");
            int total=config.getInt("TotalOre");
            // Entries are put into the existing maps without clearing them. Ids absent from the
            // file stay, and an id that appears twice keeps its last values.
            for(int i=0;i<total;i++){
                int oreid=config.getInt("Ore.ID"+i+".ID");
                oreRate.put(oreid,config.getInt("Ore.ID"+i+".Rate"));
                oreChangeID.put(oreid,config.getInt("Ore.ID"+i+".ChangeID"));
                oreChangeData.put(oreid,config.getByte("Ore.ID"+i+".ChangeData"));
                // A blank or missing world falls back to the first loaded world's name, which
                // requires at least one world to be loaded.
                if(config.isEmpty("Ore.ID"+i+".World")){
                    oreWorld.put(oreid, this.getServer().getWorlds().get(0).getName());
                }else{
                    oreWorld.put(oreid,config.getString("Ore.ID"+i+".World"));
                }
                // Per-entry levels fall back to the global defaults just read above.
                if(config.isEmpty("Ore.ID"+i+".FromLevel")){
                    oreFromLevel.put(oreid,fromLevel);
                }else{
                    oreFromLevel.put(oreid,config.getInt("Ore.ID"+i+".FromLevel"));
                }
                if(config.isEmpty("Ore.ID"+i+".ToLevel")){
                    oreToLevel.put(oreid,toLevel);
                }else{
                    oreToLevel.put(oreid,config.getInt("Ore.ID"+i+".ToLevel"));
                }
            }
        }
    }

    @Override
    public void onEnable() {
        pdf = this.getDescription();
        // The guard keeps toLevel at 256 when no world is loaded yet.
        if (this.getServer().getWorlds().size() > 0) {
            toLevel = this.getServer().getWorlds().get(0).getMaxHeight();// default max height from the first world.
        }
        // The table is loaded before the listener is registered, so populate events see the file's
        // entries.
        this.loadData();
        this.getServer().getPluginManager().registerEvents(new MyListener(this), this);
        log.info("[" + pdf.getName() + "] Ore list loaded.");
        log.info("[" + pdf.getName() + "] v" + pdf.getVersion() + " successfully enabled.");
    }

    @Override
    public void onDisable() {
        this.saveData();
        log.info("[" + pdf.getName() + "] Ore list saved.");
        log.info("[" + pdf.getName() + "] v" + pdf.getVersion() + " successfully disabled.");
    }
    
    private boolean isNumber(String str){
        // Only the form is checked: "-5" passes, while "+5" and "1.5" do not.
        return str.matches("-?\\d+");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // Non-ops fall through to return false.
        if (sender.isOp()) {
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("list")||args[0].equalsIgnoreCase("all")) {
                    // Each line reads like "NAME (id)->NAME/data rate% @from-to world". A material
                    // name falls back to the numeric id when getMaterial returns null.
                    ArrayList<Integer> keys=new ArrayList<Integer>(oreRate.keySet());
                    if(oreRate.size()!=0){
                        for(int i=0;i<oreRate.size();i++){
                            sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(keys.get(i)), keys.get(i).toString())
                                    +" ("+keys.get(i)+")"
                                    +"->"+Objects.toString(Material.getMaterial(oreChangeID.get(keys.get(i))), oreChangeID.get(keys.get(i)).toString())
                                    +"/"+oreChangeData.get(keys.get(i))
                                    +" "+oreRate.get(keys.get(i))+"% "
                                    +"@"+oreFromLevel.get(keys.get(i))+"-"+oreToLevel.get(keys.get(i))+" "
                                    +oreWorld.get(keys.get(i)));
                        }
                    }else{
                        sender.sendMessage(ChatColor.YELLOW+"No ore set.");
                    }
                    return true;
                } else if(args[0].equalsIgnoreCase("reload")){
                    // Writing first and then reading back keeps in-memory edits. Because loadData
                    // only puts entries, nothing is dropped.
                    this.saveData();
                    this.loadData();
                    sender.sendMessage(ChatColor.AQUA+"Plugin reloaded.");
                    return true;
                }
            }
            if (args.length == 2) {
                // Only a numeric id is acted on. A non-numeric id gets no reply but still returns
                // true.
                if (args[0].equalsIgnoreCase("del")||args[0].equalsIgnoreCase("delete")||args[0].equalsIgnoreCase("rem")||args[0].equalsIgnoreCase("remove")) {
                    if(isNumber(args[1])){
                        // Removing the id from oreRate takes it out of the key set that the
                        // listener iterates and that saveData writes.
                        if(oreRate.containsKey(Integer.parseInt(args[1]))){
                            oreRate.remove(Integer.parseInt(args[1]));
                            oreChangeID.remove(Integer.parseInt(args[1]));
                            oreChangeData.remove(Integer.parseInt(args[1]));
                            sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(Integer.parseInt(args[1])), args[1])+ChatColor.AQUA+" is removed.");
                        }else{
                            sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(Integer.parseInt(args[1])), args[1])+ChatColor.AQUA+" not exist.");
                        }
                    }
                } else {
                    // Any other two-word command ends here and returns true.
                    sender.sendMessage(ChatColor.YELLOW + "Invalid data type.");
                    sender.sendMessage(ChatColor.YELLOW + "/or " + args[0].toLowerCase() + " [Number]");
                }
                return true;
            }
            if(args.length==4){
                // This sets only the defaults used by later adds and by loads without levels.
                // Existing entries keep their own levels.
                if (args[0].equalsIgnoreCase("from")||args[2].equalsIgnoreCase("to")) {
                    if (isNumber(args[1]) && isNumber(args[3])) {
                        if(Integer.parseInt(args[1])>=0&&Integer.parseInt(args[3])>=0){
                            // Levels must be strictly increasing: "from 10 to 10" is rejected.
                            if(Integer.parseInt(args[1])<Integer.parseInt(args[3])){
                                fromLevel=Integer.parseInt(args[1]);
                                toLevel=Integer.parseInt(args[3]);
                                sender.sendMessage(ChatColor.AQUA+"Generation level changed.");
                            }else{
                                sender.sendMessage(ChatColor.YELLOW+"FromLevel must less than ToLevel.");
                            }
                        }else{
                            sender.sendMessage(ChatColor.YELLOW + "Level must greater or equal 0.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.YELLOW + "Invalid data type.");
                        sender.sendMessage(ChatColor.YELLOW + "/or from [Number] to [Number]");
                    }
                    return true;
                }
            }
            if (args.length >= 1 && (args[0].equalsIgnoreCase("add")||args[0].equalsIgnoreCase("new"))) {
                // Id, rate, change id and change data must be numeric. The world at args[5] is
                // optional, and the levels at args[6] and args[7] are checked only when given.
                if (args.length >= 5
                        && isNumber(args[1])
                        && isNumber(args[2])
                        && isNumber(args[3])
                        && isNumber(args[4])
                        && (!(args.length>6) ? true : (isNumber(args[6])))
                        && (!(args.length>7) ? true : (isNumber(args[7])))) {
                    // The rate is a percent, so it is bounded to 0..100 as used in the listener.
                    if (Integer.parseInt(args[2])>=0&&Integer.parseInt(args[2])<=100) {
                        if(!(args.length>6)?false:(Integer.parseInt(args[6])<0)){
                            sender.sendMessage(ChatColor.YELLOW+"0<=From Level");
                            return true;
                        }
                        if(!(args.length>7)?false:(Integer.parseInt(args[7])<0)){
                            sender.sendMessage(ChatColor.YELLOW+"0<=To Level");
                            return true;
                        }
                        String worldName="";
                        // The current defaults are copied, so an entry's levels are fixed at the
                        // time it is added.
                        int fL=fromLevel,tL=toLevel;
                        // An explicit world must exist and is stored under the server's spelling
                        // of its name. Otherwise a player's current world is used, and the console
                        // must name a world.
                        if(args.length>5){
                            if(this.getServer().getWorld(args[5])!=null){
                                worldName=this.getServer().getWorld(args[5]).getName();
                            }else{
                                sender.sendMessage(ChatColor.YELLOW+"World \""+ChatColor.AQUA+args[5]+ChatColor.YELLOW+"\" not exist.");
                                return true;
                            }
                        }else if(sender instanceof Player){
                            worldName=((Player)sender).getWorld().getName();
                        }else{
                            sender.sendMessage(ChatColor.YELLOW + "You must be in-game to add ore rate.");
                            sender.sendMessage(ChatColor.YELLOW + "Or just specific world name in command.");
                            return true;
                        }
                        if(args.length>6){
                            fL=Integer.parseInt(args[6]);
                        }
                        if(args.length>7){
                            tL=Integer.parseInt(args[7]);
                        }
                        // Adding an id that already exists replaces its values in all six maps.
                        oreRate.put(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                        oreChangeID.put(Integer.parseInt(args[1]),Integer.parseInt(args[3]));
                        // The change data must fit a byte (-128..127), or parseByte throws.
                        oreChangeData.put(Integer.parseInt(args[1]),Byte.parseByte(args[4]));
                        oreWorld.put(Integer.parseInt(args[1]),worldName);
                        oreFromLevel.put(Integer.parseInt(args[1]), fL);
                        oreToLevel.put(Integer.parseInt(args[1]), tL);
                        sender.sendMessage(ChatColor.YELLOW+Objects.toString(Material.getMaterial(Integer.parseInt(args[1])), args[1])+ChatColor.AQUA+" is added.");
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.YELLOW + "0<=Ore Rate<=100");
                        return true;
                    }
                } else {
                    // Reached when there are fewer than five arguments or a required value is not
                    // numeric.
                    sender.sendMessage(ChatColor.YELLOW + "Invalid command.");
                    sender.sendMessage(ChatColor.YELLOW+"/or "+args[0].toLowerCase()+" [BlockID] [Rate] [ChangeID] [ChangeData] (World) (FromLevel) (ToLevel)");
                    sender.sendMessage(ChatColor.YELLOW+"/or "+args[0].toLowerCase()+" [Number] [Number] [Number] [Number] (String) (Number) (Number)");
                    return true;
                }
            }
        }
        // Reached for non-ops and for commands no branch handles. Bukkit then shows the command's
        // usage.
        return false;
    }
}
