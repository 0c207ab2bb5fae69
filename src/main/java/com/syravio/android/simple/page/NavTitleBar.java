/*
 * Builds a horizontal navigation bar for a page frame and keeps it in step with whichever page is
 * active there. buildLayout creates the child views and wires the listener classes, which call
 * back into this object. updateLayout must run after buildLayout, since it reads those views; it
 * shows, hides or relabels them by the active page id and AppConfig.settings.clientType. setTitle
 * splits an optional subtitle out of the title for updateLayout to draw, and the action methods
 * read the frame's content view, unwrapping a MyScrollView to its inner view first.
 */
package com.syravio.android.simple.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.MyScrollView;
import com.syravio.android.simple.app.PhoneViewGroup;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.ViewGroupBase;
import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.PageContent;
import com.syravio.android.simple.base.PageListener;
import com.syravio.android.simple.sector.SectorGridView;
import com.syravio.android.simple.sector.SectorListView;
import com.syravio.android.simple.tool.ImageHolder;
import com.syravio.android.simple.tool.Logger;
import com.syravio.android.simple.ui.StockListView;

public class NavTitleBar extends BasePage
{
  public String code;
  public String title;
  public String subtitle;

  public LinearLayout titleContainer;
  public LinearLayout navBar;
  public ImageView titleImage;
  public Button backButton;
  public ImageView logoView;
  public TextView titleView;
  public TextView subtitleView;
  public ImageView editIcon;
  public Button searchButton;
  public Button leftArrowButton;
  public Button editButton;
  public Button rightArrowButton;
  public int pageType;
  /**
   * Widths of the back and search buttons, derived in buildLayout from their images scaled to the
   * icon size.
   */
  public int backButtonWidth;
  public int searchWidth;
  /**
   * A scaled 61 until buildLayout replaces it with half the combined back and search widths;
   * calcTitleWidth reserves it on each side of the title.
   */
  public int sideWidth = host.scale(61);
  public boolean ready = false;

  /**
   * Acts on the active page id: 1107 does nothing, the listed stock page ids save a favourite
   * instead of navigating, 1946 first records itself in PARAM_PAGETYPE_WST, and every other id
   * switches the content to page 1107.
   */
  public void return2Home()
  {
    int pageType = getPageType();

    View content = ((PhoneViewGroup)this.parent).contentView;
    // Pages inside a scroll view are reached through its inner view; the same unwrapping recurs in
    // the methods below.
    if ((content instanceof MyScrollView)) content = ((MyScrollView)content).innerView;
    if (content == null) {
      return;
    }
    StringUtils.getParam("PARAM_PAGETYPE_WST", true);
    switch (pageType) {
    case 1107:
      return;
    case 1152:
    case 1153:
    case 1634:
    case 1635:
    case 1636:
      PageContent currentPage = getCurrentPage();
      // Even with a matching id, saveFavorite only runs from a StockInfoPage or StockSwitchPage.
      if ((currentPage != null) && 
        ((currentPage instanceof StockInfoPage) || (currentPage instanceof StockSwitchPage))) {
        saveFavorite();
      }
      return;
    case 1946:
      StringUtils.setParam("PARAM_PAGETYPE_WST", "1946");
      break;
    }
    ((PageContent)content).changePage(1107, true);
  }

  /**
   * Opens page 1610 as a pop-up list placed below the title bar in this frame.
   */
  public void openStockList()
  {
    View currentPage = ((PhoneViewGroup)this.parent).contentView;
    if ((currentPage instanceof MyScrollView)) currentPage = ((MyScrollView)currentPage).innerView;
    // Nothing opens when there is no content or the content page's state type is already 1610.
    if ((currentPage == null) || (((currentPage instanceof BasePage)) && (((BasePage)currentPage).state.type == 1610))) {
      return;
    }
    int iconSize = getIconSize();
    int top = host.getTopOffset() + iconSize;
    int width = AppConfig.getColumnWidth() * 3;
    int listBottom = host.scale(41) * 11 + top;
    // Caps the list at the frame height: with scale(41)=41 and top=100 the list wants 100+451=551,
    // and a frame 400 high caps bottom at 500.
    int bottom = listBottom > host.findFrame(this.parent).metrics.getHeight() + top ? host.findFrame(this.parent).metrics.getHeight() + top : listBottom;
    // The list starts at x 0 and spans three column widths.
    host.openPage(1610, null, new PageListener(0, top, width, bottom), host.findFrame(this.parent));
  }

