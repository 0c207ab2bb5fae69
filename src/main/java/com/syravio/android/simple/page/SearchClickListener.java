/*
 * Click handler for the title bar's search button; it runs return2Home unless the host reports
 * this bar's frame busy.
 */
package com.syravio.android.simple.page;

import android.view.View;

class SearchClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  SearchClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    if (!this.titleBar.host.isBusy(this.titleBar.parent))
      this.titleBar.return2Home();
  }
}
