package com.syravio.android.simple.page;

import android.view.View;

class BackClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  BackClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    // Ignored while the page waits for an answer; otherwise the page goes back (a web page steps
    // through its own history first).
    if (!this.titleBar.host.isBusy(this.titleBar.parent))
      ((com.syravio.android.simple.base.BasePage)this.titleBar.getCurrentPage()).goBack();
  }
}
