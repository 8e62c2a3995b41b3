/*
 * Holds six counts and six fixed-size int arrays (4, 7 and 14 slots) as a plain mutable record.
 * copyFrom overwrites every field from another snapshot.
 */
package com.zenrato.android.mahjong;


public final class GameSnapshot {

	public int pairCount, runCount;

	public int tripletCount;

	public int singleCount;

	public int sideWaitCount;

	public int closedWaitCount;

	public int runs[] = new int[4];

	public int triplets[] = new int[4];

	public int[] pairs = new int[7]; 
	public int[] singles = new int[14];
	public int[] sideWaitRuns = new int[7];

	public int closedWaitRuns[] = new int[7];


	/**
	 * Copies values into this object's existing arrays instead of taking the source's arrays, so
	 * later edits to either snapshot leave the other unchanged.
	 */
	public final void copyFrom(GameSnapshot snapshot) {

		this.pairCount = snapshot.pairCount;
		this.runCount = snapshot.runCount;
		this.tripletCount = snapshot.tripletCount;
		this.singleCount = snapshot.singleCount;
		this.sideWaitCount = snapshot.sideWaitCount;
		this.closedWaitCount = snapshot.closedWaitCount;


		for (int i = 0; i < 4; i++) {
			this.runs[i] = snapshot.runs[i];
			this.triplets[i] = snapshot.triplets[i];
		}

		for (int i = 0; i < 7; i++) {


				this.pairs[i] = snapshot.pairs[i];
				this.sideWaitRuns[i] = snapshot.sideWaitRuns[i];
				this.closedWaitRuns[i] = snapshot.closedWaitRuns[i];
		}

		for (int i = 0; i < 14; i++) {
			this.singles[i] = snapshot.singles[i];
		}
	}


}
