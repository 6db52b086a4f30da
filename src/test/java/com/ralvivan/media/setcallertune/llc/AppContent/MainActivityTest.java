/*
 * Drives MainActivity under Robolectric and checks its ring list, preview playback, set-as dialog,
 * contact pick and exits. Every test begins in start(), which resets the shared colour counter,
 * serves both the media and contacts authorities from the stub provider, gives two rings a known
 * duration and builds the activity through to resumed. It then drains the main looper so the rows
 * are laid out. The helpers reach rows by visible child index, and openDialog always uses row 0.
 * Media rows written by a test are read back from the internal audio table.
 */
package com.ralvivan.media.setcallertune.llc.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.ralvivan.media.setcallertune.llc.R;
import com.ralvivan.media.setcallertune.llc.SplashExit.Global.Globals;

import devicestub.DeviceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so a test can push a configuration change and then reach the recreated activity through
	 * controller.get().
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView list;
	private ListAdapter adapter;
	private ContentResolver resolver;

	/** Gives Robolectric's MediaPlayer the duration that the device would read from a ring. */
	static void giveDuration(int resId, int ms) {
		// The second argument is a 0 ms preparation delay, so prepare completes at once; a data
		// source with no MediaInfo can't be prepared by ShadowMediaPlayer.
		ShadowMediaPlayer.addMediaInfo(source(resId), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	static DataSource source(int resId) {
		// ShadowMediaPlayer matches media info by data source, so the info only applies if the app
		// opens the ring by this same android.resource URI.
		return DataSource.toDataSource("android.resource://com.ralvivan.media.setcallertune.llc/" + resId);
	}

	@Before
	public void start() {
		// The counter is static and outlives each test in the same JVM; without the reset, the
		// colours checked in the list test would depend on test order.
		Globals.nextColorPair = 1;
		Robolectric.setupContentProvider(DeviceProvider.class, "media");
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		// Ring 1 lasts 185 s, ring 2 65 s; the rest can't be opened.
		giveDuration(R.raw.ringtone_1, 185000);
		giveDuration(R.raw.ringtone_2, 65000);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Posted work such as list layout must run before rows are fetched by child index.
		idle();
		list = activity.findViewById(R.id.myring_list);
		adapter = (ListAdapter) list.getAdapter();
		resolver = activity.getContentResolver();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position, int id) {
		// These are indexes of visible children, not adapter positions; they agree only while the
		// list sits at the top.
		return list.getChildAt(position).findViewById(id);
	}

	private int icon(int position) {
		// Robolectric records which resource the drawable was built from, so the play and pause
		// states compare as resource ids.
		return shadowOf(((ImageView) row(position, R.id.myring_list_icon)).getDrawable()).getCreatedFromResId();
	}

	private void tapIcon(int position) {
		row(position, R.id.myring_list_icon).performClick();
		idle();
	}

	private Dialog openDialog() {
		// Tapping the ll3 layout of the first row opens the set dialog, which is then fetched as
		// the latest dialog shown.
		row(0, R.id.ll3).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private Cursor media() {
		// Column 0 is _id, which the tests append to the internal audio URI to get the ring's
		// content URI.
		return resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, null);
	}

	@Test
	public void listShowsEachRingThatOpensInTurnColours() {
		// Only rings 1 and 2 were given durations; the rest fail to open and are left out.
		assertEquals(2, list.getCount());
		assertEquals("Ring 1", ((TextView) row(0, R.id.myring_list_name)).getText().toString());
		// 185000 ms is 185 s, that is 3 minutes and 5 seconds; the seconds are not zero-padded, so
		// it reads 3:5. Ring 2's 65000 ms gives 1:5 the same way.
		assertEquals("Duration : 3:5", ((TextView) row(0, R.id.myring_list_time)).getText().toString());
		assertEquals("Ring 2", ((TextView) row(1, R.id.myring_list_name)).getText().toString());
		assertEquals("Duration : 1:5", ((TextView) row(1, R.id.myring_list_time)).getText().toString());
		// Row 0 takes the a pair and row 1 the b pair, which follows from the counter starting at
		// 1.
		assertEquals(filter(R.color.a1), row(0, R.id.ll1).getBackground().getColorFilter());
		assertEquals(filter(R.color.a2), row(0, R.id.llMain).getBackground().getColorFilter());
		assertEquals(filter(R.color.b1), row(1, R.id.ll3).getBackground().getColorFilter());
	}

	private PorterDuffColorFilter filter(int color) {
		// Built like the app's tint so equality holds; PorterDuffColorFilter compares by colour
		// and mode.
		return new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
	}

	@Test
	public void launchShowsInterstitial() throws Exception {
		// The field is private, so it is read by reflection; the stub ad's shown flag records that
		// show() was called.
		Field field = MainActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		assertTrue(((InterstitialAd) field.get(activity)).shown);
	}

	@Test
	public void iconPlaysLoopsStopsAndMovesPreview() {
		tapIcon(0);
		assertTrue(adapter.player.isPlaying() && adapter.player.isLooping());
		assertEquals(source(R.raw.ringtone_1), shadowOf(adapter.player).getDataSource());
		assertEquals(R.drawable.pause_button, icon(0));

		// A second tap on the playing row stops the preview and leaves player null.
		tapIcon(0);
		assertNull(adapter.player);
		assertEquals(R.drawable.play_button, icon(0));

		// One player is shared, so tapping row 1 while row 0 plays must switch it to ring 2 and
		// set row 0's icon back to play.
		tapIcon(0);
		tapIcon(1);
		assertEquals(source(R.raw.ringtone_2), shadowOf(adapter.player).getDataSource());
		assertEquals(R.drawable.play_button, icon(0));
		assertEquals(R.drawable.pause_button, icon(1));
	}

	@Test
	public void setOpensDialogStoppingPreviewAndCloseDismisses() {
		tapIcon(0);
		Dialog dialog = openDialog();
		// Opening the dialog stops the preview that row 0 started.
		assertNull(adapter.player);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.iv_dialog_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void setsRingAsDefaultRingtoneNotificationAndAlarm() {
		Dialog dialog = openDialog();
		int[][] choices = {{R.id.ring_info_phone, RingtoneManager.TYPE_RINGTONE}, {R.id.ring_info_notifill, RingtoneManager.TYPE_NOTIFICATION}, {R.id.ring_info_alerm, RingtoneManager.TYPE_ALARM}};
		String[] words = {"Ringtone", "Notification", "Alarm"};
		// Every choice reuses this one copy on external storage, named after the ring.
		File copy = new File(Environment.getExternalStorageDirectory(), "system/picx/Ring 1.mp3");
		for (int i = 0; i < choices.length; i++) {
			dialog.findViewById(choices[i][0]).performClick();
			assertEquals("Ring 1 is set as your default " + words[i], ShadowToast.getTextOfLatestToast());
			Cursor rows = media();
			// Still one row after each choice, so setting the same ring again must not insert a
			// second media entry.
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			Uri row = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, rows.getString(0));
			assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(activity, choices[i][1]));
			assertEquals(copy.getAbsolutePath(), rows.getString(rows.getColumnIndex("_data")));
		}
		// The copy must hold the ring's bytes, not just exist.
		assertTrue(copy.length() > 0);
	}

	@Test
	public void contactPickGivesContactTheRing() {
		ContentValues alice = new ContentValues();
		alice.put("display_name", "Alice");
		Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, alice);
		openDialog().findViewById(R.id.ring_info_contact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(100, pick.requestCode);

		// A cancelled pick must neither toast nor write a media row.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, media().getCount());

		// The phone is turned while the picker is open.
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// This recreates the activity, so the result goes to the new instance; the ring chosen
		// before the turn must survive recreation for the toast to name Ring 1.
		controller.configurationChange(turned);
		shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("successful assinged ringtone Ring 1 to Alice", ShadowToast.getTextOfLatestToast());
		Cursor ring = media();
		ring.moveToFirst();
		Cursor picked = resolver.query(contact, new String[]{"custom_ringtone"}, null, null, null);
		picked.moveToFirst();
		// The contact's custom_ringtone must hold the media row's content URI as a string.
		assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ring.getString(0)).toString(), picked.getString(0));
	}

	@Test
	public void backIconFinishesWithOk() {
		activity.findViewById(R.id.iv_Back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void storeLinkWithNoViewerToasts() {
		// With this set, starting an activity that nothing resolves throws, as on a device without
		// a store app; gotoStore2 must catch that and toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.gotoStore2("market://details?id=com.example");
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}
}
