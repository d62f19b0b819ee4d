// Stand-in for Vault's permissions, kept in memory: each player's primary group and nodes.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission {
	public String getPrimaryGroup(Player player) {
		return player.group;
	}

	public void playerRemoveGroup(Player player, String group) {
		if (group.equals(player.group)) player.group = null;
	}

	public void playerAddGroup(Player player, String group) {
		player.group = group;
	}

	public boolean playerHas(Player player, String node) {
		return player.hasPermission(node);
	}

	public void playerAdd(Player player, String node) {
		player.nodes.add(node);
	}
}
