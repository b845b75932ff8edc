/*
 * Robolectric tests of the app's entry screens: the splash activity reached through the launcher
 * intent, and the main page. On the main page they check that buttons and the slide-out menu start
 * the four sections, that the wake lock follows the activity lifecycle, and that rating prefers a
 * store handler over the web page. Each test builds its activity through Robolectric and inspects
 * the intents recorded by the activity's shadow, since nothing is really launched.
 */
package com.welritia.artdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.extra.MainLayout;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.welritia.voice.VoiceMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenMainPage() {
		// The package's launcher intent is passed to the splash, so it sees the same intent a
		// home-screen launch would give it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welritia.artdoodle");
		Activity splash = Robolectric.buildActivity(Default_screen.class, launch).setup().get();
		// Back during the splash must not end it early: after 2500 ms of main-looper time it is
		// still open and has started nothing.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The switch is expected between 2500 and 3500 ms of looper time, so after this extra
		// second MAIN_PAGE has been started and the splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(MAIN_PAGE.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainPageOpensEachSectionFromButtonsAndMenu() {
		MAIN_PAGE page = Robolectric.buildActivity(MAIN_PAGE.class).setup().get();
		ShadowActivity shadow = shadowOf(page);
		MainLayout layout = page.mLayout;
		// The three arrays are parallel: index i pairs a page button and a menu entry with the
		// section activity both must start.
		int[] buttons = { R.id.voice_btn, R.id.video_btn, R.id.paint_btn, R.id.notes_btn };
		int[] entries = { R.id.menu_voice, R.id.menu_video, R.id.menu_paint, R.id.menu_notes };
		Class<?>[] sections = { VoiceMainActivity.class, VideoMainActivity.class, Paint_MainActivity.class, Notes_MainActivity.class };
		for (int i = 0; i < 4; i++) {
			page.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// launch caused by the click just made.
			assertEquals(sections[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
			page.findViewById(R.id.menu_icon).performClick();
			assertTrue(layout.isMenuShowing());
			// Choosing a menu entry closes the menu as well as starting the section.
			page.findViewById(entries[i]).performClick();
			assertFalse(layout.isMenuShowing());
			assertEquals(sections[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// with the menu open a button only closes the menu, and so does back
		page.findViewById(R.id.menu_icon).performClick();
		page.findViewById(R.id.paint_btn).performClick();
		assertFalse(layout.isMenuShowing());
		// The queue was emptied by the loop's last check, so null here means the button click
		// started nothing.
		assertNull(shadow.getNextStartedActivity());
		page.findViewById(R.id.menu_icon).performClick();
		page.onBackPressed();
		assertFalse(layout.isMenuShowing());
		assertFalse(page.isFinishing());
	}

	@Test
	public void wakeLockHeldOnlyWhileMainPageShows() {
		// setup() runs the activity through create, start and resume, so the lock must already be
		// held once the page is shown.
		ActivityController<MAIN_PAGE> c = Robolectric.buildActivity(MAIN_PAGE.class).setup();
		// The latest wake lock created through the shadow power manager is the page's own.
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wl.isHeld());
		c.pause();
		assertFalse(wl.isHeld());
		c.resume();
		assertTrue(wl.isHeld());
		// The lock is released on pause, taken again on resume, and left released after full
		// teardown.
		c.pause().stop().destroy();
		assertFalse(wl.isHeld());
	}

	@Test
	public void rateOpensStoreOrElseWebPage() {
		MAIN_PAGE page = Robolectric.buildActivity(MAIN_PAGE.class).setup().get();
		// With checkActivities(true), startActivity throws for intents nothing resolves, so the
		// page must choose a URI that has a handler.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle");
		Uri market = Uri.parse("market://details?id=com.welritia.artdoodle");
		// At first only the web URI resolves, so rating opens the web page; once the market URI
		// resolves too, rating prefers the store.
		handle(page, web);
		page.findViewById(R.id.menu_icon).performClick();
		page.findViewById(R.id.menu_rate).performClick();
		assertEquals(web, shadowOf(page).getNextStartedActivity().getData());
		handle(page, market);
		page.findViewById(R.id.menu_icon).performClick();
		page.findViewById(R.id.menu_rate).performClick();
		assertEquals(market, shadowOf(page).getNextStartedActivity().getData());
	}

	/**
	 * Makes a VIEW intent on uri resolvable by adding an activity component to the shadow package
	 * manager and mapping the intent to it.
	 */
	private static void handle(Activity page, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = shadowOf(page.getPackageManager()).addActivityIfNotPresent(new ComponentName("store", "Store"));
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}
