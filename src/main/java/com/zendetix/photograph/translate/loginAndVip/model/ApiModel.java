/*
 * Response body of the account requests, with a status code, a message and the account itself.
 */
package com.zendetix.photograph.translate.loginAndVip.model;

/**
 * Response of the account requests (login, register, password change, VIP update). Code 200 is
 * success, and obj then holds the account.
 */
public class ApiModel {

    private int code;

    private String msg;

    /**
     * Holds the account only on success, that is when code is 200.
     */
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
