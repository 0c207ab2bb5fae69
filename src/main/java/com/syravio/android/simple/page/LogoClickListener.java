/*
 * Click handler for the title bar's logo: client type 2700 opens the stock list pop-up, client
 * type 1600 switches the active page to 1017, and other client types do nothing.
 */
package com.syravio.android.simple.page;

import android.view.View;

import com.syravio.android.simple.app.AppConfig;

class LogoClickListener
  implements View.OnClickListener
{
  final NavTitleBar titleBar;

  LogoClickListener(NavTitleBar navTitleBar)
  {
    this.titleBar = navTitleBar;
  }

  @Override
  public void onClick(View v)
  {
    if (AppConfig.settings.clientType == 2700) {
      this.titleBar.openStockList();
    }
    else if (AppConfig.settings.clientType == 1600)
      this.titleBar.host.findFrame(this.titleBar.parent).getActivePage(null).changePage(1017, true);
  }
}
