/*
 * Plain data holder for an app version record, filled and read only through its getters and
 * setters, with two constants that callers can compare against its force_cd and notice_update
 * fields.
 */
package com.lantatia.emulian.bean;

public class Version {

    /**
     * An int, so it has the same type as notice_update and compares with ==.
     */
    public static final int UPDATE = 1;
    /**
     * A String, not an int, because force_cd is stored as text, so compare it with equals:
     * "1".equals(getForce_cd()).
     */
    public static final String FORCE = "1"; //强制更新

    private String code;
    private String version;
    private String force_cd;
    private String begin_date; //更新时间
    private int notice_update; //是否要显示提示更新
    private String note;
    private String download_url;

    public String getBegin_date() {
        return begin_date;
    }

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

    public int getNotice_update() {
        return notice_update;
    }

    public String getVersion() {
        return version;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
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

    public void setNotice_update(int notice_update) {
        this.notice_update = notice_update;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
