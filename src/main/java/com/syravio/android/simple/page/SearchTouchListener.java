package com.syravio.android.simple.page;

import android.view.MotionEvent;
import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * Swaps the search button background to show it pressed. Returning false lets the click listener still fire.
 */
class SearchTouchListener
  implements View.OnTouchListener
{
  final NavTitleBar titleBar;

  SearchTouchListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public boolean onTouch(View v, MotionEvent e)
  {
    // DOWN and MOVE show pressed; UP and CANCEL restore.
    switch (e.getAction()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_titlesearch_down"));
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), "tzt_titlesearch"));
      break;
    default:
      break;
    }
    return false;
  }
}
