package com.syravio.android.simple.page;

/**
 * The search button's pressed look while touched.
 */
class SearchTouchListener
  extends PressedBackground
{
  SearchTouchListener(NavTitleBar navTitleBar)
  {
    super(navTitleBar, "tzt_titlesearch_down", "tzt_titlesearch");
  }
}
