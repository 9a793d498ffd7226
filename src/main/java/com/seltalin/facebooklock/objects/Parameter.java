package com.seltalin.facebooklock.objects;
// SKELETON (issue 3 replaces it)
public class Parameter {
	private String name; private String value;
	public String getName() { return name; } public String getValue() { return value; }
}
