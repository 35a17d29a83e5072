/*
 * Maps in both directions over one fixed table, where the array index is the code. The same
 * `format` call takes either a plan name or a code and returns the other. The order of `PLANS`
 * therefore defines the codes, and reordering it changes what every stored code means.
 */
package com.zendetix.photograph.translate.util;

import com.zendetix.photograph.translate.loginAndVip.model.VipGoodsModel;

/**
 * Turns a plan name into the vipType code sent to api/updateVip, and a stored code back into the
 * plan name shown in the user centre. The code is the plan's index here: "0" is the lifetime plan.
 */
public final class VipTypeFormatter {

    private static final String[] PLANS = {VipGoodsModel.FOREVER_VIP, VipGoodsModel.YEAR_VIP, VipGoodsModel.MONTH_VIP};

    private VipTypeFormatter() {
    }

    public static String format(String value) {
        for (int i = 0; i < PLANS.length; i++) {
            String code = String.valueOf(i);
            // The plan name is tested before the code at each index. `MONTH_VIP` gives "2", and
            // "2" gives `MONTH_VIP`.
            if (PLANS[i].equals(value)) {
                return code;
            }
            if (code.equals(value)) {
                return PLANS[i];
            }
        }
        // Neither a known plan nor a known code: left as it is
        return value;
    }
}
