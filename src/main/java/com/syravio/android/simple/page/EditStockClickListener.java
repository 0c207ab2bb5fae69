/*
 * Click handler for the title bar's edit icon that switches the frame's active page to page 1518.
 */
package com.syravio.android.simple.page;

import android.view.View;

class EditStockClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  EditStockClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    this.titleBar.host.findFrame(this.titleBar.parent).getActivePage(null).changePage(1518, true);
  }
}
