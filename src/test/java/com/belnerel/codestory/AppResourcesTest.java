/*
 * Checks, under Robolectric, that the app's compiled resources behave as the code reading them
 * expects. Each test reads ids from the generated R classes, either directly or by reflection, and
 * compares them with what the shared Application's Resources return. Two helpers feed the layout
 * and theme tests: one inflates a layout without a parent, the other resolves a boolean theme
 * attribute. No test depends on another or on call order.
 */
package com.belnerel.codestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of the app's resources, run on the app that Robolectric loads from the packaged APK. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
	/**
	 * These six R classes are walked by reflection, so any class added here must also hold exactly
	 * 299 ids.
	 */
	private static final Class<?>[] R_CLASSES = {
		R.class, com.belnerel.codestory.resources.R.class, cn.jiguang.unity.push.R.class,
		com.zenbevio.purchasing.R.class, com.zenbevio.purchasing.googleplay.R.class,
		com.android.vending.billing.R.class };

	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	@Test
	public void everyIdOfTheSixRClassesResolvesToItsNameAndType() throws Exception {
		// A nested class such as string or layout gives the resource type through its simple name,
		// and each of its public static int fields is one id.
		for (Class<?> r : R_CLASSES) {
			int count = 0;
			for (Class<?> type : r.getClasses()) {
				for (Field field : type.getFields()) {
					// Static fields are read with a null receiver.
					int id = field.getInt(null);
					assertEquals(field.toString(), field.getName(), res.getResourceEntryName(id));
					assertEquals(field.toString(), type.getSimpleName(), res.getResourceTypeName(id));
					// Every id must resolve to the app package, whichever package its R class sits
					// in, so all six classes describe one merged resource table.
					assertEquals(field.toString(), "com.belnerel.codestory", res.getResourcePackageName(id));
					count++;
				}
			}
			// The count covers every type in one R class: a class with 20 strings and 279 other
			// ids passes, but one extra id anywhere fails.
			assertEquals(r.getName(), 299, count);
		}
	}

	@Test
	public void theAppIsLabelledAndHasItsIcon() {
		ApplicationInfo info = app.getApplicationInfo();
		assertEquals("com.belnerel.codestory", app.getPackageName());
		assertEquals(R.string.app_name, info.labelRes);
		assertEquals("codestory", info.loadLabel(app.getPackageManager()).toString());
		assertEquals(R.drawable.app_icon, info.icon);
		// Pins the target SDK level read from the manifest.
		assertEquals(34, info.targetSdkVersion);
	}

	@Test
	public void stringsGiveTheirTexts() throws Exception {
		for (Field field : R.string.class.getFields()) {
			// Fails on any string that is empty or only whitespace, across every string id.
			assertTrue(field.getName(), res.getString(field.getInt(null)).trim().length() > 0);
		}
		assertEquals("codestory", res.getString(R.string.app_name));
		assertEquals("Share", res.getString(R.string.ssdk_oks_share));
		assertEquals("WeChat client is not available", res.getString(R.string.ssdk_wechat_client_inavailable));
		assertEquals("Turn off \"Don't keep activities\" in the developer options",
				res.getString(R.string.ssdk_dont_keep_activitys_client));
		String html = res.getString(R.string.ssdk_instapager_login_html);
		// Only the outer tags and a form element are checked; the rest of the markup may vary.
		assertTrue(html, html.startsWith("<html>") && html.contains("<form>") && html.endsWith("</html>"));
	}

	@Test
	public void countryGroupsListTheCountriesOfTheirLetter() throws Exception {
		for (Field field : R.array.class.getFields()) {
			// The expected first letter comes from the field name, so smssdk_country_group_c gives
			// C. Every array must carry this prefix, since a shorter name makes substring throw.
			String letter = field.getName().substring("smssdk_country_group_".length()).toUpperCase();
			for (String item : res.getStringArray(field.getInt(null))) {
				// Each item is a name starting with that letter, then a comma and a code without a
				// leading zero: in "China,86", C matches, "hina" fills the name, and ",86"
				// completes it.
				assertTrue(item, item.matches(letter + "[^,]*,[1-9][0-9]*"));
			}
		}
		List<String> c = Arrays.asList(res.getStringArray(R.array.smssdk_country_group_c));
		assertTrue(c.toString(), c.contains("Canada,1") && c.contains("China,86"));
		// An empty group is allowed, and X is expected to be one.
		assertEquals(0, res.getStringArray(R.array.smssdk_country_group_x).length);
	}

	@Test
	public void notificationLayoutHasIconTitleAndText() {
		View root = inflate(R.layout.customer_notitfication_layout);
		assertTrue(root.findViewById(R.id.icon) instanceof ImageView);
		assertTrue(root.findViewById(R.id.title) instanceof TextView);
		assertTrue(root.findViewById(R.id.text) instanceof TextView);
	}

	@Test
	public void popWindowLayoutHoldsItsWebView() {
		View root = inflate(R.layout.jpush_popwin_layout);
		assertEquals(R.id.popLayoutId, root.getId());
		assertSame(root, ((WebView) root.findViewById(R.id.wvPopwin)).getParent());
	}

	@Test
	public void richPushLayoutHasTitleBarProgressAndWebView() {
		View root = inflate(R.layout.jpush_webview_layout);
		assertEquals(R.id.actionbarLayoutId, root.getId());
		RelativeLayout bar = root.findViewById(R.id.rlRichpushTitleBar);
		assertSame(root, bar.getParent());
		assertSame(bar, ((ImageView) root.findViewById(R.id.imgRichpushBtnBack)).getParent());
		assertSame(bar, ((ImageView) root.findViewById(R.id.imgView)).getParent());
		assertSame(bar, ((TextView) root.findViewById(R.id.tvRichpushTitle)).getParent());
		assertNotNull((ProgressBar) root.findViewById(R.id.pushPrograssBar));
		assertNotNull((WebView) root.findViewById(R.id.fullWebView));
	}

	@Test
	public void drawablesAreBlankPlaceholders() throws Exception {
		for (Field field : R.drawable.class.getFields()) {
			Drawable drawable = app.getDrawable(field.getInt(null));
			assertTrue(field.getName(), drawable instanceof ColorDrawable);
			// A ColorDrawable of color 0 is fully transparent, so every drawable must be an empty
			// transparent fill.
			assertEquals(field.getName(), 0, ((ColorDrawable) drawable).getColor());
		}
	}

	@Test
	public void themesApply() {
		assertTrue(flag(R.style.MyDialogStyle, android.R.attr.windowIsFloating));
		assertTrue(flag(R.style.UnityThemeSelector, android.R.attr.windowFullscreen));
		assertTrue(flag(R.style.UnityThemeSelector, android.R.attr.windowNoTitle));
		assertTrue(flag(R.style.VrActivityTheme, android.R.attr.windowFullscreen));
	}

	private View inflate(int layout) {
		// With a null root, inflate returns the layout's own top view, so tests can read that
		// view's id and compare it as a parent.
		return LayoutInflater.from(app).inflate(layout, null);
	}

	private boolean flag(int style, int attr) {
		TypedValue value = new TypedValue();
		// Fails the test when the theme does not define the attribute, so flag returns false only
		// for an attribute set to false.
		assertTrue(new ContextThemeWrapper(app, style).getTheme().resolveAttribute(attr, value, true));
		// A boolean attribute resolves to nonzero data for true and zero for false.
		return value.data != 0;
	}
}
