package com.seltalin.facebooklock;
// SKELETON (issue 6 replaces it)
public class ImageResult implements java.io.Serializable {
	public String getFullUrl() { return null; }
}
