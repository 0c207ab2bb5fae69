package com.syravio.android.simple.page;

/**
 * The favourite button's pressed look while focused, as NavButtonTouchListener shows it while touched.
 */
class NavButtonFocusListener
  extends PressedBackground
{
  NavButtonFocusListener(NavTitleBar navTitleBar)
  {
    super(navTitleBar, "tzt_navbardownleftbg", "tzt_navbarleftbg");
  }
}
