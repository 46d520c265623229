package com.pelsaza.model;

import android.graphics.drawable.Drawable;

public class VideoInfo {
	private String name;
	private Drawable image;
	private String path;
	private String size;
	private String playTime;
	private String type;
	private String lastModifyDate;
	private boolean readable;
	private boolean writeable;
	public boolean isChecked;

	public VideoInfo(String name, Drawable image, String path, String size, String playTime, String type,
			String lastModifyDate, boolean readable, boolean writeable, boolean isChecked) {
		this.name = name;
		this.image = image;
		this.path = path;
		this.size = size;
		this.playTime = playTime;
		this.type = type;
		this.lastModifyDate = lastModifyDate;
		this.readable = readable;
		this.writeable = writeable;
		this.isChecked = isChecked;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Drawable getImage() { return image; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getSize() { return size; }
	public String getPlayTime() { return playTime; }
	public String getType() { return type; }
	public String getLastModifyDate() { return lastModifyDate; }
	public boolean getReadable() { return readable; }
	public boolean getWriteable() { return writeable; }
	public boolean getIsChecked() { return isChecked; }
	public void setChecked(boolean isChecked) { this.isChecked = isChecked; }
}
