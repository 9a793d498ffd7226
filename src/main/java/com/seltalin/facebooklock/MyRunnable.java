/*
 * Callback interface whose single method receives a status string.
 */
package com.seltalin.facebooklock;

public interface MyRunnable {
	public void run(String status);
}
