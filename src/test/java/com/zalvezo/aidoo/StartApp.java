package com.zalvezo.aidoo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvezo.aidoo.UI.AidooMobile;
import com.zalvezo.aidoo.UI.LoginActivity;

/**
 * The app's start in its host here: runs AidooMobile under Robolectric, follows the activities it starts,
 * prints the one it lands on with the texts on its screen, and saves a picture of it as target/start.png.
 *
 *   mvn -q test -Dtest=StartApp                        a fresh install
 *   mvn -q test -Dtest=StartApp -Daidoo.state=standalone   after entering standalone mode with the demo data
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		if ("standalone".equals(System.getProperty("aidoo.state"))) {
			// The login screen's "personal" button, then OK in its confirmation dialog.
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.logBtnStandalone).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		Activity activity = follow(Robolectric.buildActivity(AidooMobile.class).setup().get());
		System.out.println("Screen: " + activity.getClass().getName());
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collectTexts(dialog.getWindow().getDecorView(), texts);
		System.out.print(texts);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/** Starts each activity the current one asks for, as the system would, until none is asked for. */
	static Activity follow(Activity activity) throws Exception {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null)
				return activity;
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		return activity;
	}

	static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), out);
	}
}
