package com.seltalin.facebooklock.objects;
// SKELETON (issue 3 replaces it)
public class SettingValue {
	private int id; private String name; private String value;
	public int getId() { return id; } public void setId(int id) { this.id = id; }
	public String getName() { return name; } public void setName(String n) { name = n; }
	public String getValue() { return value; } public void setValue(String v) { value = v; }
}
