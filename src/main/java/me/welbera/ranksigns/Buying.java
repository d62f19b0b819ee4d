package me.welbera.ranksigns;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class Buying implements Listener {

    /**
     * Static and set by the constructor, so each new Buying replaces the instance seen by every
     * handler call.
     */
    public static Main plugin;
    
    public Buying(Main instance) {
        plugin = instance;
    }
    
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		
		Player player = event.getPlayer(); 
		Block block = event.getClickedBlock();
		
		// Both headers and the currency mode are read from the config on every click, so edits to
		// the config apply without re-registering; the header keys must exist, since toString is
		// called on the lookup result.
		String ranksign = plugin.getConfig().get("RankSigns Config.Sign Headers.RankSigns").toString();
		String permsign = plugin.getConfig().get("RankSigns Config.Sign Headers.PermSigns").toString();
		
		// Only right-clicks on a block go further, and this test comes before the block is
		// touched; for other actions, such as clicking air, the clicked block is not used.
		if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
		if (block.getState() instanceof Sign) {
			Sign sign = (Sign) block.getState();
			
			if (sign.getLine(0).equalsIgnoreCase(ranksign)) {
				
				String group = sign.getLine(1);
				
				// Either the per-group node, such as "ranksign.buyrank.VIP" for a sign naming VIP,
				// or the blanket "ranksign.buyrank" allows the purchase; this test and the next
				// are exact opposites, so exactly one of them runs.
				if (!player.hasPermission("ranksign.buyrank." + group) && (!player.hasPermission("ranksign.buyrank"))) {
					
					player.sendMessage(ChatColor.RED+"[RankSign] "+ChatColor.WHITE+"You don't have permission to buy that rank!");
					
				}
				
				if (player.hasPermission("ranksign.buyrank." + group) || (player.hasPermission("ranksign.buyrank"))) {
					
					// The match ignores case, so a sign naming "vip" counts as the rank a player
					// in "VIP" already has.
					if (Main.permission.getPrimaryGroup(player).equalsIgnoreCase(group)) {
						
						player.sendMessage(ChatColor.RED+"[RankSign] "+ChatColor.WHITE+"You already have that rank!");
						
					}
					if (!Main.permission.getPrimaryGroup(player).equalsIgnoreCase(group)) {
						
						// Only "money" and "none" lead to a sale; any other currency value leaves
						// the click without effect.
						if (plugin.getConfig().get("RankSigns Config.currency").equals("money")) {
							if (sign.getLine(2).equalsIgnoreCase("free")) {
								// The old primary group is removed before the new one is added, so
								// the sign's group replaces it rather than sitting beside it.
								Main.permission.playerRemoveGroup(player, Main.permission.getPrimaryGroup(player));
								Main.permission.playerAddGroup(player, group);
								player.sendMessage(ChatColor.GREEN+"[RankSign] "+ChatColor.WHITE+"Rank '"+group+"' purchased!");
							}
							
							if (!sign.getLine(2).equalsIgnoreCase("free")) {
								// A price that isn't an int counts as -1.
								int price = NumberUtils.toInt(sign.getLine(2), -1);
								// With a price of 500 and a balance of 300 only this message is
								// sent; with a balance of 600 the next block runs and leaves 100.
								if (price > Main.economy.getBalance(player.getName())) {
									player.sendMessage(ChatColor.RED+"[RankSign] "+ChatColor.WHITE+"You do not have enough money to rank up!");
								}
								if (price >= 0 && price <= Main.economy.getBalance(player.getName())) {
									// The group changes before the withdrawal is made.
									Main.permission.playerRemoveGroup(player, Main.permission.getPrimaryGroup(player));
									Main.permission.playerAddGroup(player, group);
									Main.economy.withdrawPlayer(player.getName(), price);
									player.sendMessage(ChatColor.GREEN+"[RankSign] "+ChatColor.WHITE+"Rank '"+group+"' purchased!");
								}
							}
						}
						
						if (plugin.getConfig().get("RankSigns Config.currency").equals("none")) {
							
							Main.permission.playerRemoveGroup(player, Main.permission.getPrimaryGroup(player));
							Main.permission.playerAddGroup(player, group);
							player.sendMessage(ChatColor.GREEN+"[RankSign] "+ChatColor.WHITE+"Rank '"+group+"' purchased!");
							
						}
					}
				}
			}
			
			// Checked separately from the rank header, so if both configured headers are the same
			// text, one click runs both branches.
			if (sign.getLine(0).equalsIgnoreCase(permsign)) {
				
				String signnode = sign.getLine(1);
				
				if (!(plugin.getConfig().isSet("Shorter Permissions." + sign.getLine(1)))) {
					
					if (!player.hasPermission("permsign.buyperm."+signnode) && (!player.hasPermission("permsign.buyperm"))) {
						
						player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You don't have permission to buy that permission!");
						
					}
					
					if (player.hasPermission("permsign.buyperm."+signnode) || (player.hasPermission("permsign.buyperm"))) {
						
						// playerHas decides "already owned" from the node on the sign, so a player
						// holding it by any means is refused.
						if (Main.permission.playerHas(player, signnode)) {
							player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You already have that permission!");
						}
						if (!Main.permission.playerHas(player, signnode)) {
							
							if (plugin.getConfig().get("RankSigns Config.currency").equals("money")) {
								if (sign.getLine(2).equalsIgnoreCase("free")) {
									Main.permission.playerAdd(player, signnode);
									player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"Permission '"+signnode+"' purchased!");
								}
								
								if (!sign.getLine(2).equalsIgnoreCase("free")) {
									// Same pricing as rank signs: an unparsable price yields -1,
									// which fails the price >= 0 test, so nothing is bought.
									int price = NumberUtils.toInt(sign.getLine(2), -1);
									if (price > Main.economy.getBalance(player.getName())) {
										player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You do not have enough money to buy this permission!");
									}
									if (price >= 0 && price <= Main.economy.getBalance(player.getName())) {
										
										Main.permission.playerAdd(player, signnode);
										Main.economy.withdrawPlayer(player.getName(), price);
										player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"Permission '"+signnode+"' purchased.");
										
									}
								}
							}
							
							if (plugin.getConfig().get("RankSigns Config.currency").equals("none")) {
								
								Main.permission.playerAdd(player, signnode);
								player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"Permission '"+signnode+"' purchased!");
								
							}
						}
					}
				}
				// This test is the opposite of the earlier one, so exactly one of the two
				// perm-sign paths runs per click.
				if ((plugin.getConfig().isSet("Shorter Permissions." + sign.getLine(1)))) {
					
					// The sign's second line is an alias for a longer permission node in the config
					Object confignode = plugin.getConfig().get("Shorter Permissions." + sign.getLine(1));
					
					// The permission check uses the mapped node; for example an alias "fly" mapped
					// to "essentials.fly" needs "permsign.buyperm.essentials.fly" or the blanket
					// node.
					if (!player.hasPermission("permsign.buyperm."+confignode) && (!player.hasPermission("permsign.buyperm"))) {
						
						player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You don't have permission to buy that permission!");
						
					}
					
					if (player.hasPermission("permsign.buyperm."+confignode) || (player.hasPermission("permsign.buyperm"))) {
						
						// The alias value is cast to String, so each entry under "Shorter
						// Permissions" must be a string.
						if (Main.permission.playerHas(player, (String) confignode)) {
							player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You already have that permission!");
						}
						if (!Main.permission.playerHas(player, (String) confignode)) {
							
							if (plugin.getConfig().get("RankSigns Config.currency").equals("money")) {
								if (sign.getLine(2).equalsIgnoreCase("free")) {
									Main.permission.playerAdd(player, (String) confignode);
									player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"Permission '"+confignode+"' purchased!");
								}
								
								if (!sign.getLine(2).equalsIgnoreCase("free")) {
									int price = NumberUtils.toInt(sign.getLine(2), -1);
									if (price > Main.economy.getBalance(player.getName())) {
										player.sendMessage(ChatColor.RED+"[PermSign] "+ChatColor.WHITE+"You do not have enough money to buy this permission!");
									}
									if (price >= 0 && price <= Main.economy.getBalance(player.getName())) {
										
										Main.permission.playerAdd(player, (String) confignode);
										Main.economy.withdrawPlayer(player.getName(), price);
										player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"Permission '"+confignode+"' purchased.");
										
									}
								}
							}
							
							if (plugin.getConfig().get("RankSigns Config.currency").equals("none")) {
								
								Main.permission.playerAdd(player, (String) confignode);
								player.sendMessage(ChatColor.GREEN+"[PermSign] "+ChatColor.WHITE+"Permission '"+confignode+"' purchased!");
								
							}
						}
					}
				}
			}
		}
	}
}
