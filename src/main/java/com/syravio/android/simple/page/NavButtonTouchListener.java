package com.syravio.android.simple.page;

import android.view.MotionEvent;
import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * Swaps the favorite button background to show it pressed. Returning false lets the click listener
 * still fire.
 */
class NavButtonTouchListener
  implements View.OnTouchListener
{
  final NavTitleBar titleBar;

  NavButtonTouchListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public boolean onTouch(View v, MotionEvent e)
  {
    switch (e.getAction()) {
    // 0 is DOWN and 2 is MOVE, which show pressed; 1 is UP and 3 is CANCEL, which restore. Other
    // actions leave the background as it is.
    case 0:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbardownleftbg"));
      break;
    case 1:
    case 3:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbarleftbg"));
      break;
    case 2:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbardownleftbg"));
      break;
    default:
      break;
    }
    return false;
  }
}
