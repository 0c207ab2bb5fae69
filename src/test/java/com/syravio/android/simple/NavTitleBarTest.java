/*
 * Robolectric tests of NavTitleBar on FormBase: each starts the activity at a page through the
 * "page" extra, then taps bar buttons, list rows or the title. They check the active page, which
 * bar parts are shown, and the shared FormBase, AppConfig and StringUtils state. Helpers reach the
 * current page through form.frame.getActivePage, fake list taps with performItemClick, send raw
 * touch events, and read a background's source resource id through shadows. Several tests change
 * AppConfig.settings.clientType or showBackOnHome to switch the bar's home layout.
 */
package com.syravio.android.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.BasePage;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.page.NavTitleBar;
import com.syravio.android.simple.ui.ListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title bar's jobs, tapped from the start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NavTitleBarTest {
	private FormBase form;
	private NavTitleBar bar;

	private void start(int page) {
		form = Robolectric.buildActivity(FormBase.class, new Intent().putExtra("page", page)).setup().get();
		bar = form.titleBar;
	}

	private BasePage page() {
		return (BasePage) form.frame.getActivePage(null);
	}

	private void tapRow(int position) {
		ListPage list = (ListPage) page();
		// Goes through ListPage.onItemClick, so the row reaches the page's onItemChosen with its
		// position; the id passed is the position too.
		list.listView.performItemClick(list.listView.getChildAt(position), position, position);
	}

	private static void touch(View v, int action) {
		// One event at (1, 1) with zero times, enough to drive the buttons' pressed handling.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private static int res(String name) {
		return StringUtils.getResId(RuntimeEnvironment.getApplication(), name);
	}

	private static int background(View v) {
		// Compares the resource a background drawable was created from, not the drawable object.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void pageChangeRetitlesBarAndShowsItsButtons() {
		start(1000);
		// On 1002 the bar shows the sector code as title and its name as subtitle, from the
		// two-line page title.
		tapRow(1); // 创业板
		assertEquals(1002, page().getPageId());
		// Back and right arrow both appear on the sector list.
		assertEquals("1203", bar.titleView.getText().toString());
		assertEquals("创业板", bar.subtitleView.getText().toString());
		assertEquals(View.VISIBLE, bar.backButton.getVisibility());
		assertEquals(View.VISIBLE, bar.rightArrowButton.getVisibility());
		// The user list shows edit and search but hides the right arrow.
		form.changePage(1001, true);
		assertEquals(View.VISIBLE, bar.editIcon.getVisibility());
		assertEquals(View.VISIBLE, bar.searchButton.getVisibility());
		assertEquals(View.GONE, bar.rightArrowButton.getVisibility());
		form.changePage(1152, true);
		// On the stock page the search button turns into the favourite button.
		assertEquals("收藏", bar.searchButton.getText().toString());
		form.setTextSize(20);
		// The title is two sizes above the set text size: 20 gives 22.
		assertEquals(22f, bar.titleView.getTextSize(), 0.01f);
	}

	@Test
	public void homeBarFollowsClientType() {
		start(1000);
		// updateLayout(0) rereads the client type, so each setting's visibilities show at once.
		AppConfig.settings.clientType = 1500;
		bar.updateLayout(0);
		assertEquals(View.VISIBLE, bar.titleImage.getVisibility());
		assertEquals(View.GONE, bar.titleView.getVisibility());
		AppConfig.settings.clientType = 2200;
		bar.updateLayout(0);
		assertEquals(View.INVISIBLE, bar.logoView.getVisibility());
		assertEquals(View.GONE, bar.backButton.getVisibility());
		assertEquals(View.INVISIBLE, bar.searchButton.getVisibility());
		AppConfig.settings.clientType = 1600;
		AppConfig.settings.showBackOnHome = true;
		bar.updateLayout(0);
		assertEquals(View.VISIBLE, bar.backButton.getVisibility());
		assertEquals(View.GONE, bar.logoView.getVisibility());
	}

	@Test
	public void searchOpensStockSearchExceptWhenBusyOrThere() {
		start(1000);
		// While the page is requesting, search stays on the current page.
		page().requesting = true;
		bar.searchButton.performClick();
		assertEquals(1000, page().getPageId());
		page().requesting = false;
		bar.searchButton.performClick();
		BasePage search = page();
		assertEquals(1107, search.getPageId());
		// Search on the search page keeps the same page object.
		bar.searchButton.performClick();
		assertSame(search, page());
		// Coming from 1946, search stores "1946" in PARAM_PAGETYPE_WST before opening 1107.
		form.changePage(1946, true);
		bar.searchButton.performClick();
		assertEquals("1946", StringUtils.getParam("PARAM_PAGETYPE_WST", false));
		assertEquals(1107, page().getPageId());
	}

	@Test
	public void favouriteKeepsShownStockAtTopOfUserList() {
		start(1107);
		tapRow(1); // 600036 招商银行 opens 1152
		assertEquals(1152, page().getPageId());
		bar.searchButton.performClick();
		// A stock already in the list is not added twice; the second tap reports a duplicate.
		assertEquals("收藏成功", lastMessage());
		bar.searchButton.performClick();
		assertEquals("收藏重复", lastMessage());
		// Reloading from storage shows the favourite was saved at the top.
		AppConfig.userStocks.clear();
		AppConfig.getInstance().loadSelfStockList();
		assertEquals("600036", AppConfig.userStocks.get(0).code);
		form.changePage(1001, true);
		assertEquals("招商银行  600036", ((ListPage) page()).items.get(0).text1);
	}

	@Test
	public void favouriteCapsListAtFiftyRowsAndTitleSplits() {
		start(1000);
		StringBuilder rows = new StringBuilder();
		// Fifty rows with codes 100000 to 100049, the list's full size.
		for (int i = 0; i < 50; i++) {
			rows.append(100000 + i).append("|S").append(i).append("|1|\r\n");
		}
		form.setUserStocks(rows.toString());
		StringUtils.setParam("PARAM_STOCKDETAIL_CONTENT", "600000|浦发银行|4353|\r\n");
		// The new favourite goes first and the last row drops out: 100049 leaves, 100048 moves to
		// index 49.
		bar.saveFavorite();
		assertEquals(50, AppConfig.userStocks.size());
		assertEquals("600000", AppConfig.userStocks.get(0).code);
		assertEquals("100048", AppConfig.userStocks.get(49).code);
		// A title with an inner newline splits into title and subtitle, and the third argument is
		// not used.
		bar.setTitle("", "AB\nCD", "x");
		assertEquals("AB", bar.title);
		assertEquals("CD", bar.subtitle);
		// A leading newline gives no split, so the whole text stays the title and the third
		// argument becomes the subtitle.
		bar.setTitle("", "\nAB", "x");
		assertEquals("\nAB", bar.title);
		assertEquals("x", bar.subtitle);
	}

	@Test
	public void logoOpensDropDownOnceOrNewsPage() {
		start(1000);
		// On home the logo opens the user stock list 1610 as a drop-down inside the frame.
		bar.logoView.performClick();
		BasePage drop = page();
		assertEquals(1610, drop.getPageId());
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) drop.getLayoutParams();
		// The 430 height is the 470 px frame less the 40 px top margin, since 11 × 41 = 451 would
		// end at 491.
		assertEquals(40, p.topMargin);
		assertEquals(430, p.height); // eleven 41 px rows would pass the 470 px frame
		bar.logoView.performClick();
		// A second logo tap opens no second drop-down.
		assertSame(drop, page());
		AppConfig.settings.clientType = 1600;
		// Under client type 1600 the logo opens page 1017 instead.
		bar.logoView.performClick();
		assertEquals(1017, page().getPageId());
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void dropDownIsElevenRowsHighOnTallScreens() {
		start(1000);
		bar.logoView.performClick();
		// With room for 451 px plus the margin, the drop-down gets all eleven rows.
		assertEquals(11 * 41, page().getLayoutParams().height);
	}

	@Test
	public void editIconOpensUserStockEditor() {
		start(1001);
		bar.editIcon.performClick();
		assertEquals(1518, page().getPageId());
	}

	@Test
	public void arrowsStepSectorsWrappingAndStocksOnSwitchPage() {
		start(1000);
		// From the first sector, the right arrow moves to 深证A股 and shows its code 1201; the sector
		// name also goes into FormBase.stockName.
		bar.rightArrowButton.performClick();
		assertEquals("深证A股", FormBase.sectorName);
		assertEquals("1201", bar.titleView.getText().toString());
		assertEquals("深证A股", FormBase.stockName);
		// The first left goes back to the first sector; the second wraps round to the last one.
		bar.leftArrowButton.performClick();
		bar.leftArrowButton.performClick();
		assertEquals("深证B股", FormBase.sectorName); // previous of the first is the last
		bar.rightArrowButton.performClick();
		assertEquals("上证A股", FormBase.sectorName); // next of the last is the first
		form.changePage(1002, true);
		// On a sector list the arrow also reloads the rows: 深证A股 starts with 平安银行.
		bar.rightArrowButton.performClick();
		assertEquals("平安银行", ((ListPage) page()).items.get(0).text1);
		// While requesting, the arrow leaves the sector as it is.
		page().requesting = true;
		bar.rightArrowButton.performClick();
		assertEquals("深证A股", FormBase.sectorName);
		page().requesting = false;
		// Tapping a row gives page 1634 a copy of the list, and the arrow then steps to the next
		// stock, 000002, shown as the title.
		tapRow(0);
		assertEquals(1634, page().getPageId());
		bar.rightArrowButton.performClick();
		assertEquals("000002", FormBase.stockCode);
		assertEquals("000002", bar.titleView.getText().toString());
		form.changePage(1001, true);
		// On 1001 the arrow leaves the sector unchanged.
		bar.rightArrowButton.performClick();
		assertEquals("深证A股", FormBase.sectorName);
	}

	@Test
	public void backReturnsToPreviousPage() {
		start(1000);
		tapRow(1);
		bar.backButton.performClick();
		assertEquals(1000, page().getPageId());
	}

	@Test
	public void buttonsShowPressedLookWhileTouched() {
		start(1152);
		// Pressing swaps in the "_down" background and release restores the plain one.
		touch(bar.backButton, MotionEvent.ACTION_DOWN);
		assertEquals(res("tzt_navbarbackbg_down"), background(bar.backButton));
		touch(bar.backButton, MotionEvent.ACTION_UP);
		assertEquals(res("tzt_navbarbackbg"), background(bar.backButton));
		touch(bar.searchButton, MotionEvent.ACTION_DOWN);
		assertEquals(res("tzt_navbardownleftbg"), background(bar.searchButton));
		touch(bar.searchButton, MotionEvent.ACTION_UP);
		assertEquals(res("tzt_navbarleftbg"), background(bar.searchButton));
		// Gaining focus shows the same pressed look as a touch.
		bar.backButton.getOnFocusChangeListener().onFocusChange(bar.backButton, true);
		assertEquals(res("tzt_navbarbackbg_down"), background(bar.backButton));
		form.changePage(1002, true);
		// On 1002 the search button uses the search icon pair instead of the plain button
		// backgrounds.
		touch(bar.searchButton, MotionEvent.ACTION_DOWN);
		assertEquals(res("tzt_titlesearch_down"), background(bar.searchButton));
		touch(bar.searchButton, MotionEvent.ACTION_UP);
		assertEquals(res("tzt_titlesearch"), background(bar.searchButton));
		// The title area has no background at rest and gets one only while pressed.
		touch(bar.titleContainer, MotionEvent.ACTION_DOWN);
		assertEquals(res("tzt_navbardownleftbg"), background(bar.titleContainer));
		touch(bar.titleContainer, MotionEvent.ACTION_UP);
		assertEquals(null, bar.titleContainer.getBackground());
	}

	@Test
	public void titleTapReentersHomeAndRefreshesOtherPages() {
		start(1000);
		BasePage home = page();
		// On home a title tap replaces the page with a new object.
		bar.titleContainer.performClick();
		assertNotSame(home, page());
		AppConfig.settings.clientType = 1600;
		AppConfig.settings.showBackOnHome = true;
		home = page();
		// With client type 1600 and back shown on home, the same home object stays.
		bar.titleContainer.performClick();
		assertSame(home, page());
		form.changePage(1002, true);
		BasePage list = page();
		// On any other page the title tap keeps the same page object.
		bar.titleContainer.performClick();
		assertSame(list, page());
	}
}
