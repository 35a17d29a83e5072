/*
 * Butter Knife binding that finds the splash container FrameLayout in the source view and assigns
 * it to LauncherActivity.mSplashContainer.
 */
package com.zendetix.photograph.translate.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendetix.photograph.translate.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    // Butter Knife throws if the view is missing or is not a FrameLayout, so the layout must
    // contain splash_container.
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
