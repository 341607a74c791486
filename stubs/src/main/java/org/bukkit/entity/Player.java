// Stands in for the Bukkit server API: a player, who sends commands like the console.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
