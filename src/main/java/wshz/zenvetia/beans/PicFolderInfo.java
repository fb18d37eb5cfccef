package wshz.zenvetia.beans;

/** A picture folder of the media store: its bucket, name, picture count and cover picture. */
public class PicFolderInfo implements Comparable<PicFolderInfo> {
	private String folderName;
	private int picCount;
	private String bucketId;
	private String logoSourcePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getLogoSourcePath() {
		return logoSourcePath;
	}

	public void setLogoSourcePath(String logoSourcePath) {
		this.logoSourcePath = logoSourcePath;
	}

	/** By name, so the hidden folders, whose names start with "*", come first. */
	public int compareTo(PicFolderInfo other) {
		// Case-sensitive: "*" sorts before digits and letters, and capitals before small letters.
		// A null folder name throws.
		return folderName.compareTo(other.folderName);
	}
}
