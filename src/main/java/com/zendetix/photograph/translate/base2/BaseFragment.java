/*
 * Base for the app's QMUI fragments. onCreateView inflates getLayoutId, binds it with ButterKnife
 * and calls initViews; onViewCreated then calls onFirstShow once for the life of the instance.
 * Like the activity base, it keeps the latest loading tip and timed warning in fields, which the
 * show methods replace and onDestroy cancels. onDestroy also unregisters EventBus if
 * registerEventBus was used.
 */
package com.zendetix.photograph.translate.base2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础Fragment，首次回调onViewCreated()时调用onFirstShow()
 */
public abstract class BaseFragment extends QMUIFragment {

    private QMUITipDialog tipDialog;
    private QMUITipDialog timedDialog;

    /**
     * Set from getActivity and getContext each time a view is created; null until then.
     */
    protected Activity activity;

    protected Context context;


    protected void initViews() {
    }

    protected abstract int getLayoutId();

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBus
        }
    }

    // 首次加载时
    protected void onFirstShow() {
    }

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // No parent is passed, so the root's layout attributes are not resolved at inflation.
        // Binding happens before initViews so the bound fields are set when it runs.
        View root = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        //初始化注解
        ButterKnife.bind(this, root);
        //初始化视图
        initViews();
        return root;
    }

    /**
     * An instance field, so it survives view re-creation: if the view is rebuilt, initViews runs
     * again but onFirstShow does not.
     */
    private boolean firstLoad = true;

    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        if (firstLoad) {
            onFirstShow();
            firstLoad = false;
        }
    }

    private void dismissTimedDialog(QMUITipDialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void dismissTipDialog() {
        if (null != tipDialog) {
            tipDialog.dismiss();
        }
    }


    /**
     * Closes the current tipDialog and replaces it with a new one built on getActivity();
     * dismissTipDialog() closes it.
     */
    protected void showTip(String msg) {
        dismissTipDialog();
        tipDialog = null;
        // Needs the fragment attached, as the builder takes getActivity().
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(getActivity());
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        tipDialog = tipDialogBuilder.create();
        tipDialog.show();
    }

    protected void showPersistentTip(String msg) {
        dismissTipDialog();
        tipDialog = null;
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(getActivity());
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        // create(false) makes this loading tip not cancelable, so only dismissTipDialog or another
        // tip closes it.
        tipDialog = tipDialogBuilder.create(false);
        tipDialog.show();
    }

    protected void showTimedWarning(final View rootView, String msg) {
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(getActivity());
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        tipDialogBuilder.setTipWord(msg);
        timedDialog = tipDialogBuilder.create();
        timedDialog.show();
        // Kept in a local so the delayed dismiss targets this dialog, not whatever timedDialog
        // holds a second later.
        final QMUITipDialog dialog = timedDialog;
        //1秒后自动关闭
        rootView.postDelayed(() -> dismissTimedDialog(dialog), 1000);
    }


    //请求码1025返回时的回调
    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the XXPermissions request code is routed here; other results go to super alone.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionBack();
        }
    }

    //释放资源
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching a fragment that
        // is being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册
        }
        super.onDestroy();
        if (null != timedDialog) {
            timedDialog.cancel();
            timedDialog = null;
        }
        if (null != tipDialog) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }
}
