/*
 * Click handler for the title bar's right arrow; it passes the right button and true to
 * NavTitleBar.handleArrowClick, where the left arrow passes false.
 */
package com.syravio.android.simple.page;

import android.view.View;

class RightArrowClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  RightArrowClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    this.titleBar.handleArrowClick(this.titleBar.rightArrowButton, true);
  }
}
