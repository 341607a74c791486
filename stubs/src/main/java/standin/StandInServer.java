// Stands in for a Bukkit server: loads plugin jars or classes folders and takes commands from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final Server server = new Server();
	private final File folder;
	private final PrintStream out;
	private final Sender console = new Sender("", true);
	private final Map<String, Sender> players = new HashMap<String, Sender>();

	/** Data folders go under FOLDER/plugins; messages and log lines are printed to out. */
	public StandInServer(File folder, PrintStream out){
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(server);
		Logger root = Logger.getLogger("");
		for(Handler handler : root.getHandlers()){
			root.removeHandler(handler);
		}
		root.addHandler(new Handler(){
			public void publish(LogRecord record){
				out.println(record.getLevel() + " [" + record.getLoggerName() + "] " + record.getMessage());
			}

			public void flush(){
			}

			public void close(){
			}
		});
	}

	public static void main(String[] args) throws Exception{
		StandInServer server = new StandInServer(new File("."), System.out);
		server.start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;){
			server.console(line);
		}
	}

	/** Loads and enables each plugin, then runs the first tick. */
	public void start(String... paths) throws Exception{
		for(String path : paths){
			URLClassLoader loader = new URLClassLoader(new URL[]{new File(path).toURI().toURL()}, getClass().getClassLoader());
			Map<String, Object> description;
			try(InputStream in = loader.findResource("plugin.yml").openStream()){
				description = new Yaml().load(in);
			}
			String name = (String) description.get("name");
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(name, new File(folder, "plugins/" + name));
			server.getPluginManager().addPlugin(plugin);
			plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
			plugin.onEnable();
		}
		// Queued tasks run only here and at the end of console, not on a steady tick as in Bukkit,
		// so a task queued later waits for the next command line.
		server.getScheduler().tick();
	}

	/** "NAME: TEXT" is player NAME sending TEXT, any other line a console command; then a tick. */
	public void console(String line){
		int colon = line.indexOf(": ");
		Sender sender = colon < 0 ? console : player(line.substring(0, colon));
		String command = colon < 0 ? line : line.substring(colon + 2);
		Event event = colon < 0 ? new ServerCommandEvent(sender, command) : new PlayerCommandPreprocessEvent(sender, command);
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled()){
			if(colon < 0 && command.startsWith("op ")){
				player(command.substring(3)).op = true;
				sender.sendMessage("Made " + command.substring(3) + " a server operator");
			}else{
				sender.sendMessage("Unknown command");
			}
		}
		server.getScheduler().tick();
	}

	private Sender player(String name){
		return players.computeIfAbsent(name, key -> new Sender(key + ": ", false));
	}

	private class Sender implements Player {

		private final String prefix;
		private boolean op;

		Sender(String prefix, boolean op){
			this.prefix = prefix;
			this.op = op;
		}

		/** Undeclared nodes are held by operators only; the console is one. */
		public boolean hasPermission(String node){
			// Declared nodes get the same answer: unlike Bukkit, a default from plugin.yml is
			// ignored, so a node declared true for everyone is still refused to non-operators.
			return op;
		}

		public void sendMessage(String message){
			out.println(prefix + ChatColor.stripColor(message));
		}
	}
}
