/*
 * Plain holder for a skin's start and end times and its bottom and button string lists, with
 * getters and setters.
 */
package com.lantatia.emulian.bean;

import java.util.List;

public class SkinInfo {

	private long endTime;
	private long startTime;
	private List<String> bottom;
	private List<String> button;

	public List<String> getBottom() {
		return bottom;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getBottom.
	 */
	public void setBottom(List<String> bottom) {
		this.bottom = bottom;
	}

	public List<String> getButton() {
		return button;
	}

	public void setButton(List<String> button) {
		this.button = button;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
