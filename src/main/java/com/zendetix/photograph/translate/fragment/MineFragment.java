/*
 * Drives the personal tab. onFirstShow titles the top bar, registers for UserEvent and fills the
 * header with the logged-in user's name or a login prompt, then builds a six-row icon menu. Taps
 * on the header or the VIP icon open the user or VIP screen when logged in, and the register
 * screen otherwise; menu taps are dispatched by position. The last row toggles the personalised
 * recommendation flag in AdSdkInitializer and swaps its icon to match. Views are looked up through
 * findCachedView, whose cache is emptied in onDestroyView.
 */
package com.zendetix.photograph.translate.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.ViewIds;
import com.zendetix.photograph.translate.activity.AboutUsActivity;
import com.zendetix.photograph.translate.activity.FeedbackActivity;
import com.zendetix.photograph.translate.activity.PrivacyActivity;
import com.zendetix.photograph.translate.adapter.MineIconAdapter;
import com.zendetix.photograph.translate.base.AdSdkInitializer;
import com.zendetix.photograph.translate.base2.BaseFragment;
import com.zendetix.photograph.translate.entity.UserEvent;
import com.zendetix.photograph.translate.loginAndVip.model.User;
import com.zendetix.photograph.translate.loginAndVip.ui.RegisterActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.UserActivity;
import com.zendetix.photograph.translate.loginAndVip.ui.VipActivity;
import com.zendetix.photograph.translate.util.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MineFragment extends BaseFragment {
    /**
     * Initial icon list given to the adapter; row order decides what each click position in
     * onFirstShow does.
     */
    private List<Integer> menuIcons;
    /**
     * Maps a boxed view id to the view found for it in the current view tree.
     */
    private HashMap _$_findViewCache;

    private final void openUserOrLogin() {
        UserManager userManager = UserManager.getInstance();
        // Login state is read from the UserManager singleton on each tap, not cached in the
        // fragment.
        if (userManager.isLoggedIn()) {
            // No extras are passed; Anko starts UserActivity from the host activity.
            Pair[] params = new Pair[0];
            FragmentActivity activity = this.requireActivity();
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, UserActivity.class, params);
        } else {
            // Not logged in: RegisterActivity gets false here, while openVipOrLogin passes true.
            RegisterActivity.launch(this.getContext(), false);
        }

    }

    /**
     * Same flow as openUserOrLogin, but targets VipActivity and passes true to
     * RegisterActivity.launch.
     */
    private final void openVipOrLogin() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            Pair[] params = new Pair[0];
            FragmentActivity activity = this.requireActivity();
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, VipActivity.class, params);
        } else {
            RegisterActivity.launch(this.getContext(), true);
        }

    }

    /**
     * getCurUser() is used without a null check, so a logged-in state must always come with a
     * current user.
     */
    private final void refreshUserInfo() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            userManager = UserManager.getInstance();
            User user = userManager.getCurUser();
            TextView personalView;
            // 登录方式为"1"时显示用户名，否则显示昵称
            if ("1".equals(user.getLoginType())) {
                personalView = (TextView) this.findCachedView(ViewIds.tv_personal);
                personalView.setText(user.getUsername());
            } else {
                personalView = (TextView) this.findCachedView(ViewIds.tv_personal);
                personalView.setText(user.getNickName());
            }
        } else {
            TextView personalView = (TextView) this.findCachedView(ViewIds.tv_personal);
            personalView.setText("登录/注册");
        }

    }

    /**
     * Runs on the main thread because refreshUserInfo writes to views. The event's contents are
     * not read; any UserEvent just re-reads UserManager.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doEventMessage(UserEvent event) {
        this.refreshUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onFirstShow() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topbar)).setTitle("我的");
        // Registered before the first refresh so no later UserEvent is missed; BaseFragment
        // unregisters in onDestroy.
        this.registerEventBus();
        this.refreshUserInfo();
        ((TextView) this.findCachedView(ViewIds.tv_personal)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                openUserOrLogin();
            }
        });
        ((ImageView) this.findCachedView(ViewIds.iv_vip)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                openVipOrLogin();
            }
        });
        // Both lists hold the same six icons and differ only in the last one, which reflects the
        // current state of the recommendation flag.
        this.menuIcons = AdSdkInitializer.isAdNoticeOpen() ? kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{ R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback, R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement, R.mipmap.icon_set_notice_open}) : kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{ R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback, R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement, R.mipmap.icon_set_notice_close});
        final MineIconAdapter adapter = new MineIconAdapter(this.menuIcons);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> parent, View view, int position) {
                // Cases follow the icon order: 0 user, 1 feedback, 2 about, 3 and 4
                // PrivacyActivity with 0 and 1, 5 the recommendation toggle. Reordering the icons
                // requires changing these cases.
                switch(position) {
                    case 0:
                        openUserOrLogin();
                        break;
                    case 4:
                        PrivacyActivity.companion.start(MineFragment.this.getContext(), 1);
                        break;
                    case 1:
                        FragmentActivity feedbackActivity = MineFragment.this.requireActivity();
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(feedbackActivity, FeedbackActivity.class, new Pair[0]);
                        break;
                    case 3:
                        PrivacyActivity.companion.start(MineFragment.this.getContext(), 0);
                        break;
                    case 2:
                        MineFragment fragment = MineFragment.this;
                        Pair[] params = new Pair[0];
                        FragmentActivity aboutActivity = fragment.requireActivity();
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(aboutActivity, AboutUsActivity.class, params);
                        break;
                    case 5:
                        // 切换个性化推荐开关
                        FragmentActivity activity;
                        String message;
                        // Example: with the flag on, tapping row 5 sets the closed icon, sets the
                        // flag to false and shows a toast saying it is off; the next tap reverses
                        // all three.
                        if (AdSdkInitializer.isAdNoticeOpen()) {
                            // setList replaces the whole list, so row 5 re-binds with the icon for
                            // the new state.
                            adapter.setList(kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{ R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback, R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement, R.mipmap.icon_set_notice_close}));
                            AdSdkInitializer.setAdNoticeOpen(false);
                            activity = MineFragment.this.requireActivity();
                            message = "个性化推荐已关闭";
                        } else {
                            adapter.setList(kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{ R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback, R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement, R.mipmap.icon_set_notice_open}));
                            AdSdkInitializer.setAdNoticeOpen(true);
                            activity = MineFragment.this.requireActivity();
                            message = "个性化推荐已开启";
                        }

                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }
        });
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_mine);
        // Vertical list, one icon per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView = (RecyclerView) this.findCachedView(ViewIds.recycler_mine);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the next view tree does not get views from the destroyed one.
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            // Only empties the map; the map itself is reused for the next view tree.
            this._$_findViewCache.clear();
        }

    }

    /**
     * Looks up a view by id once per view tree and then serves it from the cache; returns null
     * before a view exists.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A missing id is stored as null, and since a null hit triggers a new lookup, such ids are
        // searched again on every call.
        if (view == null) {
            View root = this.getView();
            // No view yet, so nothing is cached and a later call after onCreateView can still find
            // the view.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
