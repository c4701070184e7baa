/*
 * String-only holder for one specific price rule: from, to, a rule id, a name and a reduction. All
 * are kept as text behind setters and getters, with no parsing or checks.
 */
package com.lantatia.emulian.bean;

public class SpecificPrice {

	private String from;
	private String id_specific_price_rule;
	private String name;
	private String reduction;
	private String to;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId_specific_price_rule(String id_specific_price_rule) {
		this.id_specific_price_rule = id_specific_price_rule;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * reduction is stored exactly as given; no numeric conversion happens here.
	 */
	public void setReduction(String reduction) {
		this.reduction = reduction;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getId_specific_price_rule() {
		return id_specific_price_rule;
	}

	public String getName() {
		return name;
	}

	public String getReduction() {
		return reduction;
	}

	public String getTo() {
		return to;
	}
}
