/*
 * Lets players and the console type configured commands that print status values fetched over HTTP
 * from other servers. On enable it schedules a one-time check against a remote plugin listing that
 * can disable the plugin, writes the default config if the data folder is missing, copies each
 * server key's command into listenCommands, and registers both command handlers. On a matching
 * command, a handler rescans config for every server key with that command. It shows each one
 * through displayServer if the sender has that key's permission, and cancels the event either way.
 */
package net.welvitec.remoteview.hook;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Hook extends JavaPlugin implements Listener{

	ArrayList<String> listenCommands = new ArrayList<String>();
	public void onEnable(){

		// runTask defers the listing check to the first server tick and runs it on the main
		// thread, where its 2000 ms connect and read timeouts can stall that tick; a true result
		// disables the plugin found by the name RemoteHOOK.
		getServer().getScheduler().runTask(this, new Runnable() {
			     public void run()
			     {
			     if(checkWelviTecListing("RemoteHOOK", "1.0")){
			    	 getLogger().warning("Disabling plugin...");
			    	 Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin("RemoteHOOK"));
			    	 
			     }
			     }
			     });

   	  // Defaults are written only when the data folder itself is missing, so an existing folder
   	  // without a config file gets nothing written here.
   	  if(!getDataFolder().exists()){
   		 getLogger().info("Generating config!");
   		  getConfig().options().copyDefaults(true);
   		  saveDefaultConfig();
   		  getLogger().info("Generation complete!");
   	  }
   	  
	// Each entry of servers is a key whose command sits at key.command, for example lobby giving
	// lobby.command; the handlers reread config, so this list is only a first filter.
	for(String s : getConfig().getStringList("servers")){
		listenCommands.add(getConfig().getString(s + ".command"));
		
		getLogger().info("Added command: " + getConfig().getString(s + ".command"));
	}
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	 /**
	  * Console handler. The whole console line after a slash must equal a configured command, ignoring
	  * case, so any arguments prevent a match.
	  */
	 @SuppressWarnings("deprecation")
     public @EventHandler
     void onCommand(ServerCommandEvent e)
     {
     for(String s: listenCommands){
    	 // Console commands arrive without the leading slash, so one is prepended to compare with
    	 // configured values such as /status.
    	 if(s.equalsIgnoreCase("/" + e.getCommand())){
    		 for(String st : getConfig().getStringList("servers")){
    			 if(getConfig().getString(st + ".command").equalsIgnoreCase("/" + e.getCommand())){
    				 // The permission node is the server key plus .permission, e.g.
    				 // lobby.permission.
    				 if(e.getSender().hasPermission(st + ".permission")){
    					 displayServer(st, e.getSender());
    				 }
    				 // Cancelled even without permission, so a matched command never falls through
    				 // to normal command handling.
    				 e.setCancelled(true);
    				 }
    			 }
    	 }
     }
     }
     
     /**
      * Player handler: the message includes the slash and any arguments, so /status matches a
      * configured /status but /status x does not.
      */
     @SuppressWarnings("deprecation")
	@EventHandler
     public void onCommand(PlayerCommandPreprocessEvent e){
    	 for(String s: listenCommands){
        	 if(e.getMessage().equalsIgnoreCase(s)){
        		 for(String st : getConfig().getStringList("servers")){
        			 if(getConfig().getString(st + ".command").equalsIgnoreCase(e.getMessage())){
        				 if(e.getPlayer().hasPermission(st + ".permission")){
        					 displayServer(st, e.getPlayer());
        				 }
        				 e.setCancelled(true);
        				 }
        			 }
        	 }
         }
     }

	// Returns true if the listing marks this version as recalled, so the plugin should disable itself
	private boolean checkWelviTecListing(String plugin, String installedVersion){
		  try {
			    URL url = new URL("http://plugin-listing.example/plugins.txt");
			    URLConnection connection = url.openConnection();
			    connection.setConnectTimeout(2000);
			    connection.setReadTimeout(2000);
			  try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {

		        String response = null;

		        ArrayList<String> lines = new ArrayList<String>();
		        while ((response = in.readLine()) != null) {
		            lines.add(response);
		        }
		        
		        // A line like RemoteHOOK-recalled-if-not=1.1 loses its RemoteHOOK- prefix and then
		        // its key, leaving 1.1; that differs from installed 1.0, so the method returns
		        // true, while a value of false or 1.0 lets the loop continue.
		        for(String s: lines){
		        	if(s.startsWith(plugin)){
		        	String operation = s.replace(plugin + "-", "");
		        	if(operation.startsWith("recalled-if-not=")){
		        		operation = operation.replace("recalled-if-not=", "");
		        		if(!operation.equalsIgnoreCase("false")){
		        			if(!installedVersion.equalsIgnoreCase(operation)){
		        				getLogger().info("This version of " + plugin + " has been recalled. You must use version " + operation + " at least (available on Spigot).");
		        				return true;
		        				
		        				}
		        			}
		        		}else if(operation.startsWith("message=")){
		        			// message= lines are logged as they stand; latest= lines log only when
		        			// the value differs from the installed version.
		        			operation = operation.replace("message=", "");
		        			getLogger().info(operation);
		        		}else if(operation.startsWith("latest")){
		        			operation = operation.replace("latest=", "");
		        			if(!installedVersion.equalsIgnoreCase(operation)){
		        				getLogger().info("Version outdated! Newest: " + operation);
		        				
		        		}
		        		}

		        	}
		        }
		        }
		        return false;
	        
		  }catch (Exception e) {
			  // Any failure, including a timeout or unreachable host, returns false so the plugin
			  // keeps running.
			  getLogger().info("Unable to connect to ExampleDev Plugin listing. Will run anyway: " + e.getMessage());
			  e.printStackTrace();
			  return false;
		  }
	}
	
	 public void displayServer(String name, CommandSender sender){
		 String s = getConfig().getString(name + ".location");
		 try{
			 HookedServer server = new HookedServer(s);
			 server.loadValues();
			 sender.sendMessage(ChatColor.GOLD + "" + ChatColor.ITALIC + server.title + ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "-----------------------------");
			 // Items print in config order; unrecognised names print nothing, and a value absent
			 // from the response prints as null.
			 for(String st : getConfig().getStringList(name + ".items")){
				 if(st.equalsIgnoreCase("ramallocated")) sender.sendMessage(ChatColor.GOLD + "Ram allocated: " + ChatColor.GRAY + "" + server.ramallocated);
				 if(st.equalsIgnoreCase("ramused")) sender.sendMessage(ChatColor.GOLD + "Ram used: " + ChatColor.GRAY + "" + server.ramused);
				 if(st.equalsIgnoreCase("uptime")) sender.sendMessage(ChatColor.GOLD + "Uptime: " + ChatColor.GRAY + "" + server.uptime);
				 if(st.equalsIgnoreCase("playercount")) sender.sendMessage(ChatColor.GOLD + "Player count: " + ChatColor.GRAY + "" + server.playercount);
				 if(st.equalsIgnoreCase("maxplayers")) sender.sendMessage(ChatColor.GOLD + "Max players: " + ChatColor.GRAY + "" + server.maxplayers);
				 if(st.equalsIgnoreCase("tps")) sender.sendMessage(ChatColor.GOLD + "Tps: " + ChatColor.GRAY + "" + server.tps);
				 if(st.equalsIgnoreCase("players")) sender.sendMessage(ChatColor.GOLD + "Players: " + ChatColor.GRAY + ""  + server.players);
				 if(st.equalsIgnoreCase("serverversion")) sender.sendMessage(ChatColor.GOLD + "Version: " + ChatColor.GRAY + ""  + server.serverversion);
				 if(st.equalsIgnoreCase("time")) sender.sendMessage(ChatColor.GOLD + "Updated: " + ChatColor.GRAY + "" + server.time);
				 if(st.equalsIgnoreCase("pluginversion")) sender.sendMessage(ChatColor.GOLD + "RemoteView version: " + ChatColor.GRAY + "" + server.pluginversion);
			 }
		 }catch (Exception e){
			 // Network and read failures are reported only to the sender, in red, with the
			 // exception message.
			 sender.sendMessage(ChatColor.RED + "ERROR: " + e.getMessage());
		 }
	 }
	
	
}
