package com.video;

public class Utilities {

	// position as a percentage (0..100) of the whole; 0 while the length is unknown
	public int getProgressPercentage(int current, int total) {
		if (total <= 0) {
			return 0;
		}
		// Multiplying in long keeps current * 100 within range for positions past 21,474,836 ms.
		return (int) (current * 100L / total);
	}

	// seekbar progress (0..100) back to a position in ms
	public int progressToTimer(int progress, int total) {
		// For example, 25 of 200,000 ms gives 50,000 ms.
		return (int) (progress * (long) total / 100);
	}
}