  /**
   * Puts the stock detail string from PARAM_STOCKDETAIL_CONTENT in front of the stored user stock
   * text; an empty string does nothing, and text that already contains it only shows message 941
   * and saves nothing.
   */
  public void saveFavorite()
  {
    String stockDetailContent = StringUtils.getParam("PARAM_STOCKDETAIL_CONTENT", false);
    if (StringUtils.isEmpty(stockDetailContent)) return;
    String userstock = host.getUserStocks();
    if (userstock.indexOf(stockDetailContent) >= 0)
    {
      showMessage(941, "", "收藏重复", 3);
    } else {
      int rowCount = RequestPacket.countRows(userstock, 13);
      // Below 50 rows the new entry is simply put in front of the stored text.
      if (rowCount < 50) stockDetailContent = stockDetailContent + userstock;
      else {
        // At 50 or more rows the list is rebuilt from its parsed rows, dropping the last: with 50
        // rows the loop copies rows 0 to 48, so the saved list holds the new entry plus 49 rows.
        this.state.data = RequestPacket.splitRows(userstock, rowCount);
        for (int i = 0; i < rowCount - 1; i++) {
          for (int j = 0; j < this.state.data[i].length; j++)
            stockDetailContent = stockDetailContent + this.state.data[i][j] + "|";
          // Each field ends with a '|', so a row of six fields gets two more empty fields from the
          // extra '||'.
          if (this.state.data[i].length == 6)
            stockDetailContent = stockDetailContent + "||";
          stockDetailContent = stockDetailContent + "\r\n";
        }
      }
      // The combined text replaces the stored list before the success message is shown.
      host.setUserStocks(stockDetailContent);

      showMessage(941, "", "收藏成功", 1);
    }
  }

  /**
   * Active page id of this bar's frame, or 0 when no page is active.
   */
  public int getPageType() {
    PageContent currentPage = host.findFrame(this.parent).getActivePage(null);
    return currentPage != null ? currentPage.getPageId() : 0;
  }
  public PageContent getCurrentPage() {
    return host.findFrame(this.parent).getActivePage(null);
  }
  public void clearTitle() {
    this.code = "";
    this.title = "";
    this.subtitle = "";
  }

  public NavTitleBar(Activity context, View parent, int id, PageListener action)
  {
    super(context, parent, action, id, false);

    // state.type records the id as well as handing it to BasePage.
    this.state.type = id;
  }

  /**
   * Screen width minus the search width and titleOffset, less the edit icon and right arrow widths
   * when each is visible; an exception while reading them keeps the width computed so far.
   */
  public int computeTitleWidth()
  {
    int ret = getScreenWidth() - this.searchWidth - this.titleOffset;
    try {
      if ((this.editIcon != null) && (this.editIcon.getVisibility() == View.VISIBLE)) {
        ret -= this.editIcon.getWidth();
      }
      if ((this.rightArrowButton != null) && (this.rightArrowButton.getVisibility() == View.VISIBLE))
        ret -= this.rightArrowButton.getWidth();
    }
    catch (Exception e) {
    }
    return ret;
  }

  public void refreshCurrentPage() {
    int pageType = getPageType();

    View content = ((PhoneViewGroup)this.parent).contentView;
    if ((content instanceof MyScrollView)) content = ((MyScrollView)content).innerView;
    if (content == null) {
      return;
    }
    // Page 1000 is reloaded by changing to itself, except for client 1600 with showBackOnHome,
    // which refreshes like every other page.
    switch (pageType) {
    case 1000:
      if ((AppConfig.settings.clientType == 1600) && (AppConfig.settings.showBackOnHome)) {
        ((PageContent)content).refresh();
      }
      else
        ((PageContent)content).changePage(pageType, true);
      break;
    default:
      ((PageContent)content).refresh();
    }
  }

