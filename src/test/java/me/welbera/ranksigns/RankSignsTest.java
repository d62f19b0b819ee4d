/*
 * Runs the plug-in end to end and checks what it prints. Each test starts a fresh Server that
 * loads and enables the compiled classes from target/classes. The test then types console lines
 * that act as players: 'bo perm x' grants a node, 'bo money 150' sets a balance, 'admin sign s
 * ...' writes a sign under id s, 'bo click s' right-clicks it and 'bo info' prints group, balance
 * and nodes. Each test compares the chat text against the expected output. The config sits in the
 * plug-in's data folder beside target/classes and is deleted before every start, so the bundled
 * defaults are copied in again unless a test writes its own.
 */
package me.welbera.ranksigns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.block.Sign;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Drives the plug-in through the stand-in server, which loads it from target/classes. */
class RankSignsTest {

	private static final Path DEFAULTS = Path.of("src/main/resources/config.yml");
	/**
	 * Where the plug-in's config lands: Server.load puts the data folder beside target/classes,
	 * under the plug-in's name, and the first test checks the file really appears here.
	 */
	private static final Path CONFIG = Path.of("target/RankSigns/config.yml");
	/**
	 * Collects everything the server prints; type() clears it first, so each call returns only the
	 * output of its own lines.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Replaced on every start, so players, nodes, balances and signs from an earlier start are
	 * gone.
	 */
	private Server server;

	/** Enables the plug-in with this config.yml, or with none. */
	private void start(String config) throws Exception {
		// Deleted first because saveDefaultConfig copies only when the file is missing; without
		// this, a config written by an earlier test would survive a start(null).
		Files.deleteIfExists(CONFIG);
		// Written before the server loads, so saveDefaultConfig finds the file and leaves it as
		// given.
		if (config != null) Files.writeString(Files.createDirectories(CONFIG.getParent()).resolve("config.yml"), config);
		server = new Server(new PrintStream(output, true));
		server.load(new File("target/classes"));
	}

	/**
	 * Sends all lines to the console as one stream and returns what they printed; a malformed line
	 * prints the usage text rather than failing the test.
	 */
	private String type(String... lines) throws Exception {
		output.reset();
		server.console(new BufferedReader(new StringReader(String.join("\n", lines))));
		return output.toString();
	}

	private void sign(String lines) throws Exception {
		// Writes sign s as player admin, who is given both create nodes first so the sign is kept
		// (a refused sign stops holding a Sign state, as the first test shows); a later call
		// replaces the block under s.
		type("admin perm ranksign.create", "admin perm permsign.create", "admin sign s " + lines);
	}

	@Test
	void writingASignNeedsTheCreatePermission() throws Exception {
		start(null);
		// With no config given, the saved file matches the bundled one exactly.
		assertEquals(Files.readString(DEFAULTS), Files.readString(CONFIG));
		assertEquals("[al] [RankSign] RankSign created!\n[al] [PermSign] PermSign created!\n"
				+ "[bo] [RankSign] You don't have permission to create a RankSign!\n"
				+ "[bo] [PermSign] You don't have permission to create a PermSign!\n",
				type("al perm ranksign.create", "al perm permsign.create", "al sign a [RankSign]|vip|1|",
						"al sign b [PermSign]|fly|1|", "bo sign c [RankSign]|vip|1|", "bo sign d [PermSign]|fly|1|"));
		// Only the two signs written with the create node still hold a Sign state.
		assertEquals(List.of(true, true, false, false),
				Stream.of("a", "b", "c", "d").map(id -> server.signs.get(id).getState() instanceof Sign).toList());
	}

	@Test
	void buyingARankChangesTheGroupAndTakesThePrice() throws Exception {
		start(null);
		sign("[RankSign]|vip|100|");
		// 150 minus the price 100 leaves 50.0, and the group moves from default to vip.
		assertEquals("[bo] [RankSign] Rank 'vip' purchased!\nbo: vip, 50.0, [ranksign.buyrank]\n",
				type("bo perm ranksign.buyrank", "bo money 150", "bo click s", "bo info"));
		// A FREE price charges nothing: the balance stays 50.0 while the group becomes admin, with
		// only the blanket buy node.
		sign("[RankSign]|admin|FREE|");
		assertEquals("[bo] [RankSign] Rank 'admin' purchased!\nbo: admin, 50.0, [ranksign.buyrank]\n", type("bo click s", "bo info"));
		// The replace needs the exact text 'currency: money' in the bundled config; with currency
		// none the price of 100 is not charged, and the purchase succeeds on a balance of 0.0.
		start(Files.readString(DEFAULTS).replace("currency: money", "currency: none"));
		sign("[RankSign]|vip|100|");
		assertEquals("[bo] [RankSign] Rank 'vip' purchased!\nbo: vip, 0.0, [ranksign.buyrank]\n", type("bo perm ranksign.buyrank", "bo click s", "bo info"));
	}

