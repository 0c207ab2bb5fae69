package com.syravio.android.simple.page;

import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * The search button shows its pressed background while it has focus.
 */
class SearchFocusListener
  implements View.OnFocusChangeListener
{
  final NavTitleBar titleBar;

  SearchFocusListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), hasFocus ? "tzt_titlesearch_down" : "tzt_titlesearch"));
  }
}
