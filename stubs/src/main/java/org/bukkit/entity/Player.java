// Stand-in for the server API: a player, with the primary group and nodes that the stand-in
// server's permissions keep; messages to them print on its console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	public String group = "default";
	public final Set<String> nodes = new TreeSet<>();

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	public boolean hasPermission(String node) {
		return nodes.contains(node);
	}

	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		return nodes.stream().map(PermissionAttachmentInfo::new).collect(Collectors.toCollection(LinkedHashSet::new));
	}
}
