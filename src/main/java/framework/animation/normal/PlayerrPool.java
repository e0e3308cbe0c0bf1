/*
 * Hands out Playerr instances for one path and reuses ones that were released. Parallel arrays
 * hold each slot's player and whether it is in use. getPlayer takes an idle player first, then
 * fills an empty slot, then doubles the capacity. Each player it creates gets a back-reference
 * through setPool, so that player's clear returns it here through cyclePlayer.
 */
package framework.animation.normal;

import framework.Sys;

public class PlayerrPool {
	private Playerr[] players;
	private boolean[] used;
	private int pool;
	private String path;

	public PlayerrPool(int pool, String path) {
		this.pool = pool;
		players = new Playerr[pool];
		used = new boolean[pool];
		this.path = path;
	}

	/**
	 * Slots are matched with equals. A player not found here is left unchanged.
	 */
	public void cyclePlayer(Playerr player) {
		for (int i = 0; i < players.length; i++) {
			if (player.equals(players[i])) {
				player.reset();
				used[i] = false;
				if (Sys.ENABLE_LOG)
					System.out.println("recycle player " + i);
				break;
			}
		}
	}

	public Playerr getPlayer() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				if (!used[i]) {
					used[i] = true;
					if (Sys.ENABLE_LOG)
						System.out.println("use player " + i);
					return players[i];
				}
			}
		}
		for (int i = 0; i < players.length; i++) {
			if (players[i] == null) {
				players[i] = new Playerr(path);
				players[i].setPool(this);
				used[i] = true;
				if (Sys.ENABLE_LOG)
					System.out.println("new player " + i);
				return players[i];
			}
		}
		// Example: a full pool of 4 grows to 8. Slots 0 to 3 are copied, and the new player goes
		// in slot 4.
		pool <<= 1;
		if (Sys.ENABLE_LOG)
			System.out.println("resize pool with " + pool);
		Playerr[] newPlayerPool = new Playerr[pool];
		boolean[] newUsedPool = new boolean[pool];
		int i = 0;
		for (; i < players.length; i++) {
			newPlayerPool[i] = players[i];
			newUsedPool[i] = used[i];
		}
		// first slot after the copied players
		i = pool / 2;
		newPlayerPool[i] = new Playerr(path);
		newPlayerPool[i].setPool(this);
		newUsedPool[i] = true;
		players = newPlayerPool;
		used = newUsedPool;
		return newPlayerPool[i];
	}

	public void clear() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				// The back-reference is dropped first, so clear releases the player's group
				// instead of handing the player back to this pool.
				players[i].setPool(null);
				players[i].clear();
				players[i] = null;
			}
		}
		players = null;
		used = null;
	}
}
