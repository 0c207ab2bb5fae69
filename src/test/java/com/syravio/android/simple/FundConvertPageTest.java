/*
 * Robolectric tests that start a local TradeServer on a fund table, open fund conversion page 2517
 * on FormBase, and drive it by clicking tagged views and picking dialog items. Requests finish
 * asynchronously, so await idles the main looper and polls page.requesting before reading the
 * latest AlertDialog. answer skips the server and feeds onResponse crafted replies, to check how
 * grid columns are found through index keys. Each open starts a new server; the @After method
 * stops the one stored last.
 */
package com.syravio.android.simple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.config.jhzqui.FundConvertPage;
import com.syravio.android.simple.layout.FieldHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import protocol.ServerAddress;
import tradeserver.TradeServer;

/** Fund conversion page 2517 against the stub trading server, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class FundConvertPageTest {
	/**
	 * View tags of the out-fund code field and the units field; other fields share the
	 * "tradefund_zhuanhuan_" prefix that get adds.
	 */
	static final String OUT = "tradefund_zhuanhuan_outcode", FENE = "tradefund_zhuanhuan_fene";
	// 802 has one fund (held), 801 has three (one held); 000201 comes first in the picker.
	static final String FUNDS = "000201|瑞丰价值|2.0000|300|802|瑞丰|\n000101|恒信成长|1.2500|1000|801|恒信|\n"
			+ "000102|恒信债券|1.0000|0|801|恒信|\n000103|恒信货币|2.5000|0|801|恒信|\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	TradeServer server;
	FundConvertPage page;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Writes the fund table to a temp file and starts the server on port 0, so it takes any free
	 * port that getPort then reports; the activity opens straight onto 2517 through the "page"
	 * extra.
	 */
	void open(String funds) throws Exception {
		File data = tmp.newFile();
		Files.write(data.toPath(), funds.getBytes(StandardCharsets.UTF_8));
		server = new TradeServer(0, data, tmp.getRoot());
		server.start();
		FormBase form = Robolectric.buildActivity(FormBase.class, new Intent().putExtra("page", 2517)).setup().get();
		// The default server address and field params are set after the activity is built and
		// before any tap sends a request.
		StringUtils.defaultServer = new ServerAddress("127.0.0.1", server.getPort());
		AppConfig.useFieldParams = true;
		page = (FundConvertPage) form.frame.getActivePage(null);
	}

	/** Clicks the view with this tag, waits for the server's answer and returns the latest dialog. */
	AlertDialog tap(String tag) throws Exception {
		page.findViewWithTag(tag).performClick();
		return await();
	}

	AlertDialog await() throws Exception {
		// Up to 250 rounds of 20 ms, about five seconds; the looper is idled before each check so
		// posted responses run, and it stops once the page no longer requests.
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			if (!page.requesting) {
				break;
			}
			Thread.sleep(20);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the out code, picks item i in the picker and waits for the in list (145). */
	void pick(int i) throws Exception {
		// Picking an out fund starts the in-fund request (145), which the second await waits for.
		shadowOf(tap(OUT)).clickOnItem(i);
		await();
	}

	String get(String tag) {
		return FieldHelper.getValue(page, "tradefund_zhuanhuan_" + tag);
	}

	/**
	 * Overwrites the passed tags with their values in place; each varargs call gets a new array.
	 */
	String[] fields(String... tags) {
		for (int i = 0; i < tags.length; i++) {
			tags[i] = get(tags[i]);
		}
		return tags;
	}

	static String msg(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	Spinner spinner() {
		return (Spinner) page.findViewWithTag("tradefund_zhuanhuan_incode");
	}

	String[] spinnerItems() {
		String[] items = new String[spinner().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(spinner().getItemAtPosition(i));
		}
		return items;
	}

	@Test
	public void outCodeTapListsHeldFundsAndPickFillsOutFields() throws Exception {
		open(FUNDS);
		AlertDialog picker = tap(OUT);
		// Only held funds are offered: 000201 with 300 and 000101 with 1000 units; 000102 and
		// 000103 hold 0.
		assertArrayEquals(new CharSequence[] { "000201", "000101" }, shadowOf(picker).getItems());
		shadowOf(picker).clickOnItem(1);
		await();
		// Units are shown with two decimals: 1000 becomes "1000.00".
		assertArrayEquals(new String[] { "000101", "恒信成长", "1.2500", "1000.00" },
				fields("outcode", "outname", "outjingzhi", "outfene"));

		// The first server is stopped here because the @After method only reaches the one stored
		// last.
		server.stop();
		open("000102|恒信债券|1.0000|0|801|恒信|\n");
		assertEquals("查无可转出基金", msg(tap(OUT)));
	}

	@Test
	public void pickingOutFundListsOtherFundsOfItsCompany() throws Exception {
		open(FUNDS);
		pick(1);
		// The in list holds the other funds of company 801, with 0 units or not, leaving out the
		// chosen 000101; its first entry fills the in fields.
		assertArrayEquals(new String[] { "000102", "000103" }, spinnerItems());
		assertArrayEquals(new String[] { "000102", "恒信债券", "1.0000" }, fields("incode", "inname", "injingzhi"));
		// The selection change reaches the fields only after the looper is idled.
		spinner().setSelection(1);
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new String[] { "000103", "恒信货币", "2.5000" }, fields("incode", "inname", "injingzhi"));
	}

	@Test
	public void confirmSendsConversionAndServerMovesUnits() throws Exception {
		open(FUNDS);
		// Submitting before an out fund is picked shows the prompt and sends no order.
		assertEquals("请选择转出基金", msg(tap("1104")));
		pick(1);
		FieldHelper.setValue(page, FENE, "400");
		AlertDialog confirm = tap("1104");
		assertEquals("基金转换:\r\n转出基金:000101\r\n转出名称:恒信成长\r\n转入基金:000102\r\n转入名称:恒信债券\r\n转换份额:400\r\n",
				msg(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 500.00 matches 400 × 1.2500 / 1.0000, and the units field is cleared after the reply.
		assertEquals("转换申请已受理，转入 500.00 份", msg(await()));
		assertEquals("", get("fene"));

		AlertDialog picker = tap(OUT);
		// 000102 now holds units, so it joins the picker as the third item.
		assertArrayEquals(new CharSequence[] { "000201", "000101", "000102" }, shadowOf(picker).getItems());
		shadowOf(picker).clickOnItem(2);
		await();
		assertEquals("500.00", get("outfene"));

		pick(1);
		// 000101 had 1000 units and 400 were converted, leaving 600.00, so 700 is refused.
		assertEquals("600.00", get("outfene"));
		FieldHelper.setValue(page, FENE, "700");
		tap("1104").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("可用份额不足，可用 600.00 份", msg(await()));
	}

	/** Drives onResponse with a crafted answer, as RequestPacket.send() would hand it over. */
	void answer(int action, String... pairs) {
		// pairs alternate key and value and must have even length; action 137 carries the out
		// list, 145 the in list.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		RequestPacket packet = new RequestPacket(action, 1, page);
		packet.response = new RequestPacket.Response(map);
		page.onResponse(packet);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void gridAndIndexParsing() throws Exception {
		open(FUNDS);
		// Each index key names the grid column holding code, name, price, units or company.
		String[] idx = { "jjdmindex", "0", "jjmcindex", "1", "PriceIndex", "2", "JJKYIndex", "3", "JJGSDM", "4" };
		String grid = "代码|名称|净值|份额|公司|\r\n000301|短行|1.0|\r\n000302|全行|1.1|50|803|\r\n";
		// Only 000302 counts: the 000301 row stops before the units column, so it has no units.
		answer(137, concat(idx, "MaxCount", "2", "Grid", grid));
		assertEquals("[000302]", page.outCodeList.toString());
		// without the units index no row counts
		answer(137, "jjdmindex", "0", "jjmcindex", "1", "PriceIndex", "2", "JJGSDM", "4", "Grid", grid);
		assertEquals("查无可转出基金", msg(ShadowAlertDialog.getLatestAlertDialog()));
		// without the company index the row still counts
		answer(137, "jjdmindex", "0", "jjmcindex", "1", "PriceIndex", "2", "JJKYIndex", "3", "Grid", grid);
		assertEquals("[000302]", page.outCodeList.toString());
		// an empty-code row takes no company, so the picked fund gets its own
		page.currentTag = OUT;
		answer(137, concat(idx, "Grid", "代码|名称|净值|份额|公司|\r\n|空|1.0|0|800|\r\n000302|全行|1.1|50|803|\r\n"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await();
		assertEquals("803", page.fundCompanyCode);

		// 145: the code column is jjdmindex (not StockIndex); the chosen fund and the header are left out
		page.selectedValue = "000101";
		// StockIndex 0 would point at the names, yet the code is read from column 2 as jjdmindex
		// says.
		answer(145, "StockIndex", "0", "jjdmindex", "2", "jjmcindex", "0", "priceindex", "1", "MaxCount", "3",
				"Grid", "名称|净值|代码|\r\nA|1.2|000101|\r\nB|1.0|000102|\r\nC|2.0|000103|\r\n");
		assertArrayEquals(new String[] { "000102", "000103" }, spinnerItems());
		// The first row left, B, fills the in name and price.
		assertArrayEquals(new String[] { "B", "1.0" }, fields("inname", "injingzhi"));
		// without the name index the list still fills
		answer(145, "jjdmindex", "2", "priceindex", "1", "MaxCount", "1", "Grid", "名称|净值|代码|\r\nD|3.0|000104|\r\n");
		assertArrayEquals(new String[] { "000104" }, spinnerItems());
		assertEquals("3.0", get("injingzhi"));
	}

	static String[] concat(String[] a, String... b) {
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void submitChecksInFundThenAmount() throws Exception {
		open(FUNDS);
		pick(0);
		// 000201 is the only fund of company 802, so its in list is empty.
		assertEquals(0, spinner().getCount());
		assertEquals("请选择转入基金", msg(tap("1104")));
		pick(1);
		// An empty entry asks for units; zero, non-numbers and negatives are all called wrong.
		String[][] cases = { { "", "请输入转换份额" }, { "0", "输入的转换份额有误" }, { "abc", "输入的转换份额有误" },
				{ "-5", "输入的转换份额有误" } };
		for (String[] c : cases) {
			FieldHelper.setValue(page, FENE, c[0]);
			assertEquals(c[0], c[1], msg(tap("1104")));
		}
		FieldHelper.setValue(page, FENE, "100.5");
		// A decimal amount passes and is echoed in the confirm text as typed.
		assertTrue(msg(tap("1104")).endsWith("转换份额:100.5\r\n"));
	}
}
