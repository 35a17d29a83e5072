/*
 * Entry screen that shows the privacy prompt when PrivacyDialog asks for it and moves on to
 * LauncherActivity once it is accepted; declining just closes this screen.
 */
package com.zendetix.photograph.translate.activity;

import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {

            // Without a pending privacy prompt the launcher opens right away
            if (PrivacyDialog.showPrivacy(this,  new PrivacyDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // Accepting opens the launcher and finishes this screen, so Back does not
                    // return to it.
                    AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                    finish();

                }

                @Override
                public void onNegtiveClick() {
                    // Declining only finishes this screen and never opens the launcher.
                    finish();
                }
            })){

            }else{
                AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
                finish();
            }

    }


}
