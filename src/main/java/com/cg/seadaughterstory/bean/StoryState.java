/*
 * Reading state carried between screens as a serializable intent extra; each screen reads it,
 * changes a field and passes it on.
 */
package com.cg.seadaughterstory.bean;

import java.io.Serializable;

/**
 * 阅读状态: language ("cn"/"en"), page mode ("auto"/"hand"), read mode ("listen"/"read") and the
 * page shown. A new state opens the Chinese story in manual mode (Constant: langType 0, isAuto 0).
 */
public class StoryState implements Serializable {
	/**
	 * Fixed so that a serialized state still reads back after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String langType = "cn";
	private String isAuto = "hand";
	/**
	 * Starts null; the readers receive it as listen or read.
	 */
	private String isRead;
	private int spId;

	public String getLangType() {
		return langType;
	}

	public void setLangType(String langType) {
		this.langType = langType;
	}

	public String getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(String isAuto) {
		this.isAuto = isAuto;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setSpId(int spId) {
		this.spId = spId;
	}
}
