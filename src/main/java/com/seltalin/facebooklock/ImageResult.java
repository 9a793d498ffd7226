package com.seltalin.facebooklock;

import java.io.Serializable;

/**
 * One answer of the image search: the URL of the full picture.
 */
public class ImageResult implements Serializable {
	/**
	 * Results travel as Serializable intent extras to DigitalConsoleShow.
	 */
	private static final long serialVersionUID = 1L;
	private String fullUrl;

	public ImageResult(String fullUrl) {
		this.fullUrl = fullUrl;
	}

	public String getFullUrl() {
		return fullUrl;
	}
}
