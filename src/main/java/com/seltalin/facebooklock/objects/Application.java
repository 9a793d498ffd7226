/*
 * Holds one app record: an int id plus package, name and image strings, each readable and writable
 * through its getter and setter.
 */
package com.seltalin.facebooklock.objects;

public class Application {
	
    private int id;
    private String app_pkg;
    private String app_name;
    private String app_image;
    
    public Application(){}
 
    /**
     * Leaves id at 0 until setId is called.
     */
    public Application(String app_pkg, String app_name, String app_image){
        this.app_pkg = app_pkg;
        this.app_name = app_name;
        this.app_image = app_image;
    }
    
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApp_pkg() {
		return app_pkg;
	}

	public void setApp_pkg(String app_pkg) {
		this.app_pkg = app_pkg;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_image() {
		return app_image;
	}

	public void setApp_image(String app_image) {
		this.app_image = app_image;
	}

	/**
	 * Prints every field for logging and debugging.
	 */
	@Override
    public String toString() {
        return "Application [id=" + id + ", app_pkg=" + app_pkg + ", app_name="
                + app_name + ", app_image=" + app_image + "]";
    }
	
}
