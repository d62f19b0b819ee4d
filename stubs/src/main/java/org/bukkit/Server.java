// Stand-in for the game server, a permissions plugin and an economy plugin: loads the plug-in
// jars named on its command line, then reads console lines that act as players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final String USAGE = "usage: <player> perm <node> | group <group> | money <amount>"
			+ " | sign <id> <line1>|<line2>|<line3>|<line4> | click <id> | /<command> [args] | info";
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new Economy();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	public final Map<String, Block> signs = new HashMap<>();

	public Server(PrintStream out) {
		this.out = out;
		servicesManager.register(Permission.class, new Permission());
		servicesManager.register(Economy.class, economy);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		for (String jar : args) server.load(new File(jar));
		server.console(new BufferedReader(new InputStreamReader(System.in)));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, out));
	}

	/** Loads and enables a plug-in from its jar (or classes folder), with its data folder beside it. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		// Unlike Bukkit, commands are kept only by bare name, with no label prefixed by the
		// plug-in's name.
		for (String name : description.getCommands().keySet()) commands.put(name, new PluginCommand(name));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(jar.getAbsoluteFile().getParentFile(), description.getName()));
		// Unlike Bukkit, onLoad is never called first, and an exception from onEnable is not
		// caught but ends load.
		plugin.onEnable();
	}

	public void console(BufferedReader in) throws IOException {
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!line.isBlank()) act(line.trim().split(" ", 3));
			} catch (RuntimeException e) {
				out.println(USAGE);
			}
		}
	}

	private void act(String[] words) {
		Player player = player(words[0]);
		PluginCommand command = words[1].startsWith("/") ? commands.get(words[1].substring(1)) : null;
		if (command != null) {
			if (!command.execute(player, command.getName(), words.length > 2 ? words[2].split(" ") : new String[0])) {
				player.sendMessage("/" + command.getName());
			}
			return;
		}
		switch (words[1]) {
		case "info" -> out.println(player.getName() + ": " + player.group + ", " + economy.getBalance(player.getName()) + ", " + player.nodes);
		case "perm" -> player.nodes.add(words[2]);
		case "group" -> player.group = words[2];
		case "money" -> economy.balances.put(player.getName(), Double.parseDouble(words[2]));
		case "sign" -> {
			String[] idLines = words[2].split(" ", 2);
			String[] lines = idLines[1].split("\\|", -1);
			if (lines.length != 4) throw new IllegalArgumentException();
			Block block = new Block(new Sign(lines));
			signs.put(idLines[0], block);
			pluginManager.callEvent(new SignChangeEvent(player, block, lines));
		}
		case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, Objects.requireNonNull(signs.get(words[2]))));
		default -> throw new IllegalArgumentException();
		}
	}
}
