package com.syravio.android.simple.page;

/**
 * The back button's pressed look while touched.
 */
class BackTouchListener
  extends PressedBackground
{
  BackTouchListener(NavTitleBar navTitleBar)
  {
    super(navTitleBar, "tzt_navbarbackbg_down", "tzt_navbarbackbg");
  }
}
