/*
 * Holds one server reply about ad settings: an int code that can be checked against the status
 * constants, a message, a string-to-string map payload and two int flags. The fields are read and
 * written only through plain accessors.
 */
package com.zendetix.photograph.translate.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    private int closeAd;

    private int vacation;

    /**
     * Status values that a reply's code field can be compared with. They are not used by any code
     * in this class.
     */
    public static final int SUCCESSCODE = 200;

    public static final int ERRORCODE = 0;

    public static final int USEREXISTCODE = 1;

    private Map<String, String> obj;

    private int code;

    private String msg;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
