package com.syravio.android.simple.base;

import java.util.LinkedList;

/**
 * One row of a list screen as QuoteListAdapter shows it. Which fields a row uses depends on the
 * adapter's view type.
 */
public class QuoteItem
{
  public String text1 = "";
  public String text2 = "";
  public String text3 = "";
  public String text4 = "";
  public String text5 = "";
  public int color1 = -1;
  public int color2 = -1;
  public int color3 = -1;
  public int color4 = -1;
  public int color5 = -1;
  public int width1;
  public int width2;
  public int width3;
  public int width4;
  public int width5;
  public float textSize = 16;
  public float subTextSize = 12;
  public int height;
  public int paddingLeft;
  public int iconRes;
  public int arrowRes;
  public int backgroundRes;
  public int backgroundColor = -15066598;
  /** "0" a full quote row, "1" a row without its middle column (pad quote rows). */
  public String rowType = "0";
  public int stockType;
  public boolean hasChildren;
  public boolean expanded;
  public boolean selected;
  public LinkedList children;
  public Object childTag;
}
