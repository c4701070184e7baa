/*
 * Holds one product comment as a mutable bean with a getter and a setter for each of its ten
 * fields. It implements Serializable, so a Comment can be put into a Bundle or Intent extra as a
 * serialized object. Every field is an int or a String, and both serialize with no extra code.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * Static, so it is not part of the serialized state.
     */
    public static final String TAG = "Comment";
    
    private int id_product_comment;
    private String customer_name;
    private String title;
    /**
     * No range is enforced on grade; any int that is set is stored as given.
     */
    private int grade;
    private String content;
    /**
     * These four ints default to 0 and accept any value.
     */
    private int customer_advice;
    private int customer_report;
    private int total_advice;
    private int total_useful;
    /**
     * Kept as unparsed text, and no date format is checked.
     */
    private String date_add;

    public String getContent() {
        return content;
    }

    public int getCustomer_advice() {
        return customer_advice;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public int getCustomer_report() {
        return customer_report;
    }

    public String getDate_add() {
        return date_add;
    }

    public int getGrade() {
        return grade;
    }

    public int getId_product_comment() {
        return id_product_comment;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_advice() {
        return total_advice;
    }

    public int getTotal_useful() {
        return total_useful;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomer_advice(int customer_advice) {
        this.customer_advice = customer_advice;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_report(int customer_report) {
        this.customer_report = customer_report;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId_product_comment(int id_product_comment) {
        this.id_product_comment = id_product_comment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_advice(int total_advice) {
        this.total_advice = total_advice;
    }

    public void setTotal_useful(int total_useful) {
        this.total_useful = total_useful;
    }
}
