/*
 * Answers the ranksigns command for a player by listing the plugin version, which sign types they
 * may create, and which ranks and permissions they may buy, all worked out from their effective
 * permissions. Two passes over those permissions pick out the per-item buy nodes and the blanket
 * buy nodes.
 */
package me.welbera.ranksigns;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.PluginDescriptionFile;

public class Commands implements CommandExecutor {

	
	/**
	 * Used only to read the plugin's description for the version line.
	 */
	Main plugin;
	
	public Commands(Main instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		// Any sender other than a player is refused.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED+"Only players can use this command.");
			return true;
		}
		Player player = (Player) sender;
		PluginDescriptionFile pdfFile = plugin.getDescription();
		
		if (cmd.getName().equalsIgnoreCase("ranksigns")){
			player.sendMessage(ChatColor.GREEN+"RankSigns Version "+pdfFile.getVersion()+" by sampledev.");
			player.sendMessage(ChatColor.GREEN+"Based on your permissions:");
		
			if (player.hasPermission("ranksign.create")){
				
				player.sendMessage(ChatColor.GREEN+"-"+ChatColor.WHITE+"You can create a RankSign.");
				
			}
			
			if (player.hasPermission("permsign.create")){
				
				player.sendMessage(ChatColor.GREEN+"-"+ChatColor.WHITE+"You can create a PermSign.");
				
			}
			player.sendMessage(ChatColor.GREEN+"Ranks you can buy:");
		
		// The first pass covers ranks; each matching node adds a line, so a player holding both
		// specific and blanket nodes sees both kinds of entry.
		for (PermissionAttachmentInfo perm : player.getEffectivePermissions()){
			
			
			// The prefix match is case-sensitive while the blanket test below ignores case.
			if (perm.getPermission().startsWith("ranksign.buyrank.")){
			String[] split = perm.getPermission().split("\\.");
			
			// Only the third segment is shown, capitalized: "ranksign.buyrank.vip" prints "Vip",
			// and any deeper segments are dropped.
			player.sendMessage(ChatColor.GREEN+"-"+ChatColor.WHITE+WordUtils.capitalize(split[2]));
			
			}
			
			if (perm.getPermission().equalsIgnoreCase("ranksign.buyrank")){
				
				player.sendMessage(ChatColor.GREEN+"-"+ChatColor.WHITE+"All Ranks.");
				
			}
	
			}
		
		player.sendMessage(ChatColor.GREEN+"Permissions you can buy:");
		
		for (PermissionAttachmentInfo perm : player.getEffectivePermissions()){
			
			if (perm.getPermission().startsWith("permsign.buyperm.")){
			String[] split = perm.getPermission().split("\\.");
			StringBuilder s = new StringBuilder();
			String prefix = "";
            // Segments from index 2 on are rejoined with dots, with no leading dot because prefix
            // starts empty: "permsign.buyperm.essentials.fly" prints "essentials.fly".
            for (int x = 2;x<split.length;x++) {
                s.append(prefix);
                prefix = ".";
                s.append(split[x]);
            }
            
			player.sendMessage(ChatColor.GREEN+"-"+ChatColor.WHITE+s);
			}
			
			
			if (perm.getPermission().equalsIgnoreCase("permsign.buyperm")){
				
				player.sendMessage(ChatColor.GREEN+"-"+ChatColor.WHITE+"All Permissions.");
				
			}
			
		} //end for each loop
		
		
		// Returns true so the server does not print the command's usage text.
		return true;
		} //end command
		
		// Returns false for any other command, which the server then reports as misused.
		return false;
		}
		
		
	}
