package com.pelsaza.model;

public class ImageInfo {
	private String path;
	private boolean isChecked;

	public ImageInfo(String path, boolean isChecked) {
		this.path = path;
		this.isChecked = isChecked;
	}

	public String getPath() { return path; }
	public boolean getIsChecked() { return isChecked; }
	public void setChecked(boolean isChecked) { this.isChecked = isChecked; }
}
