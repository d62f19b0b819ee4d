/*
 * Checks a sign as its text is written: when the first line matches the configured RankSign or
 * PermSign header, the player needs the matching create permission. Without it the sign block is
 * broken and a refusal is sent; with it a confirmation is sent.
 */
package me.welbera.ranksigns;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class Creating implements Listener {
	
	/**
	 * Static and overwritten by each constructor call, like the field in Buying.
	 */
	public static Main plugin;

    public Creating(Main instance) {
        plugin = instance;
    }
	
	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		
		Player player = event.getPlayer(); 
		Block block = event.getBlock();
		String firstLine = event.getLine(0);
		
		// Headers are read from the config on each edit and compared ignoring case, so they follow
		// config changes.
		String ranksign = plugin.getConfig().get("RankSigns Config.Sign Headers.RankSigns").toString();
		String permsign = plugin.getConfig().get("RankSigns Config.Sign Headers.PermSigns").toString();
		
		if (block.getState() instanceof Sign) {
			
			if (firstLine.equalsIgnoreCase(ranksign)) {
				if (player.hasPermission("ranksign.create")) {
					
					player.sendMessage(ChatColor.GREEN+"[RankSign] "+ChatColor.WHITE+"RankSign created!");
					
				}
				if (!player.hasPermission("ranksign.create")) {
					
					// breakNaturally removes the sign and drops it as an item, so the player gets
					// the sign back instead of keeping a working one.
					block.breakNaturally();
					player.sendMessage(ChatColor.RED+"[RankSign] "+ChatColor.WHITE+"You don't have permission to create a RankSign!");
					
				}
			}
			
			// Tested independently of the RankSign header, so identical headers would run both
			// checks.
			if (firstLine.equalsIgnoreCase(permsign)) {
				if (player.hasPermission("permsign.create")) {
					
					player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"PermSign created!");
					
				}
				if (!player.hasPermission("permsign.create")) {
					
					block.breakNaturally();
					player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You don't have permission to create a PermSign!");
					
				}
			}
			
		}
	}

}
