package com.syravio.android.simple.page;

import android.view.MotionEvent;
import android.view.View;

import com.syravio.android.simple.app.StringUtils;

/**
 * Shows a title-bar button's pressed background while it is touched or focused and its normal
 * one after. Returning false from onTouch lets the click listener still fire.
 */
class PressedBackground
  implements View.OnTouchListener, View.OnFocusChangeListener
{
  final NavTitleBar titleBar;
  final String pressed;
  final String normal;

  PressedBackground(NavTitleBar navTitleBar, String pressed, String normal)
  {
    this.titleBar = navTitleBar;
    this.pressed = pressed;
    this.normal = normal;
  }

  @Override
  public boolean onTouch(View v, MotionEvent e)
  {
    // DOWN and MOVE show pressed; UP and CANCEL restore.
    switch (e.getAction()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      show(v, true);
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      show(v, false);
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    show(v, hasFocus);
  }

  void show(View v, boolean down)
  {
    v.setBackgroundResource(StringUtils.getResId(this.titleBar.getContext(), down ? this.pressed : this.normal));
  }
}
