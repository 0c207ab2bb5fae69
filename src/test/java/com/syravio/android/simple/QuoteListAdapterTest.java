/*
 * Exercises QuoteListAdapter's row rendering under Robolectric in two ways: some tests open
 * FormBase on a page id and read rows from the active ListPage's list, while others build an
 * adapter directly over a few QuoteItems with render and call getView. The helpers reduce a row to
 * the texts of its visible views and map drawables back to the resource ids they were created
 * from, so assertions compare plain strings and ids. Several tests change static state in
 * AppConfig and FormBase, such as user stocks, isPhone, and the stock and sector codes. stored
 * reloads the saved user-stock list to check what the adapter persisted.
 */
package com.syravio.android.simple;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.base.QuoteItem;
import com.syravio.android.simple.page.AsyncImageLoader;
import com.syravio.android.simple.tool.DragListView;
import com.syravio.android.simple.tool.QuoteListAdapter;
import com.syravio.android.simple.ui.ListPage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuoteListAdapterTest {
	/**
	 * Activity built by open; later page changes go through it, and shown reads its active page.
	 */
	FormBase form;
	/**
	 * Standalone list that serves only as parent and context for adapters built by render, apart
	 * from any page.
	 */
	DragListView list = new DragListView(RuntimeEnvironment.getApplication());
	/**
	 * Adapter from the latest render call; tests call getView on it again to see other positions
	 * or to re-render after changing an item.
	 */
	QuoteListAdapter adapter;

	ListPage open(int page) {
		// Puts the page id in the "page" extra so FormBase starts on that page; setup drives the
		// activity through create, start and resume.
		form = Robolectric.buildActivity(FormBase.class, new Intent().putExtra("page", page)).setup().get();
		return shown();
	}

	ListPage shown() {
		// Runs pending main-looper tasks first so the page and its list rows exist before anything
		// reads them.
		ShadowLooper.idleMainLooper();
		return (ListPage) form.frame.getActivePage(null);
	}

	View row(int i) {
		DragListView l = shown().listView;
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one: row(3) with first visible position 2 reads child 1.
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	View render(int type, int pos, QuoteItem... items) {
		// Copies the items into a fresh ArrayList so the adapter gets a resizable list; the type
		// argument selects the row style.
		adapter = new QuoteListAdapter(list.getContext(), list, new ArrayList<QuoteItem>(Arrays.asList(items)), type);
		// Passing null as the recycled view makes the adapter build a new row on every call.
		return adapter.getView(pos, null, list);
	}

	/**
	 * Needs at least five strings; fewer throw ArrayIndexOutOfBoundsException, and extra ones are
	 * ignored.
	 */
	static QuoteItem item(String... t) {
		QuoteItem q = new QuoteItem();
		q.text1 = t[0];
		q.text2 = t[1];
		q.text3 = t[2];
		q.text4 = t[3];
		q.text5 = t[4];
		return q;
	}

	/** Texts of the visible, non-empty TextViews in v. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden or gone view drops its whole subtree, so texts inside collapsed parts never
		// appear.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		// Depth-first in child order, so the result reads in the same order as the row's views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	static int res(Drawable d) {
		// Robolectric records the resource id a drawable was loaded from; a missing drawable maps
		// to 0.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static int img(View row, int id) {
		return res(((ImageView) row.findViewById(id)).getDrawable());
	}

	static int color(View v) {
		// Casts the background, so this works only on views whose background is a plain color.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static String stored() {
		// Clears the in-memory list before reloading so only what was saved appears; the result
		// joins codes with "|", as in "600000|", and is empty when nothing is saved.
		AppConfig.userStocks.clear();
		AppConfig.getInstance().loadSelfStockList();
		return AppConfig.getInstance().formatStockList(AppConfig.userStocks);
	}

	@Test
	public void homeGridShowsSectorsMarksCurrentAndExpands() {
		ListPage page = open(1000);
		View group = row(0);
		assertEquals("[沪深A股]", texts(group).toString());
		assertEquals(-6316129, color(group));
		assertEquals("[创业板]", texts(row(1)).toString());
		assertEquals(-15066598, color(row(1)));
		// Clicking group row 0 toggles it open: its child sector names join the row's texts and
		// the arrow switches to the down image. A second click collapses it again.
		page.listView.performItemClick(group, 0, 0);
		assertEquals("[沪深A股, 上证A股, 深证A股]", texts(row(0)).toString());
		assertEquals(R.drawable.tzt_gridlistitem_arrow_down, img(row(0), R.id.tzt_gridlistitem_jiantou));
		page.listView.performItemClick(row(0), 0, 0);
		assertEquals("[沪深A股]", texts(row(0)).toString());
		assertEquals(R.drawable.tzt_gridlistitem_arrow, img(row(0), R.id.tzt_gridlistitem_jiantou));
	}

	@Test
	public void stockListPagesShowTheirRows() {
		open(1002);
		assertEquals("[浦发银行, 10.25, +0.10, +0.99%, 283144]", texts(row(0)).toString());
		// With isPhone false, page 1002 uses a narrower row: the five texts drop to three, losing
		// the price and percent columns.
		AppConfig.sysConfig.isPhone = false;
		form.changePage(1002, true);
		assertEquals("[浦发银行, +0.10, 283144]", texts(row(0)).toString());
		form.changePage(1107, true);
		assertEquals("[600000, 浦发银行]", texts(row(0)).toString());
		// Search rows take their background from their position: the first row gets the header
		// cell and a middle row the center cell.
		assertEquals(R.drawable.tzt_tablegroupcellheader, res(row(0).getBackground()));
		assertEquals(R.drawable.tzt_tablegroupcellcenter, res(row(1).getBackground()));
		assertEquals(R.drawable.tzt_userstock_add, img(row(0), R.id.tzt_querystock_list_col3));
		// Adding to userStocks directly is enough for page 1001, which shows the entry as name,
		// two spaces, then code.
		AppConfig.userStocks.add(new StockEntry("600036", "招商银行", 4353));
		form.changePage(1001, true);
		assertEquals("[招商银行  600036]", texts(row(0)).toString());
		form.changePage(1200, true);
		assertEquals("[创业板]", texts(row(2)).toString());
	}

	@Test
	public void searchIconTogglesUserStockAndRowOpensStock() {
		open(1107);
		// The first click on the col3 icon saves the row's stock and swaps the icon to delete; the
		// second click removes it and restores the add icon.
		row(0).findViewById(R.id.tzt_querystock_list_col3).performClick();
		assertEquals("600000|", stored());
		assertEquals(R.drawable.tzt_userstock_del, img(row(0), R.id.tzt_querystock_list_col3));
		row(0).findViewById(R.id.tzt_querystock_list_col3).performClick();
		assertEquals("", stored());
		assertEquals(R.drawable.tzt_userstock_add, img(row(0), R.id.tzt_querystock_list_col3));
		// Clicking the row body opens page 1152 and sets FormBase.stockCode to that row's code.
		row(1).performClick();
		assertEquals(1152, form.frame.getActivePage(null).getPageId());
		assertEquals("600036", FormBase.stockCode);
	}

	@Test
	public void editDeletesAndDragReordersStoredList() {
		open(1000);
		for (int i = 1; i <= 3; i++) {
			AppConfig.userStocks.add(new StockEntry("60000" + i, "S" + i, 4353));
		}
		form.changePage(1518, true);
		// Deletes S1, the first of the three stocks, which leaves S2 at the top.
		row(0).findViewById(R.id.tzt_del_userstock_icon).performClick();
		assertEquals("[600002, S2]", texts(row(0)).toString());
		View icon = row(0).findViewById(R.id.tzt_move_userstock_icon);
		// x is the centre of the move icon, so the press grabs the drag handle; y is 2 px above
		// the bottom of row 1, so the release lands on the second row.
		float x = icon.getLeft() + icon.getWidth() / 2f;
		float y = row(1).getBottom() - 2;
		DragListView l = shown().listView;
		// Down at y 5 inside row 0, then move and up at y, all at the same x; this drags S2 below
		// S3, and the new order is both shown and saved as "600003|600002|".
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, a == MotionEvent.ACTION_DOWN ? 5 : y, 0));
		}
		assertEquals("[600003, S3]", texts(row(0)).toString());
		assertEquals("600003|600002|", stored());
		// Reopening page 1001 reads the reordered list back from AppConfig.
		open(1001);
		assertEquals("[S3  600003]", texts(row(0)).toString());
		assertEquals("[S2  600002]", texts(row(1)).toString());
	}

	@Test
	public void otherRowStylesRenderItemFields() throws Exception {
		// The trailing space in "c " shows whether a style trims: type 1068 shows "c", while the
		// others keep "c ".
		QuoteItem q = item("a", "b", "c ", "d", "e");
		assertEquals("[a, b, c ]", texts(render(1965, 0, q)).toString());
		assertEquals("[c, d, e]", texts(render(1068, 0, q)).toString());
		q.iconRes = R.drawable.tzt_updowmarrow;
		View v = render(1020, 0, q);
		assertEquals("[c , d, e]", texts(v).toString());
		assertEquals(R.drawable.tzt_updowmarrow, img(v, R.id.tzt_updowmarrow_image));
		// Empty fields yield empty TextViews, which texts skips, so only the third field remains.
		assertEquals("[c ]", texts(render(1020, 0, item("", "", "c ", "", ""))).toString());
		v = render(1024, 0, q);
		assertEquals("[c , e]", texts(v).toString());
		// Type 1024 drops text4 and hides the arrow image even though iconRes is set.
		assertEquals(View.GONE, v.findViewById(R.id.tzt_updowmarrow_image).getVisibility());
		q.backgroundColor = 0x123456;
		v = render(2008, 0, q);
		assertEquals("[a, b, c , d]", texts(v).toString());
		// Type 2008 paints the row with the item's backgroundColor.
		assertEquals(0x123456, color(v));
		AppConfig.sysConfig.isPhone = false;
		// Ten rows titled from StringUtils.levelTitles[0]; on a non-phone, rows 4 and 9 of type
		// 1002 get the split background and row 3 gets none.
		QuoteItem[] book = new QuoteItem[10];
		for (int i = 0; i < 10; i++) {
			book[i] = item(StringUtils.levelTitles[0][i], "", "", "", "");
		}
		assertEquals(R.drawable.tzt_quotesplit, res(render(1002, 4, book).getBackground()));
		assertEquals(R.drawable.tzt_quotesplit, res(adapter.getView(9, null, list).getBackground()));
		assertEquals(0, res(adapter.getView(3, null, list).getBackground()));
		v = render(1025, 0, q);
		assertEquals("[a, b]", texts(v).toString());
		// Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits: type 1025 right-aligns
		// tzt_text2, while 2115 left-aligns it.
		assertEquals(Gravity.RIGHT, ((TextView) v.findViewById(R.id.tzt_text2)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		v = render(2115, 0, q);
		assertEquals(Gravity.LEFT, ((TextView) v.findViewById(R.id.tzt_text2)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// Type 1013 turns a leading "■" into one ImageSpan at index 0.
		Spanned s = (Spanned) ((TextView) render(1013, 0, item("■新闻", "", "", "", "")).findViewById(R.id.tzt_text)).getText();
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, s.getSpanStart(spans[0]));
		// Type 1538 sizes the bar from q.height and uses iconRes as its background.
		q.height = 30;
		q.iconRes = R.drawable.tzt_icon;
		View bar = render(1538, 0, q).findViewById(R.id.tzt_text);
		assertEquals(30, bar.getLayoutParams().height);
		assertEquals(R.drawable.tzt_icon, res(bar.getBackground()));
		// With iconRes tzt_delbox_up, type 1151 gives the download view a click listener.
		// Re-rendering into the same view with another icon must remove the listener, so the
		// reused-view path is checked too.
		q.width1 = 1000;
		q.iconRes = R.drawable.tzt_delbox_up;
		v = render(1151, 0, q);
		assertTrue(v.findViewById(R.id.tzt_infocentermenu_download).hasOnClickListeners());
		q.iconRes = R.drawable.tzt_icon;
		assertFalse(adapter.getView(0, v, list).findViewById(R.id.tzt_infocentermenu_download).hasOnClickListeners());
		q.iconRes = R.drawable.tzt_delbox_up;

		// Each png call makes a new file URL; type 1150 reads the icon URL from text1 and 1285
		// reads it from text5.
		String url = png();
		QuoteItem m = item(url, "新闻", "要闻", "", "");
		m.iconRes = R.drawable.tzt_icon;
		View sel = loaded(1150, m, R.id.tzt_infocentermenu_icon, url).findViewById(R.id.tzt_infocentermenu_select);
		assertEquals(R.drawable.tzt_icon, res(sel.getBackground()));
		// The select view starts with iconRes as its background; the first click marks the item
		// selected, and the second sets the blank background.
		sel.performClick();
		assertTrue(m.selected);
		sel.performClick();
		assertEquals(R.drawable.tzt_blank, res(sel.getBackground()));
		url = png();
		loaded(1285, item("软件", "", "介绍", "", url), R.id.tzt_greensoft_icon, url);

		// Type 0 shows text1 and puts iconRes in tzt_icon; with iconRes 0 the icon is hidden and
		// backgroundRes becomes the row background.
		v = render(0, 0, q);
		assertEquals("[a]", texts(v).toString());
		assertEquals(R.drawable.tzt_delbox_up, img(v, R.id.tzt_icon));
		q.iconRes = 0;
		q.backgroundRes = R.drawable.tzt_blank;
		v = render(0, 0, q);
		assertEquals(View.GONE, v.findViewById(R.id.tzt_icon).getVisibility());
		assertEquals(R.drawable.tzt_blank, res(v.getBackground()));
	}

	/**
	 * Writes a 2x2 RGB PNG to a temp file removed at JVM exit and returns its file URI as a
	 * string.
	 */
	static String png() throws Exception {
		File f = File.createTempFile("icon", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.toURI().toString();
	}

	/** Renders q, waits for the icon callback's redraw, then shows the cached icon with no url left. */
	View loaded(int type, QuoteItem q, int iconId, String url) throws Exception {
		render(type, 0, q);
		// A one-element array lets the anonymous observer set a flag the loop can read.
		final boolean[] redrawn = { false };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		// Polls up to 250 times with 20 ms pauses, about five seconds, running main-looper tasks
		// so the loader's notify can arrive. Ending without a redraw does not fail here; the
		// assertSame below does.
		for (int i = 0; i < 250 && !redrawn[0]; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// A fresh loader for the same URL returns a drawable; the assertSame below holds only if
		// it is the very instance the adapter shows.
		Drawable icon = new AsyncImageLoader().loadDrawable(url, null, null);
		assertNotNull(icon);
		// Clearing both URL fields stops the next render from starting a new load, so the icon can
		// only come from the cache.
		q.text1 = q.text5 = "";
		View v = adapter.getView(0, null, list);
		assertSame(icon, ((ImageView) v.findViewById(iconId)).getDrawable());
		return v;
	}

	@Test
	public void searchCellBackgroundsFollowPosition() {
		QuoteItem q = item("1", "", "", "", "");
		// One item gets the one-line cell; with two items the first gets the header and the last
		// the footer.
		assertEquals(R.drawable.tzt_tablegroupcelloneline, res(render(1107, 0, q).getBackground()));
		assertEquals(R.drawable.tzt_tablegroupcellheader, res(render(1107, 0, q, q).getBackground()));
		assertEquals(R.drawable.tzt_tablegroupcellfooter, res(adapter.getView(1, null, list).getBackground()));
	}

	@Test
	public void infoTitleTooWideIsCut() {
		String title = "■一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		QuoteItem q = item(title, "", "", "", "");
		// 100 px is too narrow for the thirty-character title, so the text is cut to a prefix
		// followed by "...".
		q.width1 = 100;
		String shown = ((TextView) render(1151, 0, q).findViewById(R.id.tzt_infocenterinfo_title)).getText().toString();
		String cut = shown.substring(0, shown.length() - 3);
		assertTrue(shown, shown.endsWith("...") && cut.length() < title.length() && title.startsWith(cut));
		// A title that fits is shown unchanged.
		q.text1 = "■一";
		assertEquals("■一", ((TextView) render(1151, 0, q).findViewById(R.id.tzt_infocenterinfo_title)).getText().toString());
	}

	@Test
	public void gridChildRowsNestToggleAndChoose() {
		open(1000);
		shown().listView.performItemClick(row(0), 0, 0);
		ViewGroup children = row(0).findViewById(R.id.tzt_gridlistitem_childlayout);
		// After expansion the child layout holds four child rows; the first view in the fourth row
		// shows the logo image.
		assertEquals(4, children.getChildCount());
		ViewGroup child = (ViewGroup) ((ViewGroup) children.getChildAt(3)).getChildAt(0);
		assertEquals(R.drawable.tzt_logo, res(((ImageView) child.getChildAt(0)).getDrawable()));
		// Choosing a child sector opens page 1002 with FormBase.sectorCode set, here to "1201".
		child.performClick();
		assertEquals(1002, form.frame.getActivePage(null).getPageId());
		assertEquals("1201", FormBase.sectorCode);

		// A three-level tree: top is expanded, and mid has a child but starts collapsed.
		QuoteItem mid = item("mid", "", "", "", "");
		mid.hasChildren = true;
		mid.children = new LinkedList(Arrays.asList(item("leaf", "", "", "", "")));
		QuoteItem top = item("top", "", "", "", "");
		top.children = new LinkedList(Arrays.asList(mid));
		top.expanded = true;
		View v = render(1000, 0, top);
		// Passing v back as the recycled view re-renders into the same row.
		v = adapter.getView(0, v, list);
		assertEquals("[top, mid]", texts(v).toString());
		ViewGroup block = v.findViewById(R.id.tzt_gridlistitem_childlayout);
		((ViewGroup) block.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(mid.expanded);
		assertEquals("[top, mid, leaf]", texts(adapter.getView(0, null, list)).toString());
		// An item with no children that is marked expanded is reset to collapsed when rendered.
		QuoteItem plain = item("p", "", "", "", "");
		plain.expanded = true;
		render(1000, 0, plain);
		assertFalse(plain.expanded);
	}

	@Test
	public void addStockInsertsInsideAndAppendsAtEnd() {
		AppConfig.userStocks.add(new StockEntry("1", "A", 0));
		AppConfig.userStocks.add(new StockEntry("2", "B", 0));
		render(1518, 0, item("1", "A", "", "", ""), item("2", "B", "", "", ""));
		// Index 1 inserts between rows 1 and 2; index 3, equal to the row count after the first
		// insert, appends. Both the adapter rows and the saved list become 1, 3, 2, 4.
		adapter.addStock(item("3", "C", "", "", ""), 1);
		adapter.addStock(item("4", "D", "", "", ""), 3);
		assertEquals("1|3|2|4|", stored());
		String rows = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			rows += ((QuoteItem) adapter.getItem(i)).text1;
		}
		assertEquals("1324", rows);
	}
}
