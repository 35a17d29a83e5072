/*
 * Response of the VIP price query, with a status code and the list of plans.
 */
package com.zendetix.photograph.translate.loginAndVip.model;

import java.util.List;

/**
 * Response of api/queryVipPriceByKey: on code 200, obj lists the VIP plans with their prices.
 */
public class VipConfigModel {

    private int code;

    private String msg;

    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
