package com.syravio.android.simple.page;

/**
 * The search button's pressed look while focused.
 */
class SearchFocusListener
  extends PressedBackground
{
  SearchFocusListener(NavTitleBar navTitleBar)
  {
    super(navTitleBar, "tzt_titlesearch_down", "tzt_titlesearch");
  }
}