  /**
   * Ignored when the arrow is not visible or the host is busy for this frame; a StockSwitchPage
   * pages through its own content, and any other page goes to switchStock, which acts only on
   * sector and stock lists.
   */
  public void handleArrowClick(Button arrow, boolean next)
  {
    if ((arrow == null) || (arrow.getVisibility() != View.VISIBLE)) return;
    if (host.isBusy(this.parent)) return;

    View content = ((PhoneViewGroup)this.parent).contentView;
    if ((content instanceof MyScrollView)) content = ((MyScrollView)content).innerView;
    if ((content instanceof StockSwitchPage))
    {
      if (next) ((StockSwitchPage)content).showNext();
      else ((StockSwitchPage)content).showPrevious();
    }
    else
      switchStock(next);
  }

  @Override
  public void setTitle(String code, String title, String subTitle)
  {
    clearTitle();
    this.code = code;
    this.title = title;
    this.subtitle = subTitle;

    // The title must not be null, since indexOf runs outside the try.
    int breakIdx = this.title.indexOf("\n");

    // A title with a line break carries its subtitle after the break
    if (breakIdx > 0)
    {
      // Title 'A\nB' becomes title 'A' and subtitle 'B', replacing any subtitle passed in; a break
      // at index 0 is not split.
      this.subtitle = this.title.substring(breakIdx + "\n".length(), this.title.length());
      this.title = this.title.substring(0, breakIdx);
    }
    try
    {
      RequestPacket reqPack = new RequestPacket();
      // Sends an empty request packet; a failure is only logged and the new title values stay.
      sendRequest(reqPack);
    } catch (Exception err) {
      Logger.log("error", Logger.describe(err));
    }
  }

  /**
   * Steps a sector list, sector grid or stock list to the next or previous row of host.sectorList,
   * whose rows hold name, code and type in columns 0 to 2. The choice is published in FormBase's
   * static sector fields and through host.setCurrentStock, the bar is retitled, and the page
   * reloads; a null sector list does nothing.
   */
  public void switchStock(boolean next)
  {
    View currentPage = ((PhoneViewGroup)this.parent).contentView;
    if ((currentPage instanceof MyScrollView)) currentPage = ((MyScrollView)currentPage).innerView;
    if (currentPage == null) return;
    if (!(currentPage instanceof SectorListView)) if (!(currentPage instanceof StockListView)) if (!(currentPage instanceof SectorGridView)) return;

    try
    {
      // When the current sector name is empty or not found, idx stays 0 and the first sector is
      // chosen.
      int idx = 0;
      if (host.sectorList != null) {
        if (!StringUtils.isEmpty(FormBase.sectorName)) {
          String sectorName = FormBase.sectorName.trim();
          for (int i = 0; i < host.sectorList.length; i++) {
            if (!sectorName.equals(host.sectorList[i][0].trim())) continue;
            // Step to the neighbouring sector, wrapping around at both ends
            if (next) {
              // With three sectors, next from index 2 wraps to 0 and previous from index 0 wraps
              // to 2.
              if (i < host.sectorList.length - 1) idx = i + 1; else idx = 0;
            } else {
              if (i > 0) idx = i - 1; else idx = host.sectorList.length - 1;
            }
            break;
          }
        }

        if ((idx >= host.sectorList.length) || (idx < 0)) {
          idx = 0;
        }
        if (idx < 0) return;
        FormBase.sectorName = host.sectorList[idx][0];
        FormBase.sectorCode = host.sectorList[idx][1];
        // Only the part after the first dot is kept, so a code 'X.123' becomes '123'.
        if (FormBase.sectorCode.indexOf(".") >= 0) {
          FormBase.sectorCode = FormBase.sectorCode.substring(FormBase.sectorCode.indexOf(".") + 1, FormBase.sectorCode.length());
        }
        FormBase.sectorType = StringUtils.parseInt(host.sectorList[idx][2]);
        host.setCurrentStock(new StockEntry(FormBase.sectorCode, FormBase.sectorName, FormBase.sectorType));

        // Code and name joined by a line break become title and subtitle through setTitle.
        setTitle("", FormBase.sectorCode + "\n" + FormBase.sectorName, "");
        ((PageContent)currentPage).reload(false);
        redraw();
      }
    } catch (Exception err) {
      // Any failure discards the sector list, so later calls do nothing until it is set again.
      host.sectorList = null;
    }
  }

