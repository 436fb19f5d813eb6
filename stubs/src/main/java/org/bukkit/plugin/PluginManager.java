package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// Stand-in for the Bukkit server (not the real Minecraft server): hands each event to the listeners' @EventHandler methods that take it.
public class PluginManager {
	private final List<Listener> listeners = new ArrayList<Listener>();
	public void registerEvents(Listener listener, Plugin plugin){
		listeners.add(listener);
	}
	public void callEvent(Object event){
		for (Listener listener : listeners){
			for (Method method : listener.getClass().getMethods()){
				if (method.isAnnotationPresent(EventHandler.class)&&(method.getParameterTypes().length == 1)&&method.getParameterTypes()[0].isInstance(event)){
					try {
						method.invoke(listener, event);
					}catch (InvocationTargetException e){
						// Rethrows a handler's failure; Bukkit logs it and carries on.
						throw new RuntimeException(e.getCause());
					}catch (IllegalAccessException e){
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
