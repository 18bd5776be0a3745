/*
 * Drives one full start of the app and records what it shows: it points the app at the local
 * servers, starts WorkManager through its content provider, sets the last GPS fix, launches the
 * activity, grants the location permission, accepts the wallpaper chooser if one opens, prints the
 * prompt, weather and wallpaper path, and renders the dialog's window to target/screen.png. NATIVE
 * graphics mode is what lets the drawing hold real pixels.
 */
package com.solrovex.android.onewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkManagerInitializer;

import com.taxayd.android.weatherlivewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start, run by name (the test command leaves it out): the app in its host, Robolectric,
 * where this plays only the user and the device. The GPS fix comes from -Dlatitude and -Dlongitude.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.pointAppAtStubs();
        Application app = RuntimeEnvironment.getApplication();
        // Starting WorkManager through its initializer provider plays the process start; the other
        // tests set up an in-memory WorkManager through Host.setUp instead.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        // Without the properties the fix falls back to 31.23, 121.47.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Host.gpsFix(Double.parseDouble(System.getProperty("latitude", "31.23")),
                        Double.parseDouble(System.getProperty("longitude", "121.47"))));

        MainActivity activity = Host.launch();
        // The dialog shown during launch holds both text views; they are looked up before the
        // permission answer so the waits below can read them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog.findViewById(R.id.tv_prompt);
        TextView weather = dialog.findViewById(R.id.tv_weather);

        // Granting adds the permission to the application and delivers a granted result for every
        // name in the request.
        Host.answerPermissionRequest(activity, true);

        // Ends on whichever comes first: an activity started for a result, the chooser, or a
        // prompt containing 失败; Host.waitFor fails after 20 seconds.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                || prompt.getText().toString().contains("失败"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // On the failure path nothing was started, so there is no chooser to answer.
        if (chooser != null) {
            shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        }
        System.out.println("prompt: " + prompt.getText());
        System.out.println("weather: " + weather.getText());
        System.out.println("wallpaper video: " + LiveWallpaperService.wallpaperPath);

        View screen = dialog.getWindow().getDecorView();
        // Until layout has run the view may have zero width or height, and Bitmap.createBitmap
        // throws for a size of zero.
        Host.waitFor(() -> !screen.isLayoutRequested());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Written under target relative to the working directory; try-with-resources closes the
        // file even if compress throws.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: target/screen.png");
    }
}
