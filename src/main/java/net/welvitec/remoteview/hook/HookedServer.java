package net.welvitec.remoteview.hook;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HookedServer {

	
	/**
	 * Full endpoint URL, fixed at construction.
	 */
	private String urlS;
	public String title;
	public String footer;
	public String ramallocated;
	public String ramused;
	public String uptime;
	public String playercount;
	public String maxplayers;
	public String tps;
	public String infotitle;
	public String infocontent;
	public String serverversion;
	public String time;
	public String pluginversion;
	public String players;
	
	/**
	 * An IOException from the first fetch propagates, so a caller gets no instance when the
	 * endpoint cannot be reached.
	 */
	public HookedServer(String url) throws IOException{
		urlS = url + "/api";
		urlS = "http://" + urlS;
		//Load values from api
		loadValues();
		
	}
	public void loadValues() throws IOException{
		  URL url = new URL(urlS);
		  URLConnection connection = url.openConnection();
		  // Connecting and reading each wait at most 2000 ms before throwing.
		  connection.setConnectTimeout(2000);
		  connection.setReadTimeout(2000);
		    try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {

			String line;
	        
	        // Lines are matched one at a time; a key seen on several lines keeps the value from
	        // the last one, and lines matching no key are ignored.
	        while ((line = in.readLine()) != null) {
	            
	            // The key and its equals sign are stripped, so title=Lobby sets title to Lobby.
	            if(line.startsWith("title=")){
	            	line = line.replace("title=", "");
	            	this.title = line;
	            }
	            
	            if(line.startsWith("players=")){
	            	line = line.replace("players=", "");
	            	this.players = line;
	            }
	            
	            if(line.startsWith("footer=")){
	            	line = line.replace("footer=", "");
	            	this.footer = line;
	            }
	            if(line.startsWith("ramallocated=")){
	            	line = line.replace("ramallocated=", "");
	            	this.ramallocated = line;
	            }
	            if(line.startsWith("ramused=")){
	            	line = line.replace("ramused=", "");
	            	this.ramused = line;
	            }
	            if(line.startsWith("uptime=")){
	            	line = line.replace("uptime=", "");
	            	this.uptime = line;
	            }
	            if(line.startsWith("playercount=")){
	            	line = line.replace("playercount=", "");
	            	this.playercount = line;
	            }
	            if(line.startsWith("maxplayers=")){
	            	line = line.replace("maxplayers=", "");
	            	this.maxplayers = line;
	            }
	            if(line.startsWith("tps=")){
	            	line = line.replace("tps=", "");
	            	this.tps = line;
	            }
	            if(line.startsWith("infotitle=")){
	            	line = line.replace("infotitle=", "");
	            	this.infotitle = line;
	            }
	            if(line.startsWith("infocontent=")){
	            	line = line.replace("infocontent=", "");
	            	this.infocontent = line;
	            }
	            if(line.startsWith("serverversion=")){
	            	line = line.replace("serverversion=", "");
	            	this.serverversion = line;
	            }
	            if(line.startsWith("time=")){
	            	line = line.replace("time=", "");
	            	this.time = line;
	            }
	            if(line.startsWith("pluginversion=")){
	            	line = line.replace("pluginversion=", "");
	            	this.pluginversion = line;
	            }
	            
	            
	        }
	        }
	}
}
