/*
 * Pairs a contact name with a phone number, both public strings set in the constructor.
 */
package com.lantatia.emulian.bean;

public class PhoneInfo {
	public String name, number;

	public PhoneInfo(String name, String number) {
		this.name = name;
		this.number = number;
	}
}
