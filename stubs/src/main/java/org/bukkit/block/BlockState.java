// Stand-in for the server API: what a block holds (plain, as air).
package org.bukkit.block;

public class BlockState {
}
