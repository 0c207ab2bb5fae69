/*
 * Click handler for the title bar's left arrow; it passes the left button and false to
 * NavTitleBar.handleArrowClick, where the right arrow passes true.
 */
package com.syravio.android.simple.page;

import android.view.View;

class LeftArrowClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  LeftArrowClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    this.titleBar.handleArrowClick(this.titleBar.leftArrowButton, false);
  }
}
