package me.welbera.ranksigns;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the plug-in: saves the default config, hooks the sign listeners and the command, and takes
 * Vault's permission and economy services.
 */
public class Main extends JavaPlugin {

	public static Permission permission;
	public static Economy economy;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new Buying(this), this);
		getServer().getPluginManager().registerEvents(new Creating(this), this);
		getCommand("ranksigns").setExecutor(new Commands(this));
		permission = getServer().getServicesManager().getRegistration(Permission.class).getProvider();
		economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
	}
}