	@Test
	void buyingAPermissionGrantsTheNodeOrTheAliasedOne() throws Exception {
		start(null);
		sign("[PermSign]|a.b|100|");
		// The bought node a.b is added to the player's nodes beside the buy node; 150 minus 100
		// leaves 50.0.
		assertEquals("[bo] [PermSign] Permission 'a.b' purchased.\nbo: default, 50.0, [a.b, permsign.buyperm.a.b]\n",
				type("bo perm permsign.buyperm.a.b", "bo money 150", "bo click s", "bo info"));
		// The sign's 'fly' is bought as essentials.fly, so the buy node checked is
		// permsign.buyperm.essentials.fly and not permsign.buyperm.fly; di's 1 minus the price 1
		// leaves 0.0.
		sign("[PermSign]|fly|1|");
		assertEquals("[cy] [PermSign] You don't have permission to buy that permission!\n"
				+ "[di] [PermSign] Permission 'essentials.fly' purchased.\ndi: default, 0.0, [essentials.fly, permsign.buyperm.essentials.fly]\n",
				type("cy perm permsign.buyperm.fly", "cy click s", "di perm permsign.buyperm.essentials.fly", "di money 1", "di click s", "di info"));
	}

	@Test
	void theCommandListsWhatThePlayerMayCreateAndBuy() throws Exception {
		start(null);
		// A rank that has its own node is listed capitalised (vip as Vip) after the 'All Ranks'
		// line for the blanket node, while permissions are listed as written.
		assertEquals("[al] RankSigns Version 1.0 by sampledev.\n[al] Based on your permissions:\n"
				+ "[al] -You can create a RankSign.\n[al] -You can create a PermSign.\n[al] Ranks you can buy:\n"
				+ "[al] -All Ranks.\n[al] -Vip\n[al] Permissions you can buy:\n[al] -All Permissions.\n[al] -a.b\n",
				type("al perm ranksign.create", "al perm permsign.create", "al perm ranksign.buyrank", "al perm ranksign.buyrank.vip",
						"al perm permsign.buyperm", "al perm permsign.buyperm.a.b", "al /ranksigns"));
		StringBuilder console = new StringBuilder();
		// This sender is not a Player, so the refusal is sent to it and keeps its colour code,
		// because only Player.sendMessage strips codes.
		server.getPluginCommand("ranksigns").execute(console::append, "ranksigns", new String[0]);
		assertEquals("\u00a7cOnly players can use this command.", console.toString());
	}

	@Test
	void theBalanceMustCoverThePrice() throws Exception {
		start(null);
		sign("[PermSign]|a.b|100|");
		// 99.5 is half a unit short of the price 100.
		type("bo perm ranksign.buyrank", "bo perm permsign.buyperm", "bo money 99.5");
		assertEquals("[bo] [PermSign] You do not have enough money to buy this permission!\n", type("bo click s"));
		sign("[RankSign]|vip|100|");
		// A refused buy leaves group and balance untouched; a balance exactly equal to the price
		// is enough and leaves 0.0.
		assertEquals("[bo] [RankSign] You do not have enough money to rank up!\nbo: default, 99.5, [permsign.buyperm, ranksign.buyrank]\n"
				+ "[bo] [RankSign] Rank 'vip' purchased!\nbo: vip, 0.0, [permsign.buyperm, ranksign.buyrank]\n",
				type("bo click s", "bo info", "bo money 100", "bo click s", "bo info"));
	}

	@Test
	void havingTheRankOrTheNodeAlready() throws Exception {
		start(null);
		// The group is VIP while the sign says vip, so the already-have-rank check ignores case.
		type("bo perm ranksign.buyrank", "bo perm permsign.buyperm", "bo perm a.b", "bo group VIP");
		sign("[RankSign]|vip|free|");
		assertEquals("[bo] [RankSign] You already have that rank!\n", type("bo click s"));
		sign("[PermSign]|a.b|free|");
		assertEquals("[bo] [PermSign] You already have that permission!\n", type("bo click s"));
	}

	@Test
	void buyingNeedsTheItemsNodeOrTheBlanketOne() throws Exception {
		start(null);
		sign("[RankSign]|vip|free|");
		// A node for another rank (admin) does not allow buying vip, but the blanket
		// ranksign.buyrank does.
		assertEquals("[bo] [RankSign] You don't have permission to buy that rank!\n[cy] [RankSign] Rank 'vip' purchased!\n",
				type("bo perm ranksign.buyrank.admin", "bo click s", "cy perm ranksign.buyrank", "cy click s"));
		sign("[PermSign]|a.b|free|");
		// Likewise, a.c's node does not cover a.b, but the blanket permsign.buyperm does.
		assertEquals("[bo] [PermSign] You don't have permission to buy that permission!\n[cy] [PermSign] Permission 'a.b' purchased!\n",
				type("bo perm permsign.buyperm.a.c", "bo click s", "cy perm permsign.buyperm", "cy click s"));
	}

	@Test
	void aLeftClickDoesNothingAndHeadersMatchIgnoringCase() throws Exception {
		start(null);
		// The mixed-case header is still recognised, and buy messages show it as [RankSign].
		sign("[rANKsIGN]|vip|free|");
		type("bo perm ranksign.buyrank");
		// Sent straight to the plug-in manager because the console's click is always a right
		// click; info then shows that nothing was bought.
		server.getPluginManager().callEvent(new PlayerInteractEvent(server.player("bo"), Action.LEFT_CLICK_BLOCK, server.signs.get("s")));
		assertEquals("bo: default, 0.0, [ranksign.buyrank]\n[bo] [RankSign] Rank 'vip' purchased!\n", type("bo info", "bo click s"));
	}
}
