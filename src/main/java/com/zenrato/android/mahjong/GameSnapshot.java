package com.zenrato.android.mahjong;


public final class GameSnapshot {

	public int turn, honba;

	public int reachSticks;

	public int pendingReach;

	public int drawCount;

	public int kanCount;

	public int scores[] = new int[4];

	public int ranks[] = new int[4];

	public int[] meldCounts = new int[7]; 
	public int[] hand = new int[14];
	public int[] furiten = new int[7];

	public int flags[] = new int[7];


	/**
	 * Copies element by element into this object's own arrays, so the two snapshots never share an
	 * array. A null argument throws NullPointerException.
	 */
	public final void copyFrom(GameSnapshot snapshot) {

		this.turn = snapshot.turn;
		this.honba = snapshot.honba;
		this.reachSticks = snapshot.reachSticks;
		this.pendingReach = snapshot.pendingReach;
		this.drawCount = snapshot.drawCount;
		this.kanCount = snapshot.kanCount;


		// Loop bounds match the array sizes, 4, 7 and 14. Change both together if an array is
		// resized.
		for (int i = 0; i < 4; i++) {
			this.scores[i] = snapshot.scores[i];
			this.ranks[i] = snapshot.ranks[i];
		}

		for (int i = 0; i < 7; i++) {


				this.meldCounts[i] = snapshot.meldCounts[i];
				this.furiten[i] = snapshot.furiten[i];
				this.flags[i] = snapshot.flags[i];
		}

		for (int i = 0; i < 14; i++) {
			this.hand[i] = snapshot.hand[i];
		}
	}


}
