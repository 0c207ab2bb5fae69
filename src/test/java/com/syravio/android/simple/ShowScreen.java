package com.syravio.android.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.FormBase;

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
		TradeServer server = new TradeServer(StringUtils.defaultServer.getPort(),
				new File("stubs/tradeserver/funds.txt"), new File("stubs/tradeserver/files"));
		server.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("page", Integer.getInteger("page", 1000));
		FormBase form = Robolectric.buildActivity(FormBase.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("---- screen of page " + form.frame.getActivePage(null).getPageId() + " ----");
		print(form.getWindow().getDecorView(), "");
		View root = form.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("---- saved target/screen.png ----");
		server.stop();
	}

	/** Visible texts, one line per row of views. */
	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
