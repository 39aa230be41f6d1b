/*
 * Starts the app from its manifest launcher, loading the launcher activity class by name from the
 * launch intent. Each activity is given time to run; while the activity in front is finishing, the
 * test follows the activity it started and lets that one run too. The last, non-finishing
 * activity's decor view is printed as text and drawn into an ARGB bitmap, which is written out as
 * a PNG.
 */
package com.solrino.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as a phone does, from the launcher activity of the manifest, past the
 * 1 s splash, then prints the activity in front and its text and saves its screen to
 * target/start.png. Run with the README's start command; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTestBase {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity front = Robolectric.buildActivity(launcher, launch).setup().get();
		// 1500 ms lets the 1 s splash pass with room to spare before the check for a finishing
		// activity.
		runFor(1500);
		// A finishing activity has handed over to the one it started; each successor gets 500 ms
		// to settle before it is checked in turn.
		while (front.isFinishing()) {
			front = startNext(front);
			runFor(500);
		}
		View screen = front.getWindow().getDecorView();
		System.out.println("In front: " + front.getClass().getName());
		System.out.println(visibleText(screen));
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what makes draw
		// put real pixels in it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}
}
