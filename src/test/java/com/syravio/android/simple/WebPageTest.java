/*
 * Tests WebPage and the app's local web server under Robolectric. Each test starts a TradeServer
 * on a free port over a temp folder holding one PDF and a two-line funds file, points the
 * StringUtils server addresses at it, and writes small HTML files into the app's files directory.
 * Tests open FormBase on a page id, then drive the page through its WebViewClient and
 * WebChromeClient, the title-bar back button, and plain HTTP requests to LocalWebServer. They
 * check the loaded URLs, started intents, dialogs and static state.
 */
package com.syravio.android.simple;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.RequestPacket;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.net.LocalWebServer;
import com.syravio.android.simple.net.ProxyHelper;
import com.syravio.android.simple.page.WebPage;

import httpserver.HttpParams;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import protocol.Request;
import protocol.ServerAddress;
import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	TradeServer trade;
	ServerAddress live;
	FormBase form;
	String base;

	@Before
	public void setUp() throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "a.pdf").toPath(), "PDF-1".getBytes());
		File data = tmp.newFile();
		Files.write(data.toPath(), "000101|甲|1.0|10|801|X|\n000102|乙|1.0|5|801|X|\n".getBytes(UTF_8));
		// Port 0 lets the server pick a free port, which getPort reads back for the address.
		trade = new TradeServer(0, data, dir);
		trade.start();
		live = new ServerAddress("127.0.0.1", trade.getPort());
		StringUtils.defaultServer = StringUtils.downloadServer = live;
		// With alternate and up unset, link types that prefer them fall back to live until a test
		// assigns them.
		StringUtils.alternateServer = StringUtils.upServer = null;
		// Each file's body is "<p>" + name + "</p>", so a fetch can be checked against its name.
		for (String name : new String[] { "index.htm", "news.htm", "b.htm", "c.htm" }) {
			Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(),
					("<p>" + name + "</p>").getBytes());
		}
		base = LocalWebServer.getBaseUrl();
	}

	@After
	public void tearDown() {
		trade.stop();
		// Clears the proxy properties one test sets, so they do not leak into later tests in the
		// same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	WebPage open(int id) {
		form = Robolectric.buildActivity(FormBase.class, new Intent().putExtra("page", id)).setup().get();
		ShadowLooper.idleMainLooper();
		return page();
	}

	WebPage page() {
		return (WebPage) form.frame.getActivePage(null);
	}

	WebView view() {
		return page().webView.getWebView();
	}

	String shown() {
		// Robolectric records the last URL passed to loadUrl on whichever WebView the page shows
		// now.
		return shadowOf(view()).getLastLoadedUrl();
	}

	void link(String url) {
		// Calls the page's client directly, as if a link were followed, then idles so any page
		// switch completes; the return value is ignored.
		shadowOf(view()).getWebViewClient().shouldOverrideUrlLoading(view(), url);
		ShadowLooper.idleMainLooper();
	}

	static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(LocalWebServer.getBaseUrl() + path).openConnection();
		// Responses with status 400 or above are read from the error stream, so their bodies are
		// returned instead of an exception.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void click(int button) {
		dialog().getButton(button).performClick();
		// Idles after the click so any work the handler posted also runs.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startPageIsServedByLocalServerStartedOnDemand() throws Exception {
		open(1946);
		// Opening page 1946 leaves the web server running and loads index.htm from the base URL.
		assertTrue(AppConfig.getInstance().webServer.isAlive());
		assertEquals(base + "/index.htm", shown());
		assertEquals("<p>index.htm</p>", get("/index.htm"));
	}

	@Test
	public void reqlocalAnswersAppInfo() throws Exception {
		open(1017);
		// Every key is passed empty; the reply is JSON with upper-case keys.
		JSONObject o = new JSONObject(get("/reqlocal?appname=&upversion=&localversion=&tfrom=&mobilecode=&webserverport="));
		assertEquals("Syravio", o.getString("APPNAME"));
		assertEquals("1.0.3", o.getString("UPVERSION"));
		assertEquals("[20140410]003", o.getString("LOCALVERSION"));
		assertEquals("android", o.getString("TFROM"));
		assertEquals("13800000000", o.getString("MOBILECODE"));
		assertEquals(LocalWebServer.webServerPort, o.getInt("WEBSERVERPORT"));
	}

	@Test
	public void relayExpandsTemplatesKeepsTokenAndShowsLoading() throws Exception {
		open(1946);
		FormBase.stockCode = "000101";
		// ($stockcode) is replaced by FormBase.stockCode before the relay. The GRID lists 000102
		// but not 000101, which shows the expanded code reached the trade server.
		String q = "/data?action=145&JJDJGSDM=801&FUNDCODE=($stockcode)";
		JSONObject o = new JSONObject(get(q));
		assertEquals("0", o.getString("ERRORNO"));
		assertTrue(o.getString("GRID").contains("000102"));
		assertFalse(o.getString("GRID").contains("000101"));
		assertEquals(o.getString("TOKEN"), RequestPacket.token);
		// runOneTask runs only the first posted task, which shows the loading view; idling the
		// rest hides it again.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, page().loadingView.getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, page().loadingView.getVisibility());
		// A second request returns the same token, which stays in RequestPacket.token.
		assertEquals(RequestPacket.token, new JSONObject(get(q)).getString("TOKEN"));
	}

	@Test
	public void reqbinaryFetchesFileThatTheServerThenServes() throws Exception {
		open(1946);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/templefiles/0.pdf");
		// A missing filename, or a name absent from the server's folder, gives ERRORNO -1 and
		// writes no file.
		assertEquals("{\"ERRORNO\":\"-1\"}", get("/reqbinary?action=1&filetype=pdf"));
		assertEquals("{\"ERRORNO\":\"-1\"}", get("/reqbinary?action=1&filename=none.pdf"));
		assertFalse(file.exists());
		ShadowLooper.idleMainLooper();
		// On success the file is copied to download/templefiles/0.pdf, which the local server then
		// serves at that path.
		assertEquals("{\"ERRORNO\":\"0\"}", get("/reqbinary?action=1&filename=a.pdf"));
		assertEquals("PDF-1", new String(Files.readAllBytes(file.toPath())));
		assertEquals("PDF-1", get("/download/templefiles/0.pdf"));
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, page().loadingView.getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, page().loadingView.getVisibility());
	}

	@Test
	public void reqsofttodoSavesSettingAndStartsUpgrade() throws Exception {
		open(1946);
		get("/reqsofttodo?SaveShareSetting=1&tztForceUpdateSoft=1&tztUrl=http://up.example/app.apk");
		ShadowLooper.idleMainLooper();
		assertTrue(AppConfig.getInstance().saveShareSetting);
		Intent up = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, up.getAction());
		assertEquals("http://up.example/app.apk", up.getDataString());
		assertFalse(form.isFinishing());
		get("/reqsofttodo?SaveShareSetting=0&tztForceUpdateSoft=2&tztUrl=http://up.example/app.apk");
		ShadowLooper.idleMainLooper();
		assertFalse(AppConfig.getInstance().saveShareSetting);
		assertNotNull(shadowOf(form).getNextStartedActivity());
		assertTrue(form.isFinishing());
	}

	@Test
	public void linksDialOpenPagesAndLoad() throws Exception {
		open(1946);
		// A tel: link asks for confirmation first; the positive button starts ACTION_CALL with the
		// same URI.
		link("tel:95555");
		assertEquals("确定拨打电话:95555?", shadowOf(dialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95555", call.getDataString());
		// about:blank leaves the index page in place, while an outside http link loads in the
		// current view.
		link("about:blank");
		assertEquals(base + "/index.htm", shown());
		link("http://example.com/x.htm");
		assertEquals("http://example.com/x.htm", shown());
		WebView first = view();
		// A link under the base URL opens in a new WebView, and its encoded query is kept as
		// given.
		link(base + "/b.htm?q=a%2Bb");
		assertNotSame(first, view());
		assertEquals(base + "/b.htm?q=a%2Bb", shown());
		// action:<id> switches to that page, which loads news.htm; stock:<code> opens page 1152
		// with that code.
		link("http://action:1017/");
		assertEquals(1017, page().getPageId());
		assertEquals(base + "/news.htm", shown());
		link("http://stock:600000/");
		assertEquals(1152, form.frame.getActivePage(null).getPageId());
		assertEquals("600000", FormBase.stockCode);
	}

	@Test
	public void backStepsThroughHistoryThenToPreviousAppPage() throws Exception {
		open(1946);
		link("http://action:1017/");
		WebView news = view();
		link(base + "/b.htm");
		// While the WebView can go back, the back button calls goBack. Otherwise it drops the
		// current view and shows the previous one, and once none is left it returns to page 1946.
		shadowOf(view()).setCanGoBack(true);
		form.titleBar.backButton.performClick();
		assertEquals(1, shadowOf(view()).getGoBackInvocations());
		shadowOf(view()).setCanGoBack(false);
		form.titleBar.backButton.performClick();
		assertSame(news, view());
		form.titleBar.backButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1946, page().getPageId());
	}

	@Test
	public void jsDialogsAnswerThePage() {
		open(1946);
		WebChromeClient chrome = shadowOf(view()).getWebChromeClient();
		// JsResult with a no-op receiver; getResult reports whether confirm or cancel was called.
		JsResult alert = new JsResult(r -> { });
		chrome.onJsAlert(view(), base, "已提交", alert);
		assertEquals("已提交", shadowOf(dialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(alert.getResult());
		JsResult confirm = new JsResult(r -> { });
		chrome.onJsConfirm(view(), base, "确认?", confirm);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(confirm.getResult());
		JsPromptResult prompt = new JsPromptResult(r -> { });
		chrome.onJsPrompt(view(), base, "数量", "10", prompt);
		// The prompt's EditText starts with the default value, and the typed text comes back as
		// the string result.
		EditText input = (EditText) shadowOf(dialog()).getView();
		assertEquals("10", input.getText().toString());
		input.setText("25");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prompt.getResult());
		assertEquals("25", prompt.getStringResult());
	}

	@Test
	public void downloadOpensOutsideAndProxyModeFollowsAddress() throws Exception {
		// Proxy properties are set and wifi_on is 0 before opening, and local mode is on once the
		// page opens.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "wifi_on", 0);
		ProxyHelper.localMode = false;
		open(1946);
		assertTrue(ProxyHelper.localMode);
		assertEquals(base + "/index.htm", shown());
		WebViewClient client = shadowOf(view()).getWebViewClient();
		// An outside resource or link turns local mode off, and a resource under the base URL
		// turns it back on.
		client.onLoadResource(view(), "http://example.com/a.js");
		assertFalse(ProxyHelper.localMode);
		client.onLoadResource(view(), base + "/a.js");
		assertTrue(ProxyHelper.localMode);
		link("http://example.com/x.htm");
		assertFalse(ProxyHelper.localMode);
		// A download is handed to an ACTION_VIEW intent for its URL.
		shadowOf(view()).getDownloadListener().onDownloadStart("http://example.com/f.apk", "", "", "", 9);
		Intent view = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/f.apk", view.getDataString());
	}

	@Test
	public void templatesExpandAndUnknownOnesAndSignatureStay() {
		open(1946);
		FormBase.stockCode = "600000";
		FormBase.stockName = "浦发银行";
		RequestPacket.creditToken = "CT";
		HttpParams p = new HttpParams();
		p.put("tokentype", "1");
		// Known templates are replaced: ($maxcount) gives 30 and ($reqno) a millisecond time near
		// now. ($nope), ($signature), "(元)" with no $, and the unclosed "($maxcount" all stay as
		// written.
		p.put("a", "m=($MobileCode)&($cfrom)/($tfrom)");
		p.put("b", "($upversion)($localversion)($maxcount)");
		p.put("c", "($stockcode),($stockname),($token)");
		p.put("d", "x($nope)y($signature)");
		p.put("e", "($reqno)");
		p.put("f", "价格(元)($maxcount)");
		p.put("g", "z($maxcount");
		AppConfig.getInstance().webServer.expandTemplate(p);
		assertEquals("m=13800000000&syravio.android/android", p.get("a"));
		assertEquals("1.0.3[20140410]00330", p.get("b"));
		assertEquals("600000,浦发银行,CT", p.get("c"));
		assertEquals("x($nope)y($signature)", p.get("d"));
		assertTrue(Math.abs(Long.parseLong(p.get("e")) - System.currentTimeMillis()) < 60000);
		assertEquals("价格(元)30", p.get("f"));
		assertEquals("z($maxcount", p.get("g"));
	}

	@Test
	public void telActionAndStockLinksAreParsed() {
		open(1946);
		link("http://tel:021-12345678/");
		assertEquals("确定拨打电话:021-12345678?", shadowOf(dialog()).getMessage().toString());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(form).getNextStartedActivity());
		// action:0 and action:x leave the page and URL unchanged, while text after the id in
		// action:1017/... is ignored.
		link("http://action:0/");
		link("http://action:x/");
		assertEquals(1946, page().getPageId());
		assertEquals(base + "/index.htm", shown());
		link("http://action:1017/00600618/#/index");
		assertEquals(1017, page().getPageId());
		// The code is read up to '?', and FormBase.stockName is set to that stock's name.
		link("http://stock:600036?type=1");
		assertEquals(1152, form.frame.getActivePage(null).getPageId());
		assertEquals("600036", FormBase.stockCode);
		assertEquals("招商银行", FormBase.stockName);
	}

	@Test
	public void historyShowsCachedPageAndMovesItToTheEnd() {
		open(1946);
		WebView index = view();
		link(base + "/b.htm");
		WebView b = view();
		link(base + "/c.htm?x=1");
		WebView c = view();
		// Revisiting b.htm with a different query reuses b's cached view and moves it to the end,
		// so back then goes to c and then to index.
		link(base + "/b.htm?y=2");
		assertSame(b, view());
		form.titleBar.backButton.performClick();
		assertSame(c, view());
		form.titleBar.backButton.performClick();
		assertSame(index, view());
	}

	@Test
	public void serverIsChosenByLinkTypeWithCommonParams() {
		open(1946);
		ServerAddress alt = new ServerAddress("127.0.0.1", 1), up = new ServerAddress("127.0.0.1", 2);
		RequestPacket.token = "T0";
		RequestPacket.hkToken = "HK";
		// Link type 0 uses the default server. Type 3 uses live while no alternate is set, then
		// alt; with no link type the up server is used; and type 2 falls back to defaultServer
		// when downloadServer is null.
		assertSame(live, prepare("0", "0").serverAddress);
		Request r = prepare("3", "2");
		assertSame(live, r.serverAddress);
		// tokentype 2 sends hkToken as Token, tokentype 1 sends token, and MobileCode is added as
		// a common parameter.
		assertEquals("HK", r.getParams().get("Token"));
		assertEquals("13800000000", r.getParams().get("MobileCode"));
		assertEquals("T0", prepare("1", "0").getParams().get("Token"));
		StringUtils.alternateServer = alt;
		StringUtils.upServer = up;
		assertSame(alt, prepare("3", "0").serverAddress);
		assertSame(up, prepare(null, "0").serverAddress);
		assertSame(live, prepare("0", "0").serverAddress);
		StringUtils.downloadServer = null;
		StringUtils.defaultServer = alt;
		assertSame(alt, prepare("2", "0").serverAddress);
	}

	Request prepare(String linkType, String tokenType) {
		// Builds a request with action 145; reqlinktype is set only when given, and prepareRequest
		// then picks the server and adds the parameters.
		Request r = new Request(145, null);
		if (linkType != null)
			r.setParam("reqlinktype", linkType);
		r.setParam("tokentype", tokenType);
		AppConfig.getInstance().webServer.prepareRequest(r);
		return r;
	}
}
