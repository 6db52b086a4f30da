/*
 * A full-screen screen that lists the bundled tones: onCreate requests an interstitial ad and then
 * builds the list. bindViews opens each raw resource once with MediaPlayer only to read its
 * duration, wraps it in a MyRing named from the ring_names string array plus ".mp3", and hands the
 * list to ListAdapter. Results from the contact picker that the adapter starts come back through
 * onActivityResult here and are passed straight to the adapter.
 */
package com.ralvivan.media.setcallertune.llc.AppContent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvivan.media.setcallertune.llc.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	public static String flag = "MyRing";
	private ListAdapter adapter;
	DateFormat dateFormat;
	MyRing ring;
	List<MyRing> rings = new ArrayList<MyRing>();
	/**
	 * Used only while measuring durations in bindViews and released at the end.
	 */
	MediaPlayer player;
	private ListView listView;
	/**
	 * Loaded from R.array.ring_names and indexed in step with ringRawIds, so the array needs at
	 * least as many entries as there are ids.
	 */
	String[] ringNames ;
	/**
	 * 34 raw tones; their order sets the list order and the index into ringNames.
	 */
	int[] ringRawIds = {R.raw.ringtone_1, R.raw.ringtone_2, R.raw.ringtone_3, R.raw.ringtone_4, R.raw.ringtone_5, R.raw.ringtone_6, R.raw.ringtone_7, R.raw.ringtone_8, R.raw.ringtone_9, R.raw.ringtone_10, R.raw.ringtone_11, R.raw.ringtone_12, R.raw.ringtone_13, R.raw.ringtone_14, R.raw.ringtone_15, R.raw.ringtone_16, R.raw.ringtone_17, R.raw.ringtone_18, R.raw.ringtone_19, R.raw.ringtone_20, R.raw.ringtone_21, R.raw.ringtone_22, R.raw.ringtone_23, R.raw.ringtone_24, R.raw.ringtone_25, R.raw.ringtone_26, R.raw.ringtone_27, R.raw.ringtone_28, R.raw.ringtone_29, R.raw.ringtone_30, R.raw.ringtone_31, R.raw.ringtone_32, R.raw.ringtone_33, R.raw.ringtone_34};
	String[] backgroundNames = {"bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg"};


	private Intent intent;

	private InterstitialAd interstitialAd;

	private ImageView iv_Back;

	/**
	 * Binding view and view group
	 */
	private void bindViews() {
		iv_Back =(ImageView)findViewById(R.id.iv_Back);
		
		iv_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		dateFormat = new SimpleDateFormat("mm:ss");

		ringNames = getResources().getStringArray(R.array.ring_names);
		// Each player exists only to read getDuration; when create returns null, that tone is left
		// out of the list.
		for (int i = 0; i < ringRawIds.length; i++) {
			if (player != null) {
				player.release();
				player = null;
			}
			player = new MediaPlayer();
			player = MediaPlayer.create(MainActivity.this, ringRawIds[i]);
			if (player != null) {
				 // The duration in milliseconds becomes "m:s" text, so 95000 ms gives "1:35".
				 ring = new MyRing(ringNames[i]+".mp3", ringRawIds[i], secsToTime(player.getDuration() + "") );
				rings.add(ring);
			}
		}
		if (player != null) {
			player.release();
			player = null;
		}

		listView = (ListView) findViewById(R.id.myring_list);
		// The adapter gets this activity as its context, which it needs as an Activity to start
		// the contact picker.
		adapter = new ListAdapter(MainActivity.this, rings);
		listView.setAdapter(adapter);
		adapter.refreshEvents(rings);
		
	}

	/**
	 * Converts milliseconds, given as a decimal string, to unpadded minutes:seconds, with minutes
	 * wrapping at 60: 3725000 ms gives "2:5". Anything under a second gives "0:0", which
	 * MyRing.getTime shows as "0:1".
	 */
	private String secsToTime(String str) {
		long duration = Long.parseLong(str) / 1000;
		long min = duration / 60;
		long sec = duration % 60;
		return min % 60 + ":" + sec;
	}
	
	/**
	 * Loads an interstitial and shows it from onAdLoaded as soon as it arrives; load errors are
	 * ignored.
	 */
	private void showFbFullAd() {
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		interstitialAd.loadAd();

	}
	
	
	/**
	 * Opens url with any app that handles ACTION_VIEW, and shows a toast when none can.
	 */
	public void gotoStore2(String url) {
		 Uri uri=Uri.parse(url);
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to the adapter, which acts only on request code 100.
		adapter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to whatever started this activity, then closes it.
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, as Window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// The ad is requested before the list is built and shows whenever it finishes loading.
		showFbFullAd();
		
		bindViews();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