  /**
   * Re-applies the bar's look for the active page id. The first switch picks the left-side
   * controls and the edit icon, the second sets the search button and overrides what the first
   * gave it, then the arrows are set and relayout runs.
   */
  @Override
  public void updateLayout(int uMsg)
  {
    // With no subtitle the title alone is drawn two sizes larger and bold; otherwise it uses the
    // normal text size and the subtitle shows in the small size.
    if (StringUtils.isEmpty(this.subtitle)) {
      this.titleView.setTextSize(host.textSize + 2);

      this.titleView.setText(this.title);

      this.titleView.getPaint().setFakeBoldText(true);
      this.subtitleView.setVisibility(View.GONE);
    } else {
      this.titleView.setText(this.title);
      this.titleView.setTextSize(host.textSize);

      this.subtitleView.setVisibility(View.VISIBLE);
      this.subtitleView.setTextSize(host.smallTextSize);
      this.subtitleView.setText(this.subtitle);
    }

    int iLeft = this.sideWidth;
    this.pageType = getPageType();
    // Edit button hidden and search invisible unless a case below shows them.
    this.editButton.setVisibility(View.GONE);
    this.searchButton.setVisibility(View.INVISIBLE);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.titleContainer.getLayoutParams();
    params.width = calcTitleWidth(iLeft);
    this.titleContainer.setLayoutParams(params);
    switch (this.pageType) {
    case 1000:
      // On page 1000, client types 1500 to 1599 show the title image in place of the title text,
      // and 2200 to 2299 hide the back button while keeping the logo's space.
      if ((AppConfig.settings.clientType >= 1500) && (AppConfig.settings.clientType < 1600))
      {
        this.titleImage.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.INVISIBLE);

        this.logoView.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
      } else if ((AppConfig.settings.clientType >= 2200) && (AppConfig.settings.clientType < 2300))
      {
        this.titleImage.setVisibility(View.GONE);
        this.backButton.setVisibility(View.GONE);
        this.logoView.setVisibility(View.INVISIBLE);

        this.searchButton.setVisibility(View.INVISIBLE);
      } else if ((AppConfig.settings.clientType == 1600) && (AppConfig.settings.showBackOnHome)) {
        this.titleImage.setVisibility(View.GONE);
        this.logoView.setVisibility(View.GONE);

        this.backButton.setVisibility(View.VISIBLE);
      } else {
        this.titleImage.setVisibility(View.GONE);
        this.logoView.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.GONE);
      }
      this.editIcon.setVisibility(View.GONE);
      break;
    case 1001:
    case 1022:
    case 1023:
    case 1516:
      this.titleView.setVisibility(View.VISIBLE);
      this.titleImage.setVisibility(View.GONE);

      this.logoView.setVisibility(View.GONE);

      this.backButton.setVisibility(View.VISIBLE);
      this.backButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_navbarbackbg"));
      this.backButton.setText(" 返回");

      this.editIcon.setVisibility(View.VISIBLE);

      // These pages show the edit icon, so the title gives up the search width but gains two arrow
      // widths: 310 - 50 + 2 * 30 = 320.
      params.width = (calcTitleWidth(iLeft) - this.searchWidth + this.rightArrowButton.getWidth() * 2);
      this.titleContainer.setLayoutParams(params);
      this.searchButton.setVisibility(View.VISIBLE);
      this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlesearch"));
      this.searchButton.setText("");

      break;
    case 1587:
    case 1588:
      this.titleView.setVisibility(View.VISIBLE);
      this.titleImage.setVisibility(View.GONE);

      this.logoView.setVisibility(View.GONE);

      this.backButton.setVisibility(View.VISIBLE);
      this.backButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_navbarbackbg"));
      this.backButton.setText(" 返回");

      this.editIcon.setVisibility(View.GONE);
      break;
    default:
      this.titleView.setVisibility(View.VISIBLE);
      this.titleImage.setVisibility(View.GONE);

      this.logoView.setVisibility(View.GONE);

      this.backButton.setVisibility(View.VISIBLE);
      this.backButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_navbarbackbg"));
      this.backButton.setText(" 返回");

      this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlesearch"));
      this.searchButton.setText("");

