package com.syravio.android.simple.page;

import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * The back button shows its pressed background while it has focus.
 */
class BackFocusListener
  implements View.OnFocusChangeListener
{
  final NavTitleBar titleBar;

  BackFocusListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), hasFocus ? "tzt_navbarbackbg_down" : "tzt_navbarbackbg"));
  }
}
