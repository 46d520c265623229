/*
 * Holds one row of the installed-apps list as AppData.getInstalledApps fills it: preformatted
 * display strings, the icon, the row's index and whether a process of the package was found
 * running. Only isRunning and isChecked change after construction. isChecked starts false and is
 * driven by the list's selection.
 */
package com.pelsaza.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private String name;
	private String title;
	private Drawable image;
	private String version;
	/**
	 * Null when the package had no pid in the running map or its memory query returned nothing.
	 */
	private String memory;
	private String space;
	private String date;
	private int position;
	private boolean isRunning;
	private boolean isChecked;

	/** name is the package name, title the label; memory may be null. */
	public AppInfo(String name, String title, Drawable image, String version, String memory, String space,
			String date, int position, boolean isRunning) {
		this.name = name;
		this.title = title;
		this.image = image;
		this.version = version;
		this.memory = memory;
		this.space = space;
		this.date = date;
		this.position = position;
		this.isRunning = isRunning;
	}

	public String getName() { return name; }
	public String getTitle() { return title; }
	public Drawable getImage() { return image; }
	public String getVersion() { return version; }
	public String getMemory() { return memory; }
	public String getSpace() { return space; }
	public String getDate() { return date; }
	public int getPosition() { return position; }
	public boolean getIsRunning() { return isRunning; }
	public void setIsRunning(boolean isRunning) { this.isRunning = isRunning; }
	public boolean getIsChecked() { return isChecked; }
	public void setChecked(boolean isChecked) { this.isChecked = isChecked; }
}
