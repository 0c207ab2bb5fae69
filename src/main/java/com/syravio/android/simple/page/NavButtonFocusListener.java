package com.syravio.android.simple.page;

import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * The favourite button shows its pressed background while it has focus, like NavButtonTouchListener.
 */
class NavButtonFocusListener
  implements View.OnFocusChangeListener
{
  final NavTitleBar titleBar;

  NavButtonFocusListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), hasFocus ? "tzt_navbardownleftbg" : "tzt_navbarleftbg"));
  }
}
