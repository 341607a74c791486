// Stands in for the Bukkit server API: whoever sends a command and is sent messages.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String node);
}
