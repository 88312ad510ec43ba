package com.solbetra;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.solbetra.ui.base.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (not part of the test run): mvn test -Dtest=AppStart [-Dlink=/player?id=710].
 * Launches DrawerActivity with its launcher Intent, or with the link as the Intent's data, prints
 * the action bar title and the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("link");
        // An empty -Dlink= counts as no link, and the launcher Intent is kept.
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DrawerActivity.class);
        }
        DrawerActivity activity = AppHost.launch(intent);

        // The subtitle is appended only when set, for example "Title: <team> | 2014-2015".
        System.out.println("Title: " + activity.getSupportActionBar().getTitle()
                + (activity.getSupportActionBar().getSubtitle() == null ? "" : " | " + activity.getSupportActionBar().getSubtitle()));
        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppHost.texts(window, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // Uses the decor view's size after layout. The NATIVE graphics mode on the class is what
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root under mvn.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
