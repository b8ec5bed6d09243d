/*
 * Shows the instructions page, or the bonus reference page, in a WebView. The chosen asset file is
 * resolved for the locale and read as text. Its ${NAME} placeholders are replaced by the text
 * resources whose ids are the public fields of ResourceIds. The result is loaded with the drawable
 * resource folder as base URL, so relative image names resolve there, and the instructions are
 * then marked as seen.
 */
package com.renmefen.robotroc;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class InstructionsActivity extends MainActivity {
	public static final String SHOW_BONUS_REFERENCE_EXTRA = InstructionsActivity.class
			.getCanonicalName() + ".ShowBonusReference";

	private static final String TAG = InstructionsActivity.class
			.getCanonicalName();

	/**
	 * Replace any references of the form ${RESOURCE_NAME} with the value for
	 * that resource name in the application resource.
	 */
	private String expandPlaceholders(String source) {
		Field[] allFields = ResourceIds.class.getFields();
		String result = source;
		for (Field f : allFields) {
			int id = 0;
			String place = f.getName();
			try {
				// If reading a field fails, id stays 0 and the replace is still tried. getText
				// then throws NotFoundException, which is only logged, so that placeholder stays
				// in the text.
				id = (Integer) f.get(null);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Could not get value " + id, e);
			} catch (IllegalAccessException e) {
				Log.w(TAG, "Could not get value " + id, e);
			}
			try {
				result = result.replace("${" + place + "}", getText(id));
			} catch (Resources.NotFoundException e) {
				Log.w(TAG, "Could not find reference " + id, e);
			}
		}
		return result;
	}

	public void closeHelp(View v) {
		finish();
	}

	/**
	 * Called by the Android framework
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		boolean bonusReferenceRequested = i.getBooleanExtra(
				SHOW_BONUS_REFERENCE_EXTRA, false);
		setContentView(R.layout.instructions);
		WebView v = (WebView) findViewById(R.id.instructions);
		String file = resolveLocalizedPath(bonusReferenceRequested ? "bonus_reference.html"
				: "instructions.html");
		String data = CardImages.readAssetText(v.getContext().getAssets(), file);
		// Expand images in content
		v.loadDataWithBaseURL("file:///android_res/drawable/", expandPlaceholders(data), "text/html", "UTF-8", null);
		setHasSeenInstructions(true);
	}
}
