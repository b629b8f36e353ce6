/*
 * Checks which setup pictures the start page activity puts on its three image views. Under a
 * ko-rKR locale the first two views get the plain drawables, and under any other locale they get
 * the _eng variants. The third picture is the same in both cases.
 */
package com.milavan.oneshot.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher's start page and its setup pictures. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	/**
	 * Returns the resource id that the view's background drawable was created from, so pictures
	 * are compared by resource rather than by pixels. It casts to ImageView and reads
	 * getBackground, so the id must name an ImageView that has a background.
	 */
	private static int picture(Activity page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanPicturesInKorea() {
		OneShotStartPage page = Robolectric.buildActivity(OneShotStartPage.class).setup().get();

		assertEquals(R.drawable.add_widget, picture(page, R.id.firstImg));
		assertEquals(R.drawable.select_widget, picture(page, R.id.secondImg));
		assertEquals(R.drawable.widget, picture(page, R.id.thirdImg));
	}

	@Test
	public void englishPicturesElsewhere() {
		OneShotStartPage page = Robolectric.buildActivity(OneShotStartPage.class).setup().get();

		assertEquals(R.drawable.add_widget_eng, picture(page, R.id.firstImg));
		assertEquals(R.drawable.select_widget_eng, picture(page, R.id.secondImg));
		assertEquals(R.drawable.widget, picture(page, R.id.thirdImg));
	}
}
