/*
 * Runs the app under Robolectric against a local TradeServer and dumps its first screen: one line
 * for the title bar, the visible texts of the content view, and a PNG of the whole window. show
 * starts the server, builds FormBase and idles the main looper so the page has loaded before
 * anything is read; print then walks the view tree. Native graphics mode makes drawing the decor
 * view produce real pixels.
 */
package com.syravio.android.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.page.NavTitleBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import tradeserver.TradeServer;

/**
 * The README's start command (not part of the test run): starts the stub trading server on the
 * port the settings name, launches FormBase at -Dpage (default 1000) and prints what the screen
 * shows; the window is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {
	@Test
	public void show() throws Exception {
		// The port comes from StringUtils.defaultServer so the app's default connection reaches
		// this server; the data paths are relative, so the run must start in the project
		// directory.
		TradeServer server = new TradeServer(StringUtils.defaultServer.getPort(),
				new File("stubs/tradeserver/funds.txt"), new File("stubs/tradeserver/files"));
		server.start();
		// Integer.getInteger reads the "page" system property and falls back to 1000 when it is
		// unset or not a number.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("page", Integer.getInteger("page", 1000));
		FormBase form = Robolectric.buildActivity(FormBase.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("---- screen of page " + form.frame.getActivePage(null).getPageId() + " ----");
		NavTitleBar bar = form.titleBar;
		// Writes a bracketed marker for each visible title-bar control, as in "[logo] [<] title /
		// subtitle [>] [search]"; the search button shows its own text, or "search" when that text
		// is empty.
		System.out.println("title bar: " + (bar.logoView.getVisibility() == View.VISIBLE ? "[logo] " : "")
				+ (bar.backButton.getVisibility() == View.VISIBLE ? "[" + bar.backButton.getText().toString().trim() + "] " : "")
				+ (bar.leftArrowButton.getVisibility() == View.VISIBLE ? "[<] " : "")
				+ bar.title + (StringUtils.isEmpty(bar.subtitle) ? "" : " / " + bar.subtitle)
				+ (bar.rightArrowButton.getVisibility() == View.VISIBLE ? " [>]" : "")
				+ (bar.editIcon.getVisibility() == View.VISIBLE ? " [edit]" : "")
				+ (bar.searchButton.getVisibility() == View.VISIBLE ? " [" + (bar.searchButton.getText().length() > 0 ? bar.searchButton.getText() : "search") + "]" : ""));
		print((View) form.frame.contentView, "  ");
		View root = form.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist for the file to open.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("---- saved target/screen.png ----");
		server.stop();
	}

	/** Visible texts: a line per list row, or per text outside lists. */
	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view whose parent is an AdapterView is a list row, and its texts are printed together
		// on one line.
		boolean row = view.getParent() instanceof android.widget.AdapterView;
		if (view instanceof android.webkit.WebView) {
			System.out.println(indent + "web view at " + ((android.webkit.WebView) view).getUrl());
		} else if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().replace("\n", " / ");
			// Inside a row the indent is empty, so each text is appended after a space; outside a
			// row each text gets its own indented line. Newlines become " / ".
			System.out.print(indent.length() > 0 ? indent + text + "\n" : " " + text);
		} else if (view instanceof ViewGroup) {
			// A row holding "A" and "B" with indent "  " prints "  ", then " A", then " B", then a
			// newline.
			System.out.print(row ? indent : "");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), row ? "" : indent);
			}
			System.out.print(row ? "\n" : "");
		}
	}
}
