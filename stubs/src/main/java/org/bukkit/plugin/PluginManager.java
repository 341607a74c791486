// Stands in for the Bukkit server API: the loaded plugins and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(JavaPlugin plugin, Listener listener, Method method){
	}

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public void addPlugin(JavaPlugin plugin){
		plugins.put(plugin.getName(), plugin);
	}

	public JavaPlugin getPlugin(String name){
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class)){
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin){
		plugin.getLogger().info("Disabling " + plugin.getName());
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	public void callEvent(Event event){
		for(Handler handler : new ArrayList<Handler>(handlers)){
			if(handler.method().getParameterTypes()[0].isInstance(event)){
				try{
					handler.method().invoke(handler.listener(), event);
				}catch (ReflectiveOperationException e){
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
