package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * Stand-in for the Minecraft server (not the real one): it loads plug-ins as the server does, reads console
 * lines, hands plain new chunks to the plug-ins to populate, and disables the plug-ins on stop.
 *   java org.bukkit.Server <plug-in jar or class folder>... [world name]...
 */
public class Server {
	private final File folder;
	private final List<World> worlds = new ArrayList<World>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	public Server(File folder, String... worldNames){
		this.folder = folder;
		for (String name : worldNames){
			worlds.add(new World(name, 256));
		}
		if (worlds.isEmpty()){
			worlds.add(new World("world", 256));
		}
	}
	public List<World> getWorlds(){
		return worlds;
	}
	public World getWorld(String name){
		for (World world : worlds){
			if (world.getName().equalsIgnoreCase(name)){
				return world;
			}
		}
		return null;
	}
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	// plugin.yml, then the main class, its data folder plugins/<name>, then onEnable()
	public JavaPlugin load(File path) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{path.toURI().toURL()}, getClass().getClassLoader());
		InputStream yml = loader.findResource("plugin.yml").openStream();
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		yml.close();
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		File pluginsFolder = new File(folder, "plugins"); // the server's own folder of plug-ins
		pluginsFolder.mkdirs();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}
	// hands a command line to the plug-in whose plugin.yml declares its first word; false when none does
	public boolean dispatchCommand(CommandSender sender, String commandLine){
		String[] words = commandLine.trim().split("\\s+");
		for (JavaPlugin plugin : plugins){
			// Only the lowercased first word is looked up among plugin.yml's commands; unlike
			// Bukkit, aliases and permissions are not checked.
			Map<String, Object> command = plugin.getDescription().getCommands().get(words[0].toLowerCase());
			if (command != null){
				if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))){
					// A false return sends the usage text unchanged, and the text "null" when
					// plugin.yml has none; Bukkit replaces <command> in the usage with the label
					// used.
					sender.sendMessage(String.valueOf(command.get("usage")));
				}
				return true;
			}
		}
		return false;
	}
	public Chunk populate(World world){
		Chunk chunk = new Chunk(world.getMaxHeight());
		pluginManager.callEvent(new ChunkPopulateEvent(world, chunk));
		return chunk;
	}
	public void stop(){
		for (JavaPlugin plugin : plugins){
			plugin.onDisable();
		}
		plugins.clear();
	}
	// how many blocks of each type and data, and from which level to which
	private static void report(Chunk chunk, int height){
		Map<String, int[]> counts = new TreeMap<String, int[]>();
		for (int y=0;y<height;y++){
			for (int x=0;x<16;x++){
				for (int z=0;z<16;z++){
					Block block = chunk.getBlock(x, y, z);
					String key = (block.getType() == null ? String.valueOf(block.getTypeId()) : block.getType().toString())+"/"+block.getData();
					if (!counts.containsKey(key)){
						counts.put(key, new int[]{0, y, y});
					}
					counts.get(key)[0]++;
					counts.get(key)[2] = y;
				}
			}
		}
		for (Map.Entry<String, int[]> count : counts.entrySet()){
			System.out.println("  "+count.getKey()+": "+count.getValue()[0]+" blocks, y "+count.getValue()[1]+"-"+count.getValue()[2]);
		}
	}
	public static void main(String[] args) throws Exception {
		List<String> worldNames = new ArrayList<String>();
		List<File> paths = new ArrayList<File>();
		for (String arg : args){
			if (new File(arg).exists()){
				paths.add(new File(arg));
			}else{
				worldNames.add(arg);
			}
		}
		Server server = new Server(new File("."), worldNames.toArray(new String[0]));
		for (File path : paths){
			server.load(path);
		}
		CommandSender console = new CommandSender(){
			public boolean isOp(){
				return true;
			}
			public void sendMessage(String message){
				System.out.println(message.replaceAll("\u00a7.", ""));
			}
		};
		System.out.println("Stand-in server: "+paths.size()+" plug-in(s). Type a plug-in's command, populate <world> <chunkX> <chunkZ>, or stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (((line = in.readLine()) != null)&&!line.trim().equals("stop")){
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].equals("populate")&&(words.length == 4)){
					World world = server.getWorld(words[1]);
					if (world == null){
						System.out.println("World \""+words[1]+"\" not exist.");
					}else{
						Chunk chunk = server.populate(world);
						System.out.println("Chunk "+words[2]+","+words[3]+" of "+world.getName()+":");
						report(chunk, world.getMaxHeight());
					}
				}else if (!words[0].isEmpty()&&!server.dispatchCommand(console, line)){
					System.out.println("Unknown command.");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		server.stop();
	}
}
