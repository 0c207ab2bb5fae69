package com.syravio.android.simple.page;

/**
 * The back button's pressed look while focused.
 */
class BackFocusListener
  extends PressedBackground
{
  BackFocusListener(NavTitleBar navTitleBar)
  {
    super(navTitleBar, "tzt_navbarbackbg_down", "tzt_navbarbackbg");
  }
}
