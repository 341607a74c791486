// Stands in for the Bukkit server API: a YAML config whose dotted paths lead into sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Object values;
	private final Object defaults;

	public FileConfiguration(File file, URL defaults){
		try{
			this.values = file.exists() ? load(file.toURI().toURL()) : null;
			this.defaults = defaults == null ? null : load(defaults);
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	private static Object load(URL url) throws IOException{
		try(InputStream in = url.openStream()){
			return new Yaml().load(in);
		}
	}

	public FileConfiguration options(){
		return this;
	}

	// Only saving would copy defaults, and nothing saves.
	public FileConfiguration copyDefaults(boolean value){
		return this;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path){
		List<String> list = new ArrayList<String>();
		// Every element goes through String.valueOf, so a null or nested element becomes text
		// here; Bukkit keeps only strings and primitive wrappers.
		if(get(path) instanceof List<?> values){
			for(Object value : values){
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	private Object get(String path){
		Object value = get(values, path);
		return value != null ? value : get(defaults, path);
	}

	private static Object get(Object section, String path){
		for(String key : path.split("\\.")){
			if(!(section instanceof Map<?, ?> map)){
				return null;
			}
			section = map.get(key);
		}
		return section;
	}
}
