package com.syravio.android.simple.page;

import android.view.MotionEvent;
import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * The title area shows a pressed background while touched and none after. Returning false lets
 * the click listener still fire.
 */
class TitleTouchListener
  implements View.OnTouchListener
{
  final NavTitleBar titleBar;

  TitleTouchListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public boolean onTouch(View v, MotionEvent e)
  {
    if ((e.getAction() == MotionEvent.ACTION_DOWN) || (e.getAction() == MotionEvent.ACTION_MOVE))
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbardownleftbg"));
    else if ((e.getAction() == MotionEvent.ACTION_UP) || (e.getAction() == MotionEvent.ACTION_CANCEL))
      v.setBackgroundResource(0);
    return false;
  }
}