      this.editIcon.setVisibility(View.GONE);
    }

    switch (this.pageType)
    {
    case 1000:
      if ((AppConfig.settings.clientType >= 2200) && (AppConfig.settings.clientType < 2300))
      {
        break;
      }
      // Other home pages fall through to the default search button
    default:
      this.searchButton.setVisibility(View.VISIBLE);
      this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlesearch"));
      this.searchButton.setText("");

      this.searchButton.setOnTouchListener(new SearchTouchListener(this));
      this.searchButton.setOnFocusChangeListener(new SearchFocusListener(this));
      break;
    case 1107:
    case 1587:
    case 1588:
    case 1603:
      this.searchButton.setVisibility(View.INVISIBLE);
      this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlesearch"));
      break;
    case 1152:
    case 1153:
    case 1192:
    case 1200:
    case 1634:
    case 1635:
    case 1636:
      // Client 2700 hides the search button on 1200 and on 1192 (the latter through the inner
      // check); other clients give 1200 and 1192 the search icon and the other ids a text label.
      if ((AppConfig.settings.clientType == 2700) && (this.pageType == 1200)) {
        this.searchButton.setVisibility(View.INVISIBLE);
      } else {
        this.searchButton.setVisibility(View.VISIBLE);
        this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_navbarleftbg"));
        this.searchButton.setTextColor(-986896);

        if ((this.pageType == 1200) || (this.pageType == 1192)) {
          if (AppConfig.settings.clientType == 2700) {
            this.searchButton.setVisibility(View.INVISIBLE);
          } else {
            this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlesearch"));
            this.searchButton.setText("");
          }
        }
        else if ((this.pageType == 1152) || (this.pageType == 1153) || (this.pageType == 1634) || (this.pageType == 1635) || (this.pageType == 1636))
        {
          this.searchButton.setText("收藏");
        }

        // Labelled buttons use NavButtonTouchListener, which swaps to a pressed left background,
        // rather than the search touch listener.
        this.searchButton.setOnTouchListener(new NavButtonTouchListener(this));
        this.searchButton.setOnFocusChangeListener(new NavButtonFocusListener(this));
      }
      break;
    }

    View currentPage = ((PhoneViewGroup)this.parent).contentView;
    if ((currentPage instanceof MyScrollView)) currentPage = ((MyScrollView)currentPage).innerView;
    // Arrows show on sector lists, sector grids, stock lists whose sectorType the host reports as
    // a sector, and stock switch pages other than 1018.
    if (((currentPage instanceof SectorListView)) || (
      (host.isSectorType(FormBase.sectorType)) && ((currentPage instanceof StockListView))) || 
      ((currentPage instanceof SectorGridView)) || ((
      (currentPage instanceof StockSwitchPage)) && (this.pageType != 1018)))
    {
      this.rightArrowButton.setVisibility(View.VISIBLE);
      this.leftArrowButton.setVisibility(View.VISIBLE);
    } else {
      // GONE frees the arrows' room when the edit icon is visible; INVISIBLE keeps their space in
      // the row.
      if (this.editIcon.getVisibility() == View.VISIBLE) {
        this.rightArrowButton.setVisibility(View.GONE);
        this.leftArrowButton.setVisibility(View.GONE); } else {
        this.rightArrowButton.setVisibility(View.INVISIBLE);
        this.leftArrowButton.setVisibility(View.INVISIBLE);
      }
    }
    relayout();
  }
  @Override
  public void rebuild(boolean bDetail) {
    // Recreates every child view, then applies layout; bDetail is not read.
    buildLayout();

    applyLayout();
  }

  public int calcTitleWidth(int width)
  {
    // Screen width minus the side width twice and a scaled 48: a 480 screen with side 61 and
    // scale(48)=48 leaves 310.
    return getScreenWidth() - width * 2 - host.scale(48);
  }
  @Override
  public void buildLayout() {
    // Clearing first lets buildLayout run again without stacking a second bar.
    removeAllViews();
    int titleHeight = 40;
    // Bar height falls back to 40 when there is no parent frame.
    if (this.parent != null) titleHeight = ((ViewGroupBase)this.parent).navHeight.getHeight();

    ImageHolder backImg = new ImageHolder(AppConfig.appContext, StringUtils.getResId(getContext(), "tzt_navbarbackbg"));

    ImageHolder searchImg = new ImageHolder(AppConfig.appContext, StringUtils.getResId(getContext(), "tzt_titlesearch"));

    if (backImg != null) {
      // An image taller than the icon size is scaled down keeping its aspect: icon size 40 and a
      // 60x80 image give width 30; smaller images keep their own width.
      if (backImg.getHeight() > getIconSize())
        this.backButtonWidth = (getIconSize() * backImg.getWidth() / backImg.getHeight());
      else this.backButtonWidth = backImg.getWidth();
    }
    if (searchImg != null) {
      if (searchImg.getHeight() > getIconSize())
        this.searchWidth = (getIconSize() * searchImg.getWidth() / searchImg.getHeight());
      else this.searchWidth = searchImg.getWidth();
    }
    // Replaces the initial side width with the average of the two button widths.
    this.sideWidth = ((this.backButtonWidth + this.searchWidth) / 2);

    this.navBar = new LinearLayout(AppConfig.appContext);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.bounds.getWidth(), titleHeight);

    this.navBar.setLayoutParams(params);
    this.navBar.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlebarbg"));
    this.navBar.setOrientation(LinearLayout.HORIZONTAL);
    // The title below sits at the bottom and the subtitle at the top, both centred horizontally;
    // the negative margin pulls the two lines together.
    this.navBar.setGravity(Gravity.CENTER);
    int titleWidth = calcTitleWidth(this.sideWidth);
    this.titleContainer = new LinearLayout(AppConfig.appContext);
    this.titleContainer.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, titleHeight));
    this.titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    this.titleContainer.setGravity(Gravity.CENTER);

    LinearLayout linearTitleArea = new LinearLayout(AppConfig.appContext);
    linearTitleArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    linearTitleArea.setOrientation(LinearLayout.VERTICAL);
    linearTitleArea.setGravity(Gravity.CENTER);
    this.titleView = createTextView("", -1, -1, -1, 3);
    this.titleView.setPadding(0, 0, 0, 0);
    this.titleView.setTextColor(-986896);
    this.titleView.setSingleLine();
    this.titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.titleView.getPaint().setFakeBoldText(true);
    this.subtitleView = createTextView("", -1, -1, -1, 3);
    this.subtitleView.setPadding(0, 0, 0, 0);
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    p.setMargins(0, -this.titleOffset, 0, 0);
    this.subtitleView.setLayoutParams(p);
    this.subtitleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    this.subtitleView.setTextColor(-6316129);

    this.subtitleView.setSingleLine();
    linearTitleArea.addView(this.titleView);
    linearTitleArea.addView(this.subtitleView);
    this.titleContainer.addView(linearTitleArea);
    this.titleContainer.setOnClickListener(new TitleClickListener(this));

    this.titleContainer.setOnTouchListener(new TitleTouchListener(this));

    this.titleImage = new ImageView(getContext());
    ImageHolder titleImg = new ImageHolder(AppConfig.appContext, "tzt_imagetitle");

    // Fit the title image height into the title area, keeping its aspect ratio
    if (titleImg.bitmap != null) {
      // Width over height times 100, by integer division: a 300x60 image gives 500; titleHeight
      // changed here only sizes the title image, as the container already has its size.
      float ratio = titleImg.getWidth() * 100 / titleImg.getHeight();
      if (titleImg.getWidth() > titleWidth) {
        // Too wide: the height that fits the title width, 200*100/500 = 40 for a 200 wide title,
        // is used only if it fits the bar.
        int h = (int)(titleWidth * 100 / ratio);
        if (h <= titleHeight) {
          titleHeight = h;
        }
      } else if (titleImg.getHeight() > titleHeight) {
        // Too tall: the bar height is kept unless the width it implies overflows the title width,
        // in which case the height is cut to fit.
        if ((int)(titleHeight * ratio / 100.0F) > titleWidth) {
          titleHeight = (int)(titleWidth * 100 / ratio);
        }
      } else {
        // An image that fits both ways keeps its own height.
        titleHeight = titleImg.getHeight();
      }

      this.titleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      this.titleImage.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, titleHeight));
      this.titleImage.setImageBitmap(titleImg.bitmap);
    }

    this.backButton = new Button(AppConfig.appContext);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(this.backButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

    buttonParams.setMargins(0, host.scale(2), 0, host.scale(2));
    this.backButton.setLayoutParams(buttonParams);
    this.backButton.setGravity(Gravity.CENTER);
    this.backButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_navbarbackbg"));
    this.backButton.setOnTouchListener(new BackTouchListener(this));
    this.backButton.setOnFocusChangeListener(new BackFocusListener(this));
    this.backButton.setTextSize(host.textSize);

    this.backButton.setText(" 返回");
    this.backButton.setTextColor(-986896);
    this.backButton.setOnClickListener(new BackClickListener(this));

    this.logoView = new ImageView(getContext());
    this.logoView.setLayoutParams(new LinearLayout.LayoutParams(this.backButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

    // Client 1600 draws the logo as a background; other clients set it as the image.
    if (AppConfig.settings.clientType == 1600) {
      this.logoView.setBackgroundResource(StringUtils.getResId(getContext(), "tztnavbarlogbg"));
    } else {
      this.logoView.setImageResource(StringUtils.getResId(getContext(), "tzt_logo"));
    }
    this.logoView.setOnClickListener(new LogoClickListener(this));

    this.editIcon = new ImageView(getContext());
    LinearLayout.LayoutParams editIconParams = new LinearLayout.LayoutParams(this.searchWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

    editIconParams.setMargins(0, host.scale(2), 0, host.scale(2));
    this.editIcon.setLayoutParams(editIconParams);
    this.editIcon.setImageResource(StringUtils.getResId(getContext(), "tzt_titleedituserstock"));
    this.editIcon.setOnClickListener(new EditStockClickListener(this));

    this.searchButton = new Button(AppConfig.appContext);
    // Two scaled units times the back image's width over height; it comes off both sides of the
    // search width and becomes its left margin.
    int offset = host.scale(2) * backImg.getWidth() / backImg.getHeight();

    LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(this.searchWidth - offset * 2, LinearLayout.LayoutParams.WRAP_CONTENT);

    searchParams.setMargins(offset, host.scale(2), host.scale(2), host.scale(2));
    this.searchButton.setLayoutParams(searchParams);
    this.searchButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_titlesearch"));
    this.searchButton.setGravity(Gravity.CENTER);
    this.searchButton.setOnClickListener(new SearchClickListener(this));

    this.rightArrowButton = new Button(AppConfig.appContext);
    // Both arrows share this params object, just as the edit and back buttons share buttonParams;
    // changing one changes the other.
    LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(host.scale(25), host.scale(40));
    this.rightArrowButton.setLayoutParams(arrowParams);
    this.rightArrowButton.setGravity(Gravity.CENTER);
    this.rightArrowButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_rightarrow"));
    this.rightArrowButton.setOnClickListener(new RightArrowClickListener(this));

    this.leftArrowButton = new Button(AppConfig.appContext);
    this.leftArrowButton.setLayoutParams(arrowParams);
    this.leftArrowButton.setGravity(Gravity.CENTER);
    this.leftArrowButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_leftarrow"));
    this.leftArrowButton.setOnClickListener(new LeftArrowClickListener(this));

    this.editButton = new Button(AppConfig.appContext);
    this.editButton.setLayoutParams(buttonParams);
    this.editButton.setTextColor(-986896);
    this.editButton.setGravity(Gravity.CENTER);
    this.editButton.setBackgroundResource(StringUtils.getResId(getContext(), "tzt_userstockeditbg"));
    this.editButton.setOnClickListener(new EditButtonClickListener(this));

    // Child order sets left-to-right position; the title image joins the row only for client types
    // 1500 to 1599.
    this.navBar.addView(this.logoView);
    this.navBar.addView(this.backButton);
    this.navBar.addView(this.leftArrowButton);
    if ((AppConfig.settings.clientType >= 1500) && (AppConfig.settings.clientType < 1600)) {
      this.navBar.addView(this.titleImage);
    }
    this.navBar.addView(this.titleContainer);
    this.navBar.addView(this.rightArrowButton);
    this.navBar.addView(this.editIcon);
    this.navBar.addView(this.searchButton);
    this.navBar.addView(this.editButton);
    addView(this.navBar);
  }

  @Override
  public void updateTextSize() {
    // Only the title and back button are resized, with the title at the no-subtitle size that
    // updateLayout uses.
    this.titleView.setTextSize(host.textSize + 2);

    this.backButton.setTextSize(host.textSize);
  }
}
