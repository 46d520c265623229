package com.pelsaza.model;

import android.graphics.drawable.Drawable;

/** A row of the clean-storage list: a group (isGroup true) or one of its files or folders. */
public class CleanParent {
	private String name;
	private Drawable icon;
	private String size;
	private String path;
	private boolean isGroup;
	private boolean check;

	public CleanParent(String name, Drawable icon, String size, String path, boolean isGroup) {
		this.name = name;
		this.icon = icon;
		this.size = size;
		this.path = path;
		this.isGroup = isGroup;
	}

	public String getName() { return name; }
	public Drawable getIcon() { return icon; }
	public String getSize() { return size; }
	public String getPath() { return path; }
	public boolean isGroup() { return isGroup; }
	public boolean isCheck() { return check; }
	public void setCheck(boolean check) { this.check = check; }
}
