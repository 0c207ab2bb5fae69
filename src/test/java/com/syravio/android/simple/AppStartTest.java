package com.syravio.android.simple;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.syravio.android.simple.base.FormBase;
import com.syravio.android.simple.sector.SectorGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: FormBase builds the frame and shows page 1000 with the shipped sectors. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startShowsSectorGridUnderTitleBar() {
		FormBase form = Robolectric.buildActivity(FormBase.class, new Intent()).setup().get();
		SectorGridView page = (SectorGridView) form.frame.getActivePage(null);
		assertEquals(1000, page.getPageId());
		// groups of tzt_market.txt: 沪深A股 (two sectors), 创业板, 沪深B股 (two sectors)
		assertEquals(3, page.listView.getCount());
		assertEquals("沪深A股", page.items.get(0).text1);
		assertEquals(2, page.items.get(0).children.size());
		assertEquals("创业板", page.items.get(1).text1);
		// client type 2700 from the settings: the logo, no back button
		assertEquals(View.VISIBLE, form.titleBar.logoView.getVisibility());
		assertEquals(View.GONE, form.titleBar.backButton.getVisibility());
		assertEquals("沪深行情", form.titleBar.titleView.getText().toString());
	}
}
