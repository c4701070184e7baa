/*
 * Stores one product's name, price, stock, images, rules and several apply, wishlist and comment
 * flags behind getters and setters, with no other behaviour. A static, non-final ID_PRODUCT
 * string, starting as "id_product", is shared by every instance and can be replaced through static
 * accessors.
 */
package com.lantatia.emulian.bean;

import java.util.List;

public class FreeTrailProductInfo {
	private String name;
	private String description;
	private double price;
	private int quantity;
	private String image;
	/**
	 * getImages returns this reference itself, not a copy, so a caller that changes the list also
	 * changes this object; the field may be null.
	 */
	private List<String> images;
	private int applying;
	private int comment_total;
	private int id_product;
	private String description_short;
	private boolean is_apply;
	private boolean is_wishlist;
	private String rules;
	private String share;
	private boolean is_apply_success;
	private boolean is_comment;

	/**
	 * Static and not final, so it is one value for the whole process and has no link to any
	 * instance's id_product field.
	 */
	public static String ID_PRODUCT = "id_product";

	public static String getIdProduct() {
		return ID_PRODUCT;
	}

	/**
	 * Replaces the shared value for all callers; every later getIdProduct call sees the new
	 * string.
	 */
	public static void setIdProduct(String idProduct) {
		ID_PRODUCT = idProduct;
	}

	public int getApplying() {
		return applying;
	}

	public int getComment_total() {
		return comment_total;
	}

	public String getDescription() {
		return description;
	}

	public String getDescription_short() {
		return description_short;
	}

	public int getId_product() {
		return id_product;
	}

	public String getImage() {
		return image;
	}

	public List<String> getImages() {
		return images;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getRules() {
		return rules;
	}

	public String getShare() {
		return share;
	}

	/**
	 * The boolean getters mirror the field names (is_apply and the like) instead of the isX/getX
	 * bean style, while the setters use a setIs_ prefix.
	 */
	public boolean is_apply() {
		return is_apply;
	}

	public boolean is_apply_success() {
		return is_apply_success;
	}

	public boolean is_comment() {
		return is_comment;
	}

	public boolean is_wishlist() {
		return is_wishlist;
	}

	public void setApplying(int applying) {
		this.applying = applying;
	}

	public void setComment_total(int comment_total) {
		this.comment_total = comment_total;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescription_short(String description_short) {
		this.description_short = description_short;
	}

	public void setId_product(int id_product) {
		this.id_product = id_product;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setIs_apply(boolean is_apply) {
		this.is_apply = is_apply;
	}

	public void setIs_apply_success(boolean is_apply_success) {
		this.is_apply_success = is_apply_success;
	}

	public void setIs_comment(boolean is_comment) {
		this.is_comment = is_comment;
	}

	public void setIs_wishlist(boolean is_wishlist) {
		this.is_wishlist = is_wishlist;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public void setShare(String share) {
		this.share = share;
	}
}
