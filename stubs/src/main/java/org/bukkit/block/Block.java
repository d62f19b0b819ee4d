// Stand-in for the server API: a block in the world.
package org.bukkit.block;

public class Block {
	private BlockState state;

	public Block(BlockState state) {
		this.state = state;
	}

	public BlockState getState() {
		return state;
	}

	public boolean breakNaturally() {
		state = new BlockState();
		return true;
	}
}
