/*
 * Shows three VIP plans, takes payment through WeChat Pay or Alipay, and then reports the paid
 * order to the server. initViews selects the 永久会员 plan and loads prices into vipList, and
 * refreshPriceViews copies them into three fixed price-card slots. vipBtnClick handles every tap:
 * it switches plan or payment method, or, on the open button, reads the selected price and starts
 * a payment. A successful payment calls updateVipOnServer with the same trade number. Its reply
 * goes to UpdateVipCallback or UpdateVipErrorCallback, which retry up to retryCount times and both
 * end in onVipOpenSuccess, closing the screen.
 */
package com.zendetix.photograph.translate.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetix.photograph.translate.App;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.util.UserManager;
import com.zendetix.photograph.translate.util.VipTypeFormatter;
import com.zendetix.photograph.translate.utils.alipay.AlipayCallback;
import com.zendetix.photograph.translate.utils.alipay.OrderInfoUtil;
import com.zendetix.photograph.translate.utils.alipay.task.AlipayPayTask;
import com.zendetix.photograph.translate.loginAndVip.model.ApiModel;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.zendetix.photograph.translate.loginAndVip.model.VipConfigModel;
import com.zendetix.photograph.translate.loginAndVip.model.VipGoodsModel;
import com.zendetix.photograph.translate.loginAndVip.wechatpay.WechatModel;
import com.zendetix.photograph.translate.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {
    /**
     * Products from the price query, appended by loadVipConfig; getSelectedVipPrice and
     * refreshPriceViews match entries against vipType by product name.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Lazy id-to-view map behind findCachedView; it stays null until the first lookup.
     */
    private HashMap viewCache;
    /**
     * Name of the selected plan, always one of the three product names compared below. initViews
     * sets it before anything reads it, because the equals and hashCode calls on it would throw on
     * null.
     */
    private String vipType;
    /**
     * Retries left for the server VIP update. It is shared by UpdateVipCallback and
     * UpdateVipErrorCallback through the static accessors and reset to 3 before each WeChat order.
     */
    private int retryCount = 3;
    /**
     * Chosen payment method: true sends the open button to payWithWechat, false to payWithAlipay.
     */
    private boolean useWechatPay = true;

    /**
     * Builds the trade number as millis_random_channel. The middle part is (random*9+1)*1000
     * truncated to int, so it always falls between 1000 and 9999; for random 0.5 it is
     * (4.5+1)*1000 = 5500.
     */
    private final String generateOutTradeNo() {
        return System.currentTimeMillis() + "_" + ((int) ((Math.random() * 9.0D + 1) * (double) 1000)) + "_" + this.getString(R.string.channel);
    }

    /**
     * The static methods from here to triggerRefreshPriceViews give the callback and task classes
     * of this package, and the anonymous listeners below, access to private state and methods.
     */
    public static final String getCurVipType(VipActivity activity) {
        return activity.vipType;
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final ArrayList getVipList(VipActivity activity) {
        return activity.vipList;
    }

    public static final void triggerLoadVipConfig(VipActivity activity) {
        activity.loadVipConfig();
    }

    public static final void callUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVipOnServer(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int count) {
        activity.retryCount = count;
    }

    public static final void showTopBarTip(VipActivity activity, View view, String message) {
        activity.showTimedTip(view, message);
    }

    public static final void triggerLoadFailedDialog(VipActivity activity) {
        activity.showLoadFailedDialog();
    }

    public static final void onVipOpened(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    public static final void triggerRefreshPriceViews(VipActivity activity) {
        activity.refreshPriceViews();
    }

    /**
     * Reads the package name back through PackageManager. Any exception is printed and null is
     * returned, and that value goes into the WechatModel unchanged.
     */
    private final String getAppPackageName() {
        String packageName = null;
        try {
            PackageManager packageManager = App.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(App.getContext().getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * Linear search of vipList for the product whose name equals vipType. When nothing matches,
     * including before prices have loaded, "0" is returned, and it passes the empty check in
     * vipBtnClick.
     */
    private final String getSelectedVipPrice() {
        int index = 0;

        for (int size = this.vipList.size(); index < size; ++index) {
            VipGoodsModel model = this.vipList.get(index);
            String type = this.vipType;

            if (type.equals(model.getProductName())) {
                return model.getProductPrice();
            }
        }

        return "0";
    }

    /**
     * Queries prices and keeps a wait tip up until either callback dismisses it. Success needs
     * code 200, a non-empty list, and exactly three entries in vipList after appending, one for
     * each price card. Every other outcome, including a request error, shows the load-failed
     * dialog, whose retry button runs this method again.
     */
    private final void loadVipConfig() {
        this.showTip("请稍后...");
        RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "YOUR_WECHAT_APP_ID");
        // RxLife.toMain binds the request to this activity so that both callbacks, which touch
        // views, are delivered on the main thread.
        request.asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                if (apiModel.getCode() == 200) {
                    Collection tmpList = apiModel.getObj();
                    if (!tmpList.isEmpty()) {
                        // addAll appends without clearing, so the size check below also counts
                        // anything already in the list.
                        VipActivity.getVipList(VipActivity.this).addAll(tmpList);
                        if (VipActivity.getVipList(VipActivity.this).size() == 3) {
                            VipActivity.triggerRefreshPriceViews(VipActivity.this);
                        } else {
                            VipActivity.triggerLoadFailedDialog(VipActivity.this);
                        }
                    } else {
                        VipActivity.triggerLoadFailedDialog(VipActivity.this);
                    }
                } else {
                    VipActivity.triggerLoadFailedDialog(VipActivity.this);
                }

                VipActivity.this.dismissTipDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                VipActivity.this.dismissTipDialog();
                VipActivity.triggerLoadFailedDialog(VipActivity.this);
            }
        });
    }

    /**
     * Runs after a confirmed server update and also after the retry-exhausted fallback in both
     * update callbacks. It makes the given user current, turns ads off through the shared AdConfig
     * flag, and returns RESULT_OK to the caller before finishing.
     */
    private final void onVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        UserManager.getInstance().setCurUser(user);
        AdConfig.adsEnabled = false;
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Places each product in its fixed slot by name: 永久会员 into name1/price1/originalPrice1, 年度会员
     * into slot 2, and 月度会员 into slot 3; null or other names are skipped. Prices get a ¥ prefix,
     * so a price "98" shows as "¥98". The open button then copies the price text of the slot that
     * matches vipType, giving "¥98  开通VIP".
     */
    @SuppressLint({"SetTextI18n"})
    private final void refreshPriceViews() {
        int index = 0;

        TextView textView;
        for (int size = this.vipList.size(); index < size; ++index) {
            VipGoodsModel model = this.vipList.get(index);
            String productName = model.getProductName();
            if (productName != null) {
                StringBuilder builder;
                // A hash case only narrows the choice. equals confirms the name, and a mismatch
                // continues with the next product.
                switch (productName.hashCode()) {
                    case 744280752:
                        if (!productName.equals("年度会员")) {
                            continue;
                        }

                        textView = (TextView) this.findCachedView(ViewIds.name2);
                        textView.setText(model.getProductName());
                        textView = (TextView) this.findCachedView(ViewIds.price2);
                        textView.setText("¥" + model.getProductPrice());
                        textView = (TextView) this.findCachedView(ViewIds.originalPrice2);
                        builder = new StringBuilder();
                        textView.setText(builder.append('¥').append(model.getProductOriginalPrice()).toString());
                        break;
                    case 809701788:
                        if (!productName.equals("月度会员")) {
                            continue;
                        }

                        textView = (TextView) this.findCachedView(ViewIds.name3);
                        textView.setText(model.getProductName());
                        textView = (TextView) this.findCachedView(ViewIds.price3);
                        textView.setText("¥" + model.getProductPrice());
                        textView = (TextView) this.findCachedView(ViewIds.originalPrice3);
                        builder = new StringBuilder();
                        textView.setText(builder.append("¥").append(model.getProductOriginalPrice()).toString());
                        break;
                    case 845234763:
                        if (!productName.equals("永久会员")) {
                            continue;
                        }

                        textView = (TextView) this.findCachedView(ViewIds.name1);
                        textView.setText(model.getProductName());
                        textView = (TextView) this.findCachedView(ViewIds.price1);
                        textView.setText("¥" + model.getProductPrice());
                        textView = (TextView) this.findCachedView(ViewIds.originalPrice1);
                        builder = new StringBuilder();
                        textView.setText(builder.append('¥').append(model.getProductOriginalPrice()).toString());
                        break;
                    default:
                }
            }
        }

        // This reads the slot text just written rather than vipList, so it must run after the loop
        // above.
        String type = this.vipType;

        TextView openVipView;
        switch (type.hashCode()) {
            case 744280752:
                if (type.equals("年度会员")) {
                    openVipView = (TextView) this.findCachedView(ViewIds.openVip);
                    StringBuilder builder = new StringBuilder();
                    textView = (TextView) this.findCachedView(ViewIds.price2);
                    openVipView.setText(builder.append(textView.getText()).append("  开通VIP").toString());
                }
                break;
            case 809701788:
                if (type.equals("月度会员")) {
                    openVipView = (TextView) this.findCachedView(ViewIds.openVip);
                    StringBuilder builder = new StringBuilder();
                    textView = (TextView) this.findCachedView(ViewIds.price3);
                    openVipView.setText(builder.append(textView.getText()).append("  开通VIP").toString());
                }
                break;
            case 845234763:
                if (type.equals("永久会员")) {
                    openVipView = (TextView) this.findCachedView(ViewIds.openVip);
                    StringBuilder builder = new StringBuilder();
                    textView = (TextView) this.findCachedView(ViewIds.price1);
                    openVipView.setText(builder.append(textView.getText()).append("  开通VIP").toString());
                }
        }

    }

    /**
     * Reports a paid order. The form carries the current user's username and password, vipType
     * passed through VipTypeFormatter, and the trade number that was paid. Both callbacks keep
     * orderNo, so every retry sends the same order again.
     */
    private final void updateVipOnServer(String orderNo) {
        RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getCurUser();
        request.add("username", user.getUsername());
        userManager = UserManager.getInstance();
        user = userManager.getCurUser();
        request.add("psw", user.getPassword());
        String type = this.vipType;

        request.add("vipType", VipTypeFormatter.format(type));
        request.add("orderNo", orderNo);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new UpdateVipCallback(this, orderNo), new UpdateVipErrorCallback(this, orderNo));
    }

    /**
     * Modal dialog: touching outside does not close it, so the user must either leave the screen
     * or retry loadVipConfig.
     */
    private final void showLoadFailedDialog() {
        QMUIDialog.MessageDialogBuilder builder = (new QMUIDialog.MessageDialogBuilder(this)).setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCanceledOnTouchOutside(false).addAction("退出", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        }).addAction(0, "重试", 0, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.triggerLoadVipConfig(VipActivity.this);
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Takes the price in whole yuan. The order subject is the app name plus "-" plus the selected
     * plan's slot name; for example, app name "App" with plan text "年度会员" gives "App-年度会员". If
     * vipType matches none of the three names, the subject stays the app name alone.
     */
    private final void payWithAlipay(int price) {
        String outTradeNo = this.generateOutTradeNo();
        if (TextUtils.isEmpty(outTradeNo)) {
            this.finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String subject = this.getString(R.string.app_name);
            String type = this.vipType;

            StringBuilder builder;
            TextView nameView;
            if (type.equals("永久会员")) {
                builder = new StringBuilder();
                nameView = (TextView) this.findCachedView(ViewIds.name1);
                subject = builder.append(subject).append("-").append(nameView.getText().toString()).toString();
            } else {
                type = this.vipType;

                if (type.equals("年度会员")) {
                    builder = new StringBuilder();
                    nameView = (TextView) this.findCachedView(ViewIds.name2);
                    subject = builder.append(subject).append("-").append(nameView.getText().toString()).toString();
                } else {
                    type = this.vipType;

                    if (type.equals("月度会员")) {
                        builder = new StringBuilder();
                        nameView = (TextView) this.findCachedView(ViewIds.name3);
                        subject = builder.append(subject).append("-").append(nameView.getText().toString()).toString();
                    }
                }
            }

            String totalAmount = String.valueOf(price);
            // The order map is encoded and then signed, and the signature is appended after "&" to
            // form the string given to the pay task.
            Map<String, String> params = OrderInfoUtil.buildOrderInfo("YOUR_ALIPAY_APP_ID", true, App.getContext().getPackageName(), totalAmount, subject, outTradeNo);
            String orderParam = OrderInfoUtil.buildOrderParam(params);
            String sign = OrderInfoUtil.getSign(params, "YOUR_RSA2_PRIVATE_KEY", true);
            String orderInfo = orderParam + "&" + sign;
            this.showTip("正在支付，请稍后...");
            AlipayPayTask payTask = new AlipayPayTask(this);
            payTask.setOrderInfo(orderInfo);
            payTask.setCallback(new AlipayCallback() {
                @Override
                public void onResult(String status, String detail, String result) {
                    // Only status "9000" continues to the server update, reusing outTradeNo so the
                    // server receives the number that was paid. "6001" shows a cancel tip and any
                    // other status shows a failure tip, both after the wait tip is closed.
                    if ("9000".equals(status)) {
                        VipActivity.callUpdateVip(VipActivity.this, outTradeNo);
                    } else if ("6001".equals(status)) {
                        VipActivity.this.dismissTipDialog();
                        VipActivity.showTopBarTip(VipActivity.this, (QMUITopBarLayout) VipActivity.this.findCachedView(ViewIds.topBar), "支付取消");
                    } else {
                        VipActivity.this.dismissTipDialog();
                        VipActivity.showTopBarTip(VipActivity.this, (QMUITopBarLayout) VipActivity.this.findCachedView(ViewIds.topBar), "支付失败");
                    }

                }
            });
            payTask.setShowLoading(true);
            payTask.execute();
        }

    }

    /**
     * Takes the amount in fen. Builds a WechatModel whose body is the plan's slot name, then "-",
     * then the app name, the reverse of the Alipay subject. An unknown vipType leaves model null,
     * which shows a toast and closes the screen instead of paying.
     */
    private final void payWithWechat(int price) {
        String outTradeNo = this.generateOutTradeNo();
        WechatModel model;
        StringBuilder builder;
        TextView nameView;
        if (TextUtils.isEmpty(outTradeNo)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            String type = this.vipType;

            switch (type.hashCode()) {
                case 744280752:
                    if (type.equals("年度会员")) {
                        builder = new StringBuilder();
                        nameView = (TextView) this.findCachedView(ViewIds.name2);
                        model = new WechatModel(outTradeNo, String.valueOf(price), builder.append(nameView.getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
                    } else {
                        model = null;
                    }
                    break;
                case 809701788:
                    if (type.equals("月度会员")) {
                        builder = new StringBuilder();
                        nameView = (TextView) this.findCachedView(ViewIds.name3);
                        model = new WechatModel(outTradeNo, String.valueOf(price), builder.append(nameView.getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
                    } else {
                        model = null;
                    }
                    break;
                case 845234763:
                    if (type.equals("永久会员")) {
                        builder = new StringBuilder();
                        nameView = (TextView) this.findCachedView(ViewIds.name1);
                        model = new WechatModel(outTradeNo, String.valueOf(price), builder.append(nameView.getText()).append('-').append(this.getString(R.string.app_name)).toString(), this.getAppPackageName(), "https://www.baidu.com/");
                    } else {
                        model = null;
                    }
                    break;
                default:
                    model = null;
            }

            if (model == null) {
                Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                this.showTip("正在支付，请稍后...");
                // Each WeChat payment starts with three server-update retries, shared later by
                // both update callbacks.
                this.retryCount = 3;
                // WechatPayCallback keeps outTradeNo so that the server update after payment uses
                // the same trade number.
                WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY", model, new WechatPayCallback(this, outTradeNo));
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Sets defaults before loading prices: the 永久会员 plan with its card selected, strike-through on
     * every original price, and WeChat Pay chosen with both pay icons visible and enabled. vipType
     * must be set before loadVipConfig, because refreshPriceViews switches on it.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipActivity.this.finish();
            }
        });
        this.vipType = "永久会员";
        LinearLayout layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout1);
        layout.setSelected(true);
        TextView textView = (TextView) this.findCachedView(ViewIds.originalPrice1);
        textView = (TextView) this.findCachedView(ViewIds.originalPrice1);
        // OR-ing adds strike-through while keeping any paint flags already set.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView = (TextView) this.findCachedView(ViewIds.originalPrice2);
        textView = (TextView) this.findCachedView(ViewIds.originalPrice2);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView = (TextView) this.findCachedView(ViewIds.originalPrice3);
        textView = (TextView) this.findCachedView(ViewIds.originalPrice3);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((ImageView) this.findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
        ((ImageView) this.findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        ImageView imageView = (ImageView) this.findCachedView(ViewIds.payWechat);
        imageView.setVisibility(View.VISIBLE);
        imageView = (ImageView) this.findCachedView(ViewIds.payAli);
        imageView.setVisibility(View.VISIBLE);
        this.useWechatPay = true;
        imageView = (ImageView) this.findCachedView(ViewIds.payWechat);
        imageView.setEnabled(true);
        imageView = (ImageView) this.findCachedView(ViewIds.payAli);
        imageView.setEnabled(true);
        this.loadVipConfig();
    }

    /**
     * Single click handler for every tappable view, matched by identity against cached views. A
     * tap on payAli skips the whole inner chain and reaches the code at the end, because every
     * other branch returns first.
     */
    @SuppressLint({"SetTextI18n"})
    public final void vipBtnClick(View view) {
        ImageView payAliView;
        if (view.equals(this.findCachedView(ViewIds.payWechat))) {
            this.useWechatPay = true;
            ((ImageView) this.findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
            ((ImageView) this.findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        } else {
            if (!view.equals(this.findCachedView(ViewIds.payAli))) {
                // Each plan card sets vipType, copies its price text into the open button, and
                // marks only itself as selected.
                if (view.equals(this.findCachedView(ViewIds.vipLayout1))) {
                    this.vipType = "永久会员";
                    TextView openVipView = (TextView) this.findCachedView(ViewIds.openVip);
                    StringBuilder builder = new StringBuilder();
                    TextView priceView = (TextView) this.findCachedView(ViewIds.price1);
                    openVipView.setText(builder.append(priceView.getText()).append("  开通VIP").toString());
                    LinearLayout layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout1);
                    layout.setSelected(true);
                    layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout2);
                    layout.setSelected(false);
                    layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout3);
                    layout.setSelected(false);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
                } else if (view.equals(this.findCachedView(ViewIds.vipLayout2))) {
                    this.vipType = "年度会员";
                    TextView openVipView = (TextView) this.findCachedView(ViewIds.openVip);
                    StringBuilder builder = new StringBuilder();
                    TextView priceView = (TextView) this.findCachedView(ViewIds.price2);
                    openVipView.setText(builder.append(priceView.getText()).append("  开通VIP").toString());
                    LinearLayout layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout1);
                    layout.setSelected(false);
                    layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout2);
                    layout.setSelected(true);
                    layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout3);
                    layout.setSelected(false);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
                } else if (view.equals(this.findCachedView(ViewIds.vipLayout3))) {
                    this.vipType = "月度会员";
                    TextView openVipView = (TextView) this.findCachedView(ViewIds.openVip);
                    StringBuilder builder = new StringBuilder();
                    TextView priceView = (TextView) this.findCachedView(ViewIds.price3);
                    openVipView.setText(builder.append(priceView.getText()).append("  开通VIP").toString());
                    LinearLayout layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout1);
                    layout.setSelected(false);
                    layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout2);
                    layout.setSelected(false);
                    layout = (LinearLayout) this.findCachedView(ViewIds.vipLayout3);
                    layout.setSelected(true);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
                    ((LinearLayout) this.findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
                } else if (view.equals(this.findCachedView(ViewIds.openVip))) {
                    // Users who are already VIP get a warning, and no payment starts.
                    UserManager userManager = UserManager.getInstance();
                    if (userManager.isVip()) {
                        this.showTimedWarning((QMUITopBarLayout) this.findCachedView(ViewIds.topBar), "您已经是会员了");
                    } else {
                        String price = this.getSelectedVipPrice();
                        // Only a missing or empty price stops here; the "0" returned for an
                        // unmatched plan continues.
                        if (price == null || price.length() == 0) {
                            this.showTimedTip((QMUITopBarLayout) this.findCachedView(ViewIds.topBar), "会员数据加载失败");
                        } else {
                            boolean wechatPay = this.useWechatPay;
                            // Integer.parseInt needs a whole-number price string; text such as
                            // "9.9" throws NumberFormatException. A price of "68" becomes 6800 for
                            // WeChat and stays 68 for Alipay.
                            int priceValue = Integer.parseInt(price);
                            if (wechatPay) {
                                // WeChat Pay takes the amount in fen, Alipay in yuan
                                this.payWithWechat(priceValue * 100);
                            } else {
                                this.payWithAlipay(priceValue);
                            }
                        }
                    }
                } else if (view.equals(this.findCachedView(ViewIds.privacyLink))) {
                    PrivacyActivity.companion.start(this, 2);
                }

                return;
            }

            // Reached only for the payAli view: switches to Alipay and swaps both icons to show it
            // as selected.
            this.useWechatPay = false;
            ((ImageView) this.findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
            payAliView = (ImageView) this.findCachedView(ViewIds.payAli);
            payAliView.setImageResource(R.mipmap.login_vip_ali_pay_sel);
        }

    }

    /**
     * Looks a view up once with findViewById and serves later calls from viewCache. A null result
     * is stored but reads back as null, so an id missing from the layout is looked up again on
     * every call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
