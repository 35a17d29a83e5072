/*
 * Base for the app's activities. onCreate sets the status bar style and the enter animation, sets
 * the content view, binds views with ButterKnife, then hands over to the subclass's initViews. It
 * keeps the latest loading tip and the latest timed tip in fields; the show methods replace them
 * and onDestroy cancels them. EventBus registration is opt-in through registerEventBus and is
 * undone in onDestroy. A result carrying the XXPermissions request code is routed to
 * onSystemPermissionBack.
 */
package com.zendetix.photograph.translate.base2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.zendetix.photograph.translate.R;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

//实现了基础的状态栏设置、默认tip提示和timeDialog的显示、activity的切换动画的base activity
//封装了eventBus的注册与反注册功能
public abstract class BaseActivity extends QMUIActivity {

    /**
     * Both point at this activity once onCreate runs and are null before it.
     */
    protected Activity activity;
    protected Context context;

    private QMUITipDialog tipDialog;
    private QMUITipDialog timedDialog;

    //初始化View等
    protected abstract void initViews();

    protected abstract int getLayoutId();

    //是否为亮色状态栏
    protected boolean isLightStatusBar() {
        return true;
    }

    protected void registerEventBus() {
        // The isRegistered check makes repeated calls harmless, since EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBus
        }
    }

    //在setContentView之前做的事情，默认为空
    protected void onPreCreate() {
    }

    private void dismissTimedDialog(QMUITipDialog dialog) {
        // Skips dialogs that are already closed, e.g. one cancelled in onDestroy before the
        // delayed call runs.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void showTimedTip(final View rootView, String msg) {
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        tipDialogBuilder.setTipWord(msg);
        timedDialog = tipDialogBuilder.create();
        timedDialog.show();
        // Captured in a local so the delayed dismiss closes this dialog, even if a later call has
        // put a newer one in timedDialog.
        final QMUITipDialog dialog = timedDialog;
        //1秒后自动关闭
        rootView.postDelayed(() -> dismissTimedDialog(dialog), 1000);
    }

    public void dismissTipDialog() {
        if (null != tipDialog) {
            tipDialog.dismiss();
        }
    }

    /**
     * Closes the current tipDialog and replaces it with a new one; dismissTipDialog() closes it.
     */
    protected void showTip(String msg) {
        dismissTipDialog();
        tipDialog = null;
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        tipDialog = tipDialogBuilder.create();
        tipDialog.show();
    }

    public void showPersistentTip(String msg) {
        dismissTipDialog();
        tipDialog = null;
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialogBuilder.setTipWord(msg);
        // create(false) builds the dialog as not cancelable, so it stays until dismissTipDialog or
        // a new tip replaces it.
        tipDialog = tipDialogBuilder.create(false);
        tipDialog.show();
    }


    protected void showTimedWarning(final View rootView, String msg) {
        QMUITipDialog.Builder tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        tipDialogBuilder.setTipWord(msg);
        timedDialog = tipDialogBuilder.create();
        timedDialog.show();
        final QMUITipDialog dialog = timedDialog;
        //1秒后自动关闭
        rootView.postDelayed(() -> dismissTimedDialog(dialog), 1000);
    }


    //请求码1025返回时的回调
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the back animation on every finish, pairing with the push animation set in
        // onCreate.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionBack();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // onPreCreate runs before the layout is set. initViews runs only after ButterKnife.bind,
        // so bound view fields are already filled when initViews reads them.
        onPreCreate();
        //setContentView
        setContentView(getLayoutId());
        //绑定视图
        ButterKnife.bind(this);
        //初始化
        initViews();
    }


    //释放资源
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册
        }
        // Dialogs are cancelled and the fields cleared so no dialog stays open or referenced once
        // the activity is destroyed.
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
