/*
 * Starts the launcher activity in landscape with native graphics and brings it to a visible,
 * laid-out state. It then prints every non-empty text in the visible view tree, and the texts of
 * the latest dialog if one is still showing. Finally it draws the activity's decor view into a
 * bitmap and saves it as a PNG.
 */
package com.renmefen.robotroc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: runs the launcher activity under Robolectric through create/start/resume,
 * prints the texts on its screen and writes target/main-menu.png. Run it with
 * mvn -B -q test -Dtest=StartMainMenu
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainMenu {
	@Test
	public void start() throws Exception {
		// visible() attaches the window, so the decor view is laid out and has the non-zero width
		// and height the bitmap below needs.
		MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).create().start()
				.resume().visible().get();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// A dialog has its own window, outside the activity's decor view, so its texts are printed
		// separately; null means no dialog was ever shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			printTexts(dialog.getWindow().getDecorView());
		}
		// Bitmap.createBitmap throws if either size is zero, which would happen if the decor view
		// had not been laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/main-menu.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + file.getAbsolutePath());
	}

	private static void printTexts(View v) {
		// A hidden or gone view ends the walk for its whole subtree, including any visible
		// children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only views with text are printed, so empty labels add no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
