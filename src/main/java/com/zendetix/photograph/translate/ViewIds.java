/*
 * Gives view ids the names that screens use, so screen code can refer to ids without repeating
 * resource names. Each constant is a copy of an R.id value, and several names can share one id.
 * The private constructor means the class is only a holder of constants and is never instantiated.
 */
package com.zendetix.photograph.translate;

/**
 * View ids under the names the screens use. A screen's top bar and banner container keep one id in
 * every layout (top_bar_layout, banner_container), whichever name the screen calls them by.
 */
public final class ViewIds {
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    /**
     * bannerContainer and banner_container both hold R.id.banner_container, so a screen finds the
     * same banner view whichever name it uses. Pointing a screen at a different container means
     * changing both constants, because neither one follows the other.
     */
    public static final int bannerContainer = R.id.banner_container;
    public static final int banner_container = R.id.banner_container;
    public static final int bar_right_image = R.id.bar_right_image;
    public static final int btn_login = R.id.btn_login;
    public static final int changePassword = R.id.changePassword;
    public static final int continueVip = R.id.continueVip;
    public static final int deleteAccount = R.id.deleteAccount;
    public static final int emptyView = R.id.emptyView;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    /**
     * et_password1 and et_password2 are separate ids with separate values, unlike the top bar and
     * banner aliases, so screens that read both get two distinct views.
     */
    public static final int et_password1 = R.id.et_password1;
    public static final int et_password2 = R.id.et_password2;
    public static final int iv_vip = R.id.iv_vip;
    public static final int layout_wechat_login = R.id.layout_wechat_login;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int logout = R.id.logout;
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int nick = R.id.nick;
    public static final int openVip = R.id.openVip;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int pager = R.id.pager;
    public static final int password1Op = R.id.password1Op;
    public static final int passwordOp = R.id.passwordOp;
    public static final int payAli = R.id.payAli;
    public static final int payWechat = R.id.payWechat;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int privacy = R.id.privacy;
    public static final int privacyLink = R.id.privacyLink;
    public static final int qib_back = R.id.qib_back;
    public static final int qib_flash = R.id.qib_flash;
    public static final int qib_switch_language = R.id.qib_switch_language;
    public static final int qib_take_photo = R.id.qib_take_photo;
    public static final int qtv_language1 = R.id.qtv_language1;
    public static final int qtv_language2 = R.id.qtv_language2;
    public static final int recyclerPickerMedia = R.id.recyclerPickerMedia;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int register = R.id.register;
    public static final int rl_photograph = R.id.rl_photograph;
    public static final int tab_segment = R.id.tab_segment;
    public static final int texture_view = R.id.texture_view;
    /**
     * topBar, top_bar and topbar are three spellings of R.id.top_bar_layout, and a lookup with any
     * of them returns the same bar. To move the bar to another id, all three lines must change
     * together.
     */
    public static final int topBar = R.id.top_bar_layout;
    public static final int top_bar = R.id.top_bar_layout;
    public static final int topbar = R.id.top_bar_layout;
    public static final int tv_personal = R.id.tv_personal;
    public static final int tv_user_privacy = R.id.tv_user_privacy;
    public static final int tv_user_protocol = R.id.tv_user_protocol;
    public static final int userAgreement = R.id.userAgreement;
    public static final int username = R.id.username;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int webView = R.id.webView;
    public static final int wechatLogin = R.id.wechatLogin;

    /**
     * Private, so no instance of ViewIds can be created and only its static constants are used.
     */
    private ViewIds() {
    }
}
