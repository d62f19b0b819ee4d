// Stand-in for Vault's economy, kept in memory: each player's balance by name, from 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	public final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String name) {
		return balances.getOrDefault(name, 0.0);
	}

	public void withdrawPlayer(String name, double amount) {
		balances.put(name, getBalance(name) - amount);
	}
}
