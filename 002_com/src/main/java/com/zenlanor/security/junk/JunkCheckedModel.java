package com.zenlanor.security.junk;

/**
 * One row of t_junk_locked (see JunkDBInfo): id, type, filepath, status.
 */
public class JunkCheckedModel {

	private int id;
	private int type;
	private String filePath;
	private int status;

	public JunkCheckedModel(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
