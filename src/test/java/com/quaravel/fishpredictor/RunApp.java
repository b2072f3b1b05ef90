package com.quaravel.fishpredictor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program (not a test: `mvn -q test -Dtest=RunApp`): the stub server on
 * loopback with the app pointed at it, the launcher activity started and run for a few seconds
 * (-Drun.seconds, default 5), then a PNG of the screen (run-out/screen.png, or -Drun.dir) and the
 * texts on the screen printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		try {
			host.start();
			long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 5);
			while (System.currentTimeMillis() < end) {
				host.idle();
				Thread.sleep(100);
			}
			Activity activity = host.current();
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File dir = new File(System.getProperty("run.dir", "run-out"));
			dir.mkdirs();
			File png = new File(dir, "screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen of " + activity.getClass().getSimpleName() + ", written to " + png.getAbsolutePath() + ":");
			for (String text : host.texts()) {
				System.out.println("  " + text);
			}
		} finally {
			host.close();
		}
	}
}
