/*
 * Converts certificate type codes to labels and labels to codes with chained equals checks over
 * the two constants; an unmatched input gives an empty string. Matching is case-sensitive, so
 * "idcard" does not match "IDcard".
 */
package com.lantatia.emulian.constant;

/**
 * 证件类型
 *
 */
public enum CertificateType {
    ID_CARD("IDcard", "身份证"),
    PASSPORT("passport", "护照");

    private String code;
    private String label;

    CertificateType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * A null code throws NullPointerException, since equals is called on it.
     */
    public static String labelOf(String code) {
        String ret = "";
        if (code.equals(ID_CARD.code)) {
            ret = ID_CARD.label;
        } else if (code.equals(PASSPORT.code)) {
            ret = PASSPORT.label;
        }
        return ret;
    }

    public static String codeOf(String label) {
        String ret = "";
        if (label.equals(ID_CARD.label)) {
            ret = ID_CARD.code;
        } else if (label.equals(PASSPORT.label)) {
            ret = PASSPORT.code;
        }
        return ret;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters change the shared constant and so change what both lookups match.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
