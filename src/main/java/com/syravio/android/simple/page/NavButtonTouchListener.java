/*
 * Touch handler for the title bar's labelled search button that swaps its background between a
 * pressed and a normal drawable, each looked up by name through StringUtils.getResId.
 */
package com.syravio.android.simple.page;

import android.view.MotionEvent;
import android.view.View;

import com.syravio.android.simple.app.StringUtils;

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
    // DOWN and MOVE show pressed; UP and CANCEL restore. Other actions leave the background as it
    // is.
    case MotionEvent.ACTION_DOWN:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbardownleftbg"));
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbarleftbg"));
      break;
    case MotionEvent.ACTION_MOVE:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_navbardownleftbg"));
      break;
    default:
      break;
    }
    // Returning false leaves the event unconsumed, so the button's own press handling and its
    // click listener still run.
    return false;
  }
}
