/*
 * App update data: code, download_url, force_cd and note, all kept as strings behind getters and
 * setters.
 */
package com.lantatia.emulian.bean;

public class UpdateInfo {
	/**
	 * Only these two values are defined here, and nothing in this class checks force_cd against
	 * them.
	 */
	public static String FORCE_UPDATE = "1";
	public static String NOT_FORCE = "2";

	private String code;
	private String download_url;
	private String force_cd;
	private String note;

	public String getCode() {
		return code;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getForce_cd() {
		return force_cd;
	}

	public String getNote() {
		return note;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setForce_cd(String force_cd) {
		this.force_cd = force_cd;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
