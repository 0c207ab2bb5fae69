package com.syravio.android.simple.page;

import android.view.View;

class EditButtonClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  EditButtonClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    // Switches the active page to the user stock editor 1518, like the edit icon.
    this.titleBar.host.findFrame(this.titleBar.parent).getActivePage(null).changePage(1518, true);
  }
}
