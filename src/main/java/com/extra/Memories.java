/*
 * Asks the JVM for a garbage collection whenever onLowMemory is called on it.
 */
package com.extra;

public class Memories {

	public void onLowMemory() {
		System.gc();
	}
}
