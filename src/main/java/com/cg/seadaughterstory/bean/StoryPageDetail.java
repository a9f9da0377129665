/*
 * Plain data holder for one page-detail record: an id, a language tag, a data type tag and the
 * picture as an in-memory byte stream, used only through its getters and setters.
 */
package com.cg.seadaughterstory.bean;

import java.io.ByteArrayInputStream;

/**
 * 故事页详细: one page's picture of one language and data type
 */
public class StoryPageDetail {
	private int id;
	private String spdLangtype;
	private String spdDatatype;
	/**
	 * Reading the stream moves its position, so a second reader must reset it first.
	 */
	private ByteArrayInputStream spdDataimage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpdLangtype() {
		return spdLangtype;
	}

	public void setSpdLangtype(String spdLangtype) {
		this.spdLangtype = spdLangtype;
	}

	public String getSpdDatatype() {
		return spdDatatype;
	}

	public void setSpdDatatype(String spdDatatype) {
		this.spdDatatype = spdDatatype;
	}

	public ByteArrayInputStream getSpdDataimage() {
		return spdDataimage;
	}

	public void setSpdDataimage(ByteArrayInputStream spdDataimage) {
		this.spdDataimage = spdDataimage;
	}
}
