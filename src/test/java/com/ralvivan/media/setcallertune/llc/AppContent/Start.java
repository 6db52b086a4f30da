/*
 * Starts the app with every ring playable and dumps what the list shows, as text and as an image.
 * It first reads each raw ring's WAV header to work out its length and passes that to the shadow
 * MediaPlayer through MainActivityTest.giveDuration, since rings with no known duration are left
 * out. Only then does it build the activity, drain the main looper, print the visible rows and
 * draw the decor view. Native graphics mode is what lets the canvas produce real pixels.
 */
package com.ralvivan.media.setcallertune.llc.AppContent;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivan.media.setcallertune.llc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Starts the app in its host as a phone would (mvn test -Dtest=Start), prints the rows the list
 * shows and draws the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The duration that the device's MediaPlayer reads from each ring's WAV header.
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (int i = 1; i <= 34; i++) {
			// A name that is missing gives id 0, and openRawResource then throws.
			int id = resources.getIdentifier("ringtone_" + i, "raw", "com.ralvivan.media.setcallertune.llc");
			byte[] wav = resources.openRawResource(id).readAllBytes();
			// Bytes 28 to 31 of a standard WAV header hold the byte rate, little-endian.
			int bytesPerSecond = ByteBuffer.wrap(wav, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// Audio data follows a 44-byte header; e.g. 1,764,044 bytes at 176,400 bytes/s gives
			// 1,764,000 × 1000 / 176,400 = 10,000 ms. The product is a long so large files don't
			// overflow int.
			MainActivityTest.giveDuration(id, (int) ((wav.length - 44) * 1000L / bytesPerSecond));
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.myring_list);
		System.out.println(list.getCount() + " rings; on screen:");
		// getChildCount counts only rows laid out on screen, which can be fewer than getCount.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.myring_list_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.myring_list_time)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
	}
}
