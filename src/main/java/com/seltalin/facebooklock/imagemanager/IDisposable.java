/*
 * Declares a single dispose() method for implementing types to provide.
 */
package com.seltalin.facebooklock.imagemanager;

public interface IDisposable {
	public void dispose();
}
