/*
 * Hosts the phone frame and switches the pages in it by numeric id. onCreate loads the settings
 * and sector rows, takes the first sector as current, sizes a 40-dp title bar with the content
 * area beneath it, and opens the page named by the intent. changePage and goBack keep a history
 * list of ids. openPage builds a fresh page from createPage each time and resets the title bar to
 * that page's title. Static fields hold the current stock and sector for pages to share.
 */
package com.syravio.android.simple.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.MarketData;
import com.syravio.android.simple.app.PhoneViewGroup;
import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.app.ViewGroupBase;
import com.syravio.android.simple.config.jhzqui.FundConvertPage;
import com.syravio.android.simple.page.NavTitleBar;
import com.syravio.android.simple.page.StockInfoPage;
import com.syravio.android.simple.page.StockSwitchPage;
import com.syravio.android.simple.page.WebPage;
import com.syravio.android.simple.sector.SectorGridView;
import com.syravio.android.simple.sector.SectorListView;
import com.syravio.android.simple.tool.Logger;
import com.syravio.android.simple.ui.StockListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 启动界面：框架上面是标题栏，下面显示按编号打开的页面（启动时为 Intent 的 "page"，默认 1000）
 */
public class FormBase extends Activity {
	public static String stockCode = "";
	public static String stockName = "";
	public static String sectorName = "";
	public static String sectorCode = "";
	public static int sectorType;

	public float textSize;
	public float smallTextSize;
	/** 板块行：名称、代码、类型 */
	public String[][] sectorList;
	/** 股票切换页所翻的列表 */
	public List<StockEntry> switchList = new LinkedList<StockEntry>();
	public PhoneViewGroup frame;
	public NavTitleBar titleBar;
	private final LinkedList<Integer> history = new LinkedList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.currentForm = this;
		textSize = AppConfig.getInstance().fontSize;
		smallTextSize = textSize - 4;
		sectorList = MarketData.sectors();
		if (sectorList.length > 0) {
			sectorName = sectorList[0][0];
			// The code keeps what follows the first '.'. A code without a dot is kept whole,
			// because indexOf gives -1 and the substring then starts at 0.
			sectorCode = sectorList[0][1].substring(sectorList[0][1].indexOf('.') + 1);
			sectorType = StringUtils.parseInt(sectorList[0][2]);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Size navHeight = new Size(dm.widthPixels, scale(40));
		// The content height is the screen height minus the bar, so 2000 pixels with a 120-pixel
		// bar leaves 1880.
		frame = new PhoneViewGroup(this, navHeight, new Size(dm.widthPixels, dm.heightPixels - navHeight.getHeight()));
		// The title bar is built before the frame takes it, and the first page opens last so that
		// openPage updates a title bar that already exists.
		titleBar = new NavTitleBar(this, frame, 0, null);
		titleBar.rebuild(false);
		frame.setTitleBar(titleBar);
		setContentView(frame);
		changePage(getIntent().getIntExtra("page", 1000), true);
	}

	/** 切换到页面 id，记入历史（与当前页相同时不重复记） */
	public void changePage(int id, boolean addHistory) {
		// Only a repeat of the last entry is skipped, so history [1000, 1200] plus 1000 becomes
		// [1000, 1200, 1000].
		if (addHistory && (history.isEmpty() || history.getLast() != id)) {
			history.addLast(id);
		}
		openPage(id, null, null, frame);
	}

	/** 返回：关闭下拉页，或回到历史中的上一页 */
	public void goBack() {
		PageContent page = frame.getActivePage(null);
		// The last entry is dropped only when it is the page shown and is not the only entry. With
		// [1000, 1200] while 1200 is shown, 1000 is reopened; with [1000], page 1000 is built
		// again.
		if (page != null && !history.isEmpty() && page.getPageId() == history.getLast() && history.size() > 1) {
			history.removeLast();
		}
		if (!history.isEmpty()) {
			openPage(history.getLast(), null, null, frame);
		}
	}

	/**
	 * 在框架中显示页面 id，listener 为页面四边（null 时占满内容区），然后更新标题栏
	 */
	public void openPage(int id, Object data, PageListener listener, ViewGroupBase frame) {
		BasePage page = createPage(id, listener);
		// An unknown id is logged, and the current page stays on screen.
		if (page == null) {
			Logger.log("page", "no page " + id);
			return;
		}
		((PhoneViewGroup) frame).setPage(page, page.inScrollView, listener);
		titleBar.setTitle("", page.pageInfo.title, "");
		titleBar.updateLayout(0);
	}

	/** 页面工厂 */
	BasePage createPage(int id, PageListener listener) {
		switch (id) {
		case 1000:
			return new SectorGridView(this, frame, id, listener);
		case 1200:
			return new SectorListView(this, frame, id, listener);
		case 1001:
		case 1002:
		case 1107:
		case 1518:
		case 1610:
			return new StockListView(this, frame, id, listener);
		case 1152:
			return new StockInfoPage(this, frame, id, listener);
		case 1634:
			return new StockSwitchPage(this, frame, id, listener);
		case 2517:
			return new FundConvertPage(this, frame, id, listener);
		case 1017:
		case 1946:
			return new WebPage(this, frame, id, listener);
		default:
			return null;
		}
	}

	/** 改变字号，标题栏随之更新 */
	public void setTextSize(float size) {
		textSize = size;
		smallTextSize = size - 4;
		titleBar.updateTextSize();
	}

	public int scale(int px) {
		// Rounds to the nearest pixel: 40 at density 2.75 is 110, plus 0.5, truncated to 110.
		return (int) (px * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** view 所在的框架 */
	public ViewGroupBase findFrame(View view) {
		while (view != null && !(view instanceof ViewGroupBase)) {
			// Walks up the parent chain to the nearest frame; a view outside any frame falls back
			// to the main frame.
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view != null ? (ViewGroupBase) view : frame;
	}

	/** 框架中的页面是否在等待应答 */
	public boolean isBusy(View parent) {
		PageContent page = findFrame(parent).getActivePage(null);
		return page instanceof BasePage && ((BasePage) page).requesting;
	}

	public int getTopOffset() {
		return frame.getTop();
	}

	/** 自选股，每行 "code|name|type|\r\n" */
	public String getUserStocks() {
		return AppConfig.toRows(AppConfig.userStocks);
	}

	public void setUserStocks(String rows) {
		// The given rows replace the list in place and are saved at once under list id 25.
		AppConfig.fromRows(rows, AppConfig.userStocks);
		AppConfig.getInstance().saveStockList(AppConfig.userStocks, 25, false);
	}

	public void setCurrentStock(StockEntry stock) {
		stockCode = stock.code;
		stockName = stock.name;
	}

	/** type 是否为板块类型 */
	public boolean isSectorType(int type) {
		for (int i = 0; sectorList != null && i < sectorList.length; i++) {
			// Compares the type column of every sector row; with no sectors the result is false.
			if (StringUtils.parseInt(sectorList[i][2]) == type) {
				return true;
			}
		}
		return false;
	}
}
