/*
 * Describes one purchasable membership product: name, two prices, state and keys, all held as
 * strings. Prices are text, so any arithmetic or comparison needs parsing first. The three
 * constants are the product-name labels for the lifetime, monthly and yearly tiers, which can be
 * compared with productName to tell the tiers apart.
 */
package com.zendetix.photograph.translate.loginAndVip.model;

public class VipGoodsModel {

    private String productName;

    /**
     * Compare these by content with equals, not ==, because a productName read from a reply may be
     * a different String instance.
     */
    public static final String FOREVER_VIP = "永久会员";
    public static final String MONTH_VIP = "月度会员";

    public static final String YEAR_VIP = "年度会员";

    /**
     * The original and current prices sit side by side as text; neither is checked against the
     * other here.
     */
    private String productOriginalPrice;
    private String productState;
    private String key;
    private String appName;
    private String productKey;
    private String productPrice;

    public String getAppName() {
        return appName;
    }

    public String getKey() {
        return key;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductState() {
        return productState;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

}
