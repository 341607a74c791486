// Stands in for the Bukkit server API: runs tasks on the next server tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<Runnable> tasks = new ArrayList<Runnable>();

	public void runTask(JavaPlugin plugin, Runnable task){
		tasks.add(task);
	}

	public void tick(){
		List<Runnable> due = new ArrayList<Runnable>(tasks);
		tasks.clear();
		for(Runnable task : due){
			task.run();
		}
	}
}
