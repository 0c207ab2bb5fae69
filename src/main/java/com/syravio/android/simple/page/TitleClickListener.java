/*
 * Click handler for the title bar's title view; it only forwards to
 * NavTitleBar.refreshCurrentPage.
 */
package com.syravio.android.simple.page;

import android.view.View;

class TitleClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  TitleClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    // Tapping the title refreshes the page shown.
    this.titleBar.refreshCurrentPage();
  }
}
