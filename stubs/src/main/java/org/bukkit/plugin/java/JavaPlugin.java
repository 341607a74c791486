// Stands in for the Bukkit server API: a plugin's name, data folder, config and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private String name;
	private File dataFolder;
	private FileConfiguration config;

	public void init(String name, File dataFolder){
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public void onEnable(){
	}

	public String getName(){
		return name;
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public Logger getLogger(){
		return Logger.getLogger(name);
	}

	/** Read once from the data folder's config.yml, with the jar's config.yml for missing keys. */
	public FileConfiguration getConfig(){
		if(config == null){
			config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResource("/config.yml"));
		}
		return config;
	}

	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if(file.exists()){
			return;
		}
		dataFolder.mkdirs();
		try(InputStream in = getClass().getResourceAsStream("/config.yml")){
			Files.copy(in, file.toPath());
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
