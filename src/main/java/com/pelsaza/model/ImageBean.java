package com.pelsaza.model;

public class ImageBean {
	private String folderName;
	private int imageCounts;
	private String topImagePath;
	private String path;

	public String getFolderName() { return folderName; }
	public void setFolderName(String folderName) { this.folderName = folderName; }
	public int getImageCounts() { return imageCounts; }
	public void setImageCounts(int imageCounts) { this.imageCounts = imageCounts; }
	public String getTopImagePath() { return topImagePath; }
	public void setTopImagePath(String topImagePath) { this.topImagePath = topImagePath; }
	public void setPath(String path) { this.path = path; }
}
