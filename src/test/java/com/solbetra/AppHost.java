package com.solbetra;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solbetra.remote.base.AppService;
import com.solbetra.remote.base.EliteRequest;
import com.solbetra.stubs.HockeyApiServer;
import com.solbetra.stubs.PushServer;
import com.solbetra.ui.base.DrawerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: the replacement servers from stubs/,
 * robospice's bound service, and the main looper, which is run while the app's background work
 * comes back.
 */
public final class AppHost {
    /**
     * Null until the static block has started the push server.
     */
    public static PushServer push;
    /**
     * The controller of the activity launched last, for handing it new Intents.
     */
    public static ActivityController<DrawerActivity> controller;

    static {
        // Robolectric loads this class again for every sandbox, so the block runs more than once
        // per run. The fixed ports are then already bound, and the servers started first keep
        // answering.
        try {
            HockeyApiServer.start(18080);
            push = PushServer.start(18081);
        } catch (BindException e) {
            // already serving for an earlier sandbox of this run
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private AppHost() {
    }

    /**
     * Launches DrawerActivity with the given Intent the way Android does, ending the one launched
     * before.
     */
    public static DrawerActivity launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepare();
        // A controller left from an earlier test belongs to another Application. Only one from the
        // current Application is torn down, the way Android ends the previous activity.
        if (controller != null && controller.get().getApplication() == app) {
            controller.pause().stop().destroy();
        }
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        // Lets the first requests come back before the caller inspects the screen.
        settle();
        return controller.get();
    }

    /**
     * Registers robospice's service for bindService and drops the request cache a previous app
     * run opened in its own (now removed) cache folder.
     */
    public static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start services on bindService. Registering the binder of a created
        // AppService lets robospice's bind connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                Robolectric.buildService(AppService.class).create().get().onBind(null));
        // client is static, so it outlives the Application of an earlier test in this sandbox.
        // Nulling it drops that instance.
        Field client = EliteRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    /**
     * Launches the app on a link, as a notification tap or a shared link does.
     */
    public static DrawerActivity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DrawerActivity.class));
    }

    /**
     * Makes this run a debug build, whose version name contains DEBUG.
     */
    public static void debugBuild() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the version name changes. Code that checks for "DEBUG" in it now takes the debug
        // path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.6-DEBUG";
    }

    /**
     * The screen shown in the activity's container.
     */
    public static Fragment screen(DrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The options menu item, built as the action bar builds it.
     */
    public static MenuItem menuItem(Activity activity, int id) {
        MenuBuilder menu = new MenuBuilder(activity);
        // These are the two calls the activity makes for the options panel. Prepare lets fragments
        // adjust items, such as the bookmark title.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(id);
    }

    /**
     * Selects the options menu item and runs the main looper until the app has settled.
     */
    public static void select(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(activity, id));
        settle();
    }

    /**
     * Clicks the view and runs the main looper until the app has settled.
     */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /**
     * The first view under the root that shows the text.
     */
    public static View withText(View root, String text) {
        // Matches the whole text exactly, searching depth-first with parents before children.
        // Returns null when no view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts shown under the view.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        return texts;
    }

    /**
     * Runs the main looper until the condition holds, giving background threads time to answer.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock limit of 15 s. A condition that never holds fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    /**
     * Runs the main looper until it has stayed idle for a while.
     */
    public static void settle() {
        int idle = 0;
        // Stops after 150 idle checks in a row, which is at least 1.5 s at 10 ms per step. It also
        // stops after 1500 steps, at least 15 s, without failing even if the looper never went
        // idle.
        for (int i = 0; i < 1500 && idle < 150; i++) {
            idle = shadowOf(Looper.getMainLooper()).isIdle() ? idle + 1 : 0;
            step();
        }
    }

    private static void step() {
        // Advances the main looper's clock by 10 ms and runs what falls due. The real sleep gives
        // background threads and the stub servers time to post their answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    public static void texts(View view, List<String> into) {
        // isShown is false when the view or any ancestor is not visible. Hidden rows and their
        // whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out, so blank labels such as the secondary nation's add
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
