package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit server (not the real Minecraft server): a plug-in's plugin.yml.
public class PluginDescriptionFile {
	private final Map<String, Object> yml;
	public PluginDescriptionFile(InputStream stream){
		yml = new Yaml().load(stream);
	}
	/**
	 * A missing name gives the text "null" here; Bukkit rejects such a plugin.yml with an
	 * exception.
	 */
	public String getName(){
		return String.valueOf(yml.get("name"));
	}
	public String getVersion(){
		return String.valueOf(yml.get("version"));
	}
	public String getMain(){
		return String.valueOf(yml.get("main"));
	}
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands(){
		Object commands = yml.get("commands");
		return commands == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) commands;
	}
}
