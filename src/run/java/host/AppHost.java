/*
 * The start command's host: runs the app under Robolectric (the Android host here) as a device
 * would, for `./run phone|tv [STEP...]`. Not a test: it asserts nothing and runs only when asked
 * (mvn test -Dtest=AppHost -Drun.platform=phone|tv -Drun.stepsFile=FILE).
 *
 * It starts the backend stand-in on 127.0.0.1:18080, launches the platform's launcher activity (or a
 * deep link) with the app's own Application, lets the app run, starts each activity the app starts
 * and finishes/pauses the others as Android would, and after each step prints the screen: the
 * resumed activity, its visible fragments, and each visible view with its id name, class and text.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.test.ShadowSoLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppHost.Runner.class)
public class AppHost {

    /**
     * Named by string so the host compiles before these classes exist; Runner.run reports a
     * missing class instead of loading it.
     */
    static final String PHONE_LAUNCHER = "com.garlavo.smartphone.ufc.android.ui.activity.impl.LaunchDispatcherActivity";
    static final String TV_LAUNCHER = "com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVLaunchDispatcherActivity";
    static final String TV_APPLICATION = "com.garlavo.smartphone.ufc.android.tv.application.TVApplication";
    /**
     * Port of the BackendStandIn server, taken from the run.port property; only when it differs
     * from 18080 do pointAtBackend and pointSearchAtBackend rewrite the app's settings to it.
     */
    static final int BACKEND_PORT = Integer.getInteger("run.port", 18080);

    /** How long (real time) the app may keep changing its screen after a step before it is printed. */
    static final long SETTLE_MAX_MS = Long.getLong("run.settle", 20000);
    /** The screen counts as settled once it has not changed for this long. */
    static final long STABLE_MS = 1500;

    /** The host's own stop (a step that cannot be done, a class not built yet): no stack trace. */
    static final class Stop extends IllegalStateException {
        /**
         * Carries only a message: run() rethrows it unchanged and the runner reports it as the
         * run's failure, unlike an app crash, which is printed together with its step.
         */
        Stop(String message) {
            super(message);
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            // Returning this without filling in the trace keeps the report to the message alone.
            return this;
        }
    }

    static boolean tv() {
        // Case-sensitive: only exactly "tv" selects the TV platform, so "TV" or an unset property
        // runs the phone.
        return "tv".equals(System.getProperty("run.platform", "phone"));
    }

    /** Outside the sandbox: the TV configuration, the class checks and the backend stand-in. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // Binding platformConfig as the global config provider makes it the default
            // configuration of every method this runner runs, without a @Config on AppHost.
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, (GlobalConfigProvider) Runner::platformConfig).build());
        }

        /** The Apache HTTP client from its own jars, not the thinner copies inside android-all (as AppTestRunner). */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http")
                    .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier")
                    .build();
        }

        /** TV: TVApplication and the television qualifier; phone: the Application the manifest names. */
        static Config platformConfig() {
            // ShadowSoLoader and JobQueue are always installed; the cast shadows only when
            // CastDeviceStandIn.enabled() says so.
            List<Class<?>> shadows = new ArrayList<>(java.util.Arrays.asList(ShadowSoLoader.class, JobQueue.class));
            if (CastDeviceStandIn.enabled()) { // a cast device on the network, Play services' cast side on the phone
                shadows.addAll(java.util.Arrays.asList(CastDeviceStandIn.SHADOWS));
            }
            Config.Builder config = new Config.Builder()
                    .setInstrumentedPackages("com.facebook.soloader").setShadows(shadows.toArray(new Class<?>[0]));
            // The TV Application is set only when its class can be found, so building the
            // configuration never throws for a TV build that lacks it; run then reports the
            // missing class. The qualifiers give a 960 by 540 dp landscape screen in television UI
            // mode.
            if (tv() && !missing(TV_APPLICATION)) {
                try {
                    config.setApplication(Class.forName(TV_APPLICATION, false, Runner.class.getClassLoader()).asSubclass(Application.class))
                            .setQualifiers("w960dp-h540dp-land-television");
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return config.build();
        }

        @Override
        public void run(RunNotifier notifier) {
            // Both the launcher and the Application class (TV's, or the one the manifest names for
            // the phone) must load before anything starts; a null manifest Application is never
            // reported, since missing(null) is false.
            String launcher = tv() ? TV_LAUNCHER : PHONE_LAUNCHER;
            List<String> absent = new ArrayList<>();
            for (String name : new String[] {launcher, tv() ? TV_APPLICATION : manifestApplication()}) {
                if (missing(name)) {
                    absent.add(name);
                }
            }
            if (!absent.isEmpty()) {
                stop(notifier, "not in the build yet (still in src/pending/java or not written): " + String.join(", ", absent));
                return;
            }
            BackendStandIn backend;
            try {
                // The server runs outside the sandbox, starts before the test and stops in the
                // finally block even when the run fails or throws.
                backend = BackendStandIn.start(BACKEND_PORT);
            } catch (IOException e) {
                stop(notifier, "the backend stand-in did not start on 127.0.0.1:" + BACKEND_PORT + ": " + e);
                return;
            }
            try {
                super.run(notifier);
            } finally {
                backend.stop();
            }
        }

        private void stop(RunNotifier notifier, String message) {
            // The message is printed with the run: prefix and also reported as a Stop, so the
            // failure shows no stack trace.
            System.out.println("run: " + message);
            notifier.fireTestFailure(new Failure(getDescription(), new Stop(message)));
        }

        /** The Application class the manifest names (null: none named). */
        static String manifestApplication() {
            // Reads the merged manifest's path from test_config.properties on the class path; any
            // failure, including a missing resource or manifest, yields null.
            try (InputStream in = Runner.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                Properties properties = new Properties();
                properties.load(in);
                Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File(properties.getProperty("android_merged_manifest"))).getDocumentElement();
                String name = ((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name");
                // An empty android:name means no Application is named; a relative name is prefixed
                // with the manifest package, e.g. ".App" in package "com.example" gives
                // "com.example.App".
                return name.isEmpty() ? null : name.startsWith(".") ? manifest.getAttribute("package") + name : name;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Loads the class without initializing it, so none of its static code runs; a LinkageError
         * (the class is there but a class it needs is not) also counts as missing.
         */
        static boolean missing(String name) {
            if (name == null) {
                return false;
            }
            try {
                Class.forName(name, false, Runner.class.getClassLoader());
                return false;
            } catch (ClassNotFoundException | LinkageError e) {
                return true;
            }
        }
    }

    /** One started activity and how it was started. */
    static final class Entry {
        /**
         * opener is kept only for activities started for a result, so the result goes back to it;
         * started and resumed mirror the lifecycle state, so pause, stop and bringUp never repeat
         * a lifecycle call.
         */
        final ActivityController<? extends Activity> controller;
        final Entry opener;
        final Intent intent;
        boolean started;
        boolean resumed;

        Entry(ActivityController<? extends Activity> controller, Entry opener, Intent intent) {
            this.controller = controller;
            this.opener = opener;
            this.intent = intent;
        }

        Activity activity() {
            return controller.get();
        }

        /**
         * Skipped for an activity that never resumed, e.g. one that finished in onCreate.
         */
        void pause() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void stop() {
            // Stopping always pauses first, as Android runs onPause before onStop.
            pause();
            if (started) {
                controller.stop();
                started = false;
            }
        }

        void destroy() {
            // finish() comes first so isFinishing() is true in onPause, onStop and onDestroy, as
            // when the user leaves the activity; destroy is skipped for an activity already
            // destroyed.
            if (!activity().isFinishing()) {
                activity().finish();
            }
            stop();
            if (!activity().isDestroyed()) {
                controller.destroy();
            }
        }

        void bringUp() {
            if (!started) {
                // restart() runs onRestart and onStart for a stopped activity; resume then also
                // sets window focus, as the topmost window has on a device.
                controller.restart();
                started = true;
            }
            if (!resumed) {
                controller.resume().windowFocusChanged(true);
                resumed = true;
            }
        }
    }

    /**
     * Started activities, bottom to top; the last entry is the one shown and the only one resumed.
     */
    private final List<Entry> stack = new ArrayList<>();
    private final PrintStream out = System.out;
    /**
     * Number of toasts already printed, so print shows each new latest toast only once.
     */
    private int toastsSeen;
    private CalendarProviderStandIn calendar;
    /**
     * Set by followActivities once the stack empties; after that only a restart step may run.
     */
    private boolean closed;

    @Test
    public void run() throws Exception {
        List<String> steps = readSteps();
        Application app = RuntimeEnvironment.getApplication();
        String launcher = tv() ? TV_LAUNCHER : PHONE_LAUNCHER;
        Intent intent;
        String first = "start " + launcher;
        if (!steps.isEmpty() && steps.get(0).startsWith("link:")) {
            String uri = steps.remove(0).substring(5);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE);
            first = "link " + uri;
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(tv() ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER);
        }
        // NEW_TASK as a home screen starts apps; launch itself looks at this flag only together
        // with CLEAR_TASK.
        intent.setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (tv()) {
            // A TV is driven by D-pad, so it starts outside touch mode and views show focus as
            // they do there.
            ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        }
        // Gives every MediaPlayer data source a duration read from its stream (see mediaInfo).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        // the user allows what the app asks for (the launch screens wait on the permission answer)
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for none.
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // TvProvider, registered under the TV contract authority, keeps the channel and program
        // rows the app writes; its changes are printed after each step.
        if (tv()) {
            Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        }
        if (!tv()) { // the phone's calendar provider (CalendarProviderStandIn)
            // The calendar provider's changes are also printed after each step; calendar stays
            // null on TV.
            calendar = Robolectric.setupContentProvider(CalendarProviderStandIn.class, android.provider.CalendarContract.AUTHORITY);
        }
        out.println("run: " + (tv() ? "tv" : "phone") + ", application " + app.getClass().getName()
                + (tv() ? ", qualifiers " + RuntimeEnvironment.getQualifiers() : "")
                + ", backend stand-in on http://127.0.0.1:" + BACKEND_PORT);
        // The backend address must be set before the first launch, when the app fetches its
        // configuration.
        pointAtBackend();
        String step = first;
        try {
            launch(intent, null, -1);
            settle();
            print(first);
            // A failing step is still printed to show the screen it failed on, but without
            // settling, and then the run stops after writing a PNG. A successful step is settled
            // first, so the print shows where the app came to rest.
            for (String next : steps) {
                step = next;
                // Once the app has closed, any step other than restart stops the run.
                if (closed && !step.equals("restart")) {
                    out.println("run: the app has closed; step not run: " + step);
                    throw new Stop("the app has closed");
                }
                String error = perform(step);
                if (error == null) {
                    settle();
                }
                print(step);
                if (error != null) {
                    out.println("run: " + error);
                    writePng();
                    throw new Stop(error);
                }
            }
        } catch (Stop stop) {
            // A Stop is rethrown unchanged so it is not reported as an app crash.
            throw stop;
        } catch (Throwable crash) {
            // an exception the app let through on its main thread: on a device, the app would stop here
            out.println("run: the app stopped at " + step + ": " + crash);
            throw crash;
        }
        // Reached only when every step succeeded; a failing step writes its PNG before stopping.
        writePng();
    }

    /**
     * Also called by restart after the Application's onCreate, so the dynamic_configuration_feed
     * override is in place for each launch; the TV build reads /config/tv/app.json and the phone
     * /config/app.json.
     */
    private static void pointAtBackend() {
        if (BACKEND_PORT != 18080) { // the built-in configuration names 18080
            NLConfigurations.putCustomParam("dynamic_configuration_feed", "http://127.0.0.1:" + BACKEND_PORT + (tv() ? "/config/tv/app.json" : "/config/app.json"));
        }
    }

    private static List<String> readSteps() throws Exception {
        // Without run.stepsFile, or with a path that is not a file, the list stays empty and only
        // the first screen is printed. Blank lines are skipped but lines are not trimmed, so "back
        // " with a trailing space is an unknown step.
        String file = System.getProperty("run.stepsFile");
        List<String> steps = new ArrayList<>();
        if (file != null && new File(file).isFile()) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    steps.add(line);
                }
            }
        }
        return steps;
    }

    // ---- activities -------------------------------------------------------------------------

    private Entry top() {
        // null once every activity has gone.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts an activity as Android would: the one below pauses, the new one comes up, the one below stops. */
    private void launch(Intent intent, Entry opener, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager; one that resolves to no
        // activity or to another package is printed and dropped.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                out.println("run: the app started an activity outside the app (not followed): " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        Entry existing = null;
        // The loop keeps the last match, so existing is the topmost instance of that class.
        for (Entry e : stack) {
            if (e.activity().getClass() == cls) {
                existing = e;
            }
        }
        // The launch mode from the manifest, or standard when it can't be read.
        int launchMode = launchMode(component);
        // singleTask acts here as CLEAR_TOP plus SINGLE_TOP: the instance already in the stack is
        // brought to the top and receives the intent through onNewIntent.
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        // CLEAR_TASK together with NEW_TASK destroys the whole stack, from the top down, before
        // the new activity is created.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).destroy();
            }
            existing = null;
        } else if (existing != null && (clearTop || (singleTop && existing == top()))) {
            // Everything above the existing instance is destroyed. With single-top the instance is
            // reused: paused, handed the intent through onNewIntent and resumed. With only
            // CLEAR_TOP it is destroyed and a new one is created, e.g. a stack A, B, C with A
            // started under CLEAR_TOP ends as a new A alone.
            while (top() != existing) {
                stack.remove(stack.size() - 1).destroy();
            }
            if (singleTop) {
                existing.pause();
                existing.controller.newIntent(intent);
                existing.bringUp();
                return;
            }
            stack.remove(existing);
            existing.destroy();
        }
        // Android's order: the activity below pauses before the new one is created and stops only
        // after the new one has resumed.
        Entry below = top();
        if (below != null) {
            below.pause();
        }
        // A plain start (requestCode -1) keeps no opener, so no result is sent back.
        Entry entry = new Entry(Robolectric.buildActivity(cls, intent), requestCode >= 0 ? opener : null, intent);
        stack.add(entry);
        entry.controller.create();
        // An activity that calls finish() in onCreate is neither started nor resumed;
        // followActivities removes it afterwards.
        if (!entry.activity().isFinishing()) {
            entry.controller.start();
            entry.started = true;
        }
        if (!entry.activity().isFinishing()) {
            // postCreate(null) means no saved state; visible() adds the decor view to the window
            // manager, where windows() finds it.
            entry.controller.postCreate(null).resume().visible().windowFocusChanged(true);
            entry.resumed = true;
        }
        if (below != null) {
            below.stop();
        }
    }

    private static int launchMode(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Starts what the app asked to start and removes what it finished. */
    private void followActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Queued starts are taken in order; an activity may start another from onCreate, and the
        // next pass of the loop picks that up.
        while (true) {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next == null) {
                break;
            }
            Entry opener = top();
            int requestCode = -1;
            if (opener != null) {
                // The opener's own record of a startActivityForResult is consumed to learn the
                // request code; -1 means a plain start.
                ShadowActivity.IntentForResult forResult = shadowOf(opener.activity()).getNextStartedActivityForResult();
                requestCode = forResult != null ? forResult.requestCode : -1;
            }
            // The peeked intent is removed from the queue only now, after the request code is
            // known.
            shadowOf(app).getNextStartedActivity();
            launch(next, opener, requestCode);
        }
        // Walks top to bottom, so removing entry i leaves the indexes still to visit unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().isFinishing() || entry.activity().isDestroyed()) {
                // as Android: the finished one pauses, the opener gets its result and comes up, then the finished one goes
                boolean wasTop = entry == top();
                stack.remove(i);
                entry.pause();
                // The result goes back only to an opener still in the stack; Robolectric matches
                // the intent to the request code recorded when the activity was started.
                if (entry.opener != null && stack.contains(entry.opener)) {
                    ShadowActivity shadow = shadowOf(entry.activity());
                    shadowOf(entry.opener.activity()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // Only removing the shown activity brings up the one below it, and not when that
                // one is finishing too.
                if (wasTop && top() != null && !top().activity().isFinishing()) {
                    top().bringUp();
                }
                entry.destroy();
            }
        }
        // closed stays true once set; only restart clears it.
        closed |= stack.isEmpty();
    }

    // ---- time -------------------------------------------------------------------------------

    /**
     * Lets the app run as on a device: the main looper's clock follows real time while background
     * threads (network) post their results, until the screen stops changing.
     */
    private void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long last = start;
        long stableSince = start;
        int stableRounds = 0; // a slow round (the first frame drawn) alone does not count as stable
        String shown = signature();
        // Each round waits about 20 ms of real time, so settling takes at least 20 rounds and
        // STABLE_MS: a screen that stops changing at once ends after about 1.5 s, and one that
        // keeps changing ends after SETTLE_MAX_MS.
        while (true) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            // The looper's clock advances by the real time that passed, so delayed messages fire
            // at their real time while network threads answer in real time too.
            main.idleFor(now - last, TimeUnit.MILLISECONDS);
            last = now;
            // Jobs and activity starts are handled before drawing, so the frame and the signature
            // show their effect in the same round.
            runDueJobs();
            followActivities();
            drawFrame();
            String s = signature();
            // Any change restarts both the stable time and the round count.
            if (!s.equals(shown)) {
                shown = s;
                stableSince = now;
                stableRounds = 0;
            } else if (++stableRounds >= 20 && now - stableSince >= STABLE_MS) {
                return;
            }
            if (now - start > SETTLE_MAX_MS) {
                out.println("run: the screen still changes after " + SETTLE_MAX_MS + " ms; printed as it is now");
                return;
            }
        }
    }

    /**
     * One canvas reused for every window, replaced only when a window is larger than its bitmap.
     */
    private Canvas frame;

    /** Draws the windows as a device draws each frame: what moves while drawn (the drawer's slide, a pager's scroll) moves on. */
    private void drawFrame() {
        for (View root : windows()) {
            if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                // Math.max keeps a 0 by 0 window from failing, since createBitmap rejects a zero
                // size.
                frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
            }
            root.draw(frame);
            // Surfaces are handed out after drawing, so a SurfaceView shown for the first time in
            // this frame gets its callback in the same round.
            showSurfaces(root);
        }
    }

    /**
     * Holders already given surfaceCreated; Set.add returning false limits each holder to one
     * call.
     */
    private final java.util.Set<android.view.SurfaceHolder> surfaces = new java.util.HashSet<>();

    /** The display gives each shown video surface its buffer once (the players wait for it). */
    private void showSurfaces(View view) {
        if (view instanceof android.view.SurfaceView && view.isShown()) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            if (surfaces.add(holder)) {
                // The callbacks are copied first, since a callback may add or remove callbacks
                // while it is being called.
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The device's media decoder as Robolectric's media player asks for it: a stream's length from
     * its WAV header (the stand-in serves WAV streams); a stream that can't be read fails at once.
     */
    private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
        try {
            // The URL is held in a private field of DataSource and read by reflection.
            java.lang.reflect.Field url = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            // The first 44 bytes are the canonical WAV header: the little-endian int at 28 is the
            // byte rate and the one at 40 the data size. The duration in ms is size times 1000
            // over the rate, so 441000 bytes at 88200 bytes per second give 5000 ms; multiplying
            // as a long keeps sizes over about 2 MB from overflowing int.
            byte[] head = new byte[44];
            try (java.io.DataInputStream in = new java.io.DataInputStream(new URL((String) url.get(source)).openStream())) {
                in.readFully(head);
            }
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // The second argument is the delay in ms before the player reports that it is
            // prepared.
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 100);
        } catch (Exception e) {
            // A stream that can't be opened, or is shorter than the header, gets a 1 ms length and
            // an I/O error at position 0, so the app's error listener fires.
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1, 100);
            info.scheduleErrorAtOffset(0, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
            return info;
        }
    }

    /**
     * A compact description (no indentation, no web page fetched) of the shown activity, the stack
     * size and all visible views; settle compares it each round to see whether the screen changed.
     */
    private String signature() {
        StringBuilder b = new StringBuilder();
        Entry top = top();
        b.append(top == null ? "-" : top.activity().getClass().getName()).append(stack.size());
        for (View root : windows()) {
            describe(root, 0, b, false);
        }
        return b.toString();
    }

    // ---- steps ------------------------------------------------------------------------------

    /** Runs one step; returns an error message when it cannot be done. */
    private String perform(String step) throws Exception {
        if (step.equals("back")) {
            // The back step is sent as the device's back key through key().
            return key(KeyEvent.KEYCODE_BACK);
        }
        if (step.startsWith("wait:")) {
            // Unlike settle, wait advances only the looper's clock, in 100 ms slices and without
            // sleeping: "wait:250" runs 100, 100 and 50 ms. Settle still follows a successful
            // wait.
            long ms = Long.parseLong(step.substring(5).trim());
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (long done = 0; done < ms; done += 100) {
                main.idleFor(Math.min(100, ms - done), TimeUnit.MILLISECONDS);
                drawFrame();
                runDueJobs();
                followActivities();
            }
            return null;
        }
        if (step.startsWith("key:")) {
            String name = step.substring(4).trim();
            // Both "DPAD_DOWN" and "KEYCODE_DPAD_DOWN" name the same key; an unknown name is an
            // error.
            int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
            return code == KeyEvent.KEYCODE_UNKNOWN ? "unknown key " + name : key(code);
        }
        if (step.startsWith("click:")) {
            String target = step.substring(6);
            // A quoted target with no matching view is tried as a button in a shown web page. An
            // id name with no visible view is tried as a menu item, and only when that fails is
            // the step an error.
            View view = find(target);
            if (view == null && target.startsWith("\"") && webClick(target.substring(1, target.length() - 1))) {
                return null;
            }
            if (view == null) {
                return target.startsWith("\"") || id(target) == 0 || !menuItem(id(target)) ? "no visible view " + target : null;
            }
            // as a tap: the view itself or the nearest one under it that takes clicks (a list row: its list)
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // A view inside an AdapterView row clicks the row through the list's item click,
                // since that listener sits on the list.
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return null;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return null;
                }
            }
            // No clickable view above it, so the view itself is clicked anyway.
            view.performClick();
            return null;
        }
        if (step.startsWith("doubletap:")) { // a finger's two quick taps on the view (the phone player's way into full screen)
            View view = find(step.substring(10));
            if (view == null) {
                return "no visible view " + step.substring(10);
            }
            tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
            tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
            return null;
        }
        if (step.startsWith("type:")) {
            // Split at the first '=', so the text may contain '=' itself: "type:query=a=b" types
            // "a=b" into the view with id name query.
            int eq = step.indexOf('=');
            if (eq < 0) {
                return "write type:<id-name>=<text>";
            }
            View view = find(step.substring(5, eq));
            String text = step.substring(eq + 1);
            // SearchView queries are set without submitting; an unknown id or a view that is not a
            // text view yields the error below.
            if (view instanceof SearchView) {
                ((SearchView) view).setQuery(text, false);
            } else if (view instanceof androidx.appcompat.widget.SearchView) {
                ((androidx.appcompat.widget.SearchView) view).setQuery(text, false);
            } else if (view instanceof TextView) {
                view.requestFocus();
                ((TextView) view).setText(text);
                if (((TextView) view).getText() instanceof android.text.Spannable) {
                    // The cursor goes to the end, as after typing.
                    android.text.Selection.setSelection((android.text.Spannable) ((TextView) view).getText(), text.length());
                }
            } else {
                return "no visible text field " + step.substring(5, eq);
            }
            return null;
        }
        if (step.startsWith("row:")) {
            // The last colon separates the position, so a framework id works: "row:android:list:3"
            // is row 3 of android:list. "row:list" alone has its last colon at 3 and is rejected.
            int colon = step.lastIndexOf(':');
            if (colon <= 4) {
                return "write row:<id-name>:<position>";
            }
            View list = find(step.substring(4, colon));
            return row(list, Integer.parseInt(step.substring(colon + 1).trim()), step.substring(4, colon));
        }
        // run() takes a leading link: step before the loop, so reaching one here is always an
        // error.
        if (step.startsWith("link:")) {
            return "link:<uri> can only be the first step";
        }
        if (step.equals("restart")) {
            restart();
            return null;
        }
        if (step.startsWith("assist:")) {
            return assist(step.substring(7));
        }
        return "unknown step " + step + " (click:, doubletap:, type:, row:, key:, back, wait:, link:, restart, assist:)";
    }

    /**
     * The listing from the last assist step; print appends it once and clears it.
     */
    private String assistant = "";

    /**
     * The device's assistant (global search) asked for a query: as the framework's SearchManager does,
     * it queries the suggestion provider of each of the app's searchable activities that take part in
     * global search, from outside the app's main thread, and lists the rows with the intent each would
     * start. {@code <query>:<row>} then picks that row: the intent goes to the searchable activity.
     */
    private String assist(String text) throws Exception {
        // A trailing ":<number>" picks a row. The match is greedy, so "a:b:2" is query "a:b" and
        // row 2, while "news" only lists the rows.
        Matcher pick = Pattern.compile("(.*):(\\d+)").matcher(text);
        String query = pick.matches() ? pick.group(1) : text;
        Application app = RuntimeEnvironment.getApplication();
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(search, PackageManager.GET_META_DATA)) {
            android.app.SearchableInfo searchable = android.app.SearchableInfo.getActivityMetaData(app, info.activityInfo, 0);
            if (searchable == null || !searchable.shouldIncludeInGlobalSearch()) {
                continue;
            }
            pointSearchAtBackend(searchable.getSuggestAuthority());
            // The query runs on its own thread and get() blocks for the cursor, as the framework
            // calls providers from outside the app's main thread.
            java.util.concurrent.ExecutorService binderThread = java.util.concurrent.Executors.newSingleThreadExecutor();
            List<Intent> picks = new ArrayList<>();
            StringBuilder b = new StringBuilder("assistant: \"" + query + "\" from " + searchable.getSuggestAuthority() + "\n");
            try (android.database.Cursor rows = binderThread.submit(() -> ((android.app.SearchManager) app.getSystemService(Context.SEARCH_SERVICE))
                    .getSuggestions(searchable, query)).get()) {
                while (rows != null && rows.moveToNext()) {
                    Intent intent = suggestionIntent(searchable, rows, query);
                    picks.add(intent);
                    b.append("  ").append(rows.getPosition()).append(" \"").append(column(rows, android.app.SearchManager.SUGGEST_COLUMN_TEXT_1))
                            .append("\": ").append(intent.getAction()).append(' ').append(intent.getData()).append(" extra ")
                            .append(intent.getStringExtra(android.app.SearchManager.EXTRA_DATA_KEY)).append('\n');
                }
            } finally {
                binderThread.shutdown();
            }
            // Both branches return inside the loop, so only the first searchable activity that
            // takes part in global search is queried.
            assistant = picks.isEmpty() ? "assistant: \"" + query + "\": no rows\n" : b.toString();
            if (!pick.matches()) {
                return null;
            }
            int row = Integer.parseInt(pick.group(2));
            // Rows are numbered from 0, as listed.
            if (row >= picks.size()) {
                return "no assistant row " + row;
            }
            // Started as from outside the app, with no opener and no result.
            launch(picks.get(row), null, -1);
            return null;
        }
        return "no searchable activity of the app takes part in global search";
    }

    /** The intent the framework starts for a picked suggestion (the row's columns, else the searchable config's). */
    private static Intent suggestionIntent(android.app.SearchableInfo searchable, android.database.Cursor row, String query) {
        // Each part comes from the row's column when present, else from the searchable
        // configuration; with no action in either, the action is ACTION_SEARCH.
        String action = column(row, android.app.SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
        String data = column(row, android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        data = data != null ? data : searchable.getSuggestIntentData();
        String id = column(row, android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        Intent intent = new Intent(action != null ? action : searchable.getSuggestIntentAction() != null ? searchable.getSuggestIntentAction() : Intent.ACTION_SEARCH)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(searchable.getSearchActivity())
                .putExtra(android.app.SearchManager.USER_QUERY, query);
        if (data != null) {
            intent.setData(Uri.parse(id != null ? data + "/" + Uri.encode(id) : data));
        }
        if (column(row, android.app.SearchManager.SUGGEST_COLUMN_QUERY) != null) {
            intent.putExtra(android.app.SearchManager.QUERY, column(row, android.app.SearchManager.SUGGEST_COLUMN_QUERY));
        }
        return intent.putExtra(android.app.SearchManager.EXTRA_DATA_KEY, column(row, android.app.SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
    }

    private static String column(android.database.Cursor row, String name) {
        int index = row.getColumnIndex(name);
        // null when the cursor has no such column.
        return index < 0 ? null : row.getString(index);
    }

    /**
     * The search provider's host setting (a string resource) names port 18080: on another port the
     * provider is attached with that setting pointing at the run's stand-in.
     */
    private static void pointSearchAtBackend(String authority) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int host = app.getResources().getIdentifier("tv_assistant_search_host", "string", app.getPackageName());
        // Nothing to do on port 18080, or when the app has no such string resource.
        if (BACKEND_PORT == 18080 || host == 0) {
            return;
        }
        // These Resources return the run's address for that one string and the real value for any
        // other id.
        android.content.res.Resources resources = new android.content.res.Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == host ? "http://127.0.0.1:" + BACKEND_PORT : super.getString(id);
            }
        };
        android.content.pm.ProviderInfo info = app.getPackageManager().resolveContentProvider(authority, 0);
        // A new provider instance with that context replaces the one registered for the authority,
        // so getSuggestions reaches it; this happens on every assist step.
        ContentProvider provider = Class.forName(info.name).asSubclass(ContentProvider.class).newInstance();
        provider.attachInfo(new ContextWrapper(app) {
            @Override
            public android.content.res.Resources getResources() {
                return resources;
            }
        }, info);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(authority, provider);
    }

    /**
     * The app's next start after its process ended: the activities go, and with the process what it
     * held in memory (requests in flight, cookies, the Application's registrations); the Application
     * starts again on the saved data (preferences, files) and the launcher opens.
     */
    private void restart() throws Exception {
        // Every activity is destroyed from the top down. Then the in-memory state that would not
        // outlive the process is dropped before onCreate runs again on the same Application
        // object.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).destroy();
        }
        // All queued and running Volley requests are cancelled, so none delivers into the new
        // start.
        com.garlavo.common.volley.NLVolley.getRequestQueue().cancelAll(request -> true);
        Application app = RuntimeEnvironment.getApplication();
        ((List<?>) org.robolectric.util.ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).clear();
        if (java.net.CookieHandler.getDefault() instanceof java.net.CookieManager) {
            ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        // The static ref watcher field is cleared and CastDeviceStandIn reset, as both would go
        // with the process.
        com.squareup.leakcanary.internal.LeakCanaryInternals.installedRefWatcher = null;
        CastDeviceStandIn.reset();
        app.onCreate();
        pointAtBackend();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(tv() ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER)
                .setClassName(app, tv() ? TV_LAUNCHER : PHONE_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(intent, null, -1);
        // closed is reset only once the launcher is up again.
        closed = false;
    }

    /** An options-menu item by id (one in the overflow or not shown): through the visible tool bar's menu, else the activity's. */
    private boolean menuItem(int id) {
        // Tool bars are searched from the bottom window up; the first visible tool bar whose menu
        // has the item performs it.
        for (View root : windows()) {
            if (menuItem(root, id)) {
                return true;
            }
        }
        // the action bar's home (up) button is tapped even where the app answers false (it went back)
        return top() != null && (shadowOf(top().activity()).clickMenuItem(id) || id == android.R.id.home);
    }

    private static boolean menuItem(View view, int id) {
        android.view.Menu menu = view instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) view).getMenu()
                : view instanceof android.widget.Toolbar ? ((android.widget.Toolbar) view).getMenu() : null;
        // Only a visible tool bar counts; its item runs through performIdentifierAction, whose
        // result is returned.
        if (menu != null && visible(view) && menu.findItem(id) != null) {
            return menu.performIdentifierAction(id, 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (menuItem(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String row(View list, int position, String name) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            // With no adapter the count is 0, and any position is reported as missing.
            int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
            RecyclerView.ViewHolder holder = null;
            // the position counts the rows the list shows, as printed (a row it hides, as a grid's filler card, is no row)
            for (int i = 0, shown = 0; holder == null && i < count; i++) {
                // A row not yet bound is scrolled to and given 100 ms of looper time to lay out;
                // if it is still unbound, the step fails. Hidden rows are skipped in the count:
                // with row 0 GONE, position 0 picks adapter row 1.
                RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(i);
                if (row == null) {
                    recycler.scrollToPosition(i);
                    main.idleFor(100, TimeUnit.MILLISECONDS);
                    row = recycler.findViewHolderForAdapterPosition(i);
                }
                if (row == null) {
                    return name + " shows no row " + position;
                }
                if (row.itemView.getVisibility() == View.VISIBLE && shown++ == position) {
                    holder = row;
                }
            }
            if (holder == null) {
                return name + " has no row " + position;
            }
            // clickTarget finds the row, or its first descendant, that takes clicks.
            View target = clickTarget(holder.itemView);
            if (target != null && !target.hasOnClickListeners() && !(target instanceof android.widget.Checkable)) {
                target = listenerTarget(target); // a row clickable as a whole that handles its clicks inside (a part of it)
            }
            if (target == null) { // a row that takes no click (an expandable list's group): a finger's tap on the list
                tap(recycler, holder.itemView.getLeft() + holder.itemView.getWidth() / 2f, holder.itemView.getTop() + holder.itemView.getHeight() / 2f);
                return null;
            }
            target.performClick();
            return null;
        }
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            if (adapterView.getAdapter() == null || position >= adapterView.getAdapter().getCount()) {
                return name + " has no row " + position;
            }
            // Children are indexed from the first visible row. A row off screen is selected to
            // scroll it in, and the item click is sent even if the row is still not laid out
            // (child null).
            View child = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (child == null) {
                adapterView.setSelection(position);
                main.idleFor(100, TimeUnit.MILLISECONDS);
                child = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            }
            adapterView.performItemClick(child, position, adapterView.getItemIdAtPosition(position));
            return null;
        }
        // find returns null for an unknown or hidden list, hence the two messages.
        return list == null ? "no visible list " + name : name + " is no list (" + list.getClass().getName() + ")";
    }

    /** The first view in the row with its own click listener, null for none. */
    private static View listenerTarget(View view) {
        // Depth first: the row itself, then each child's subtree in order.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View target = listenerTarget(((ViewGroup) view).getChildAt(i));
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /** A row's view that takes clicks: the row itself or the first inside it (leanback wraps the card). */
    private static View clickTarget(View view) {
        // A view counts when it has a listener or is clickable; children are searched depth first,
        // in order.
        if (view.hasOnClickListeners() || view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View target = clickTarget(((ViewGroup) view).getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /** A key press on the focused window, then focus navigation for an unhandled D-pad key, as ViewRootImpl does. */
    private String key(int code) {
        // The key goes to the topmost window, where focus is; with no window, the step fails.
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return "no window to take the key";
        }
        if (code != KeyEvent.KEYCODE_BACK) {
            // Any key but back leaves touch mode, as a D-pad press does, so focus becomes visible
            // and movable.
            ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        }
        View root = roots.get(roots.size() - 1);
        long now = android.os.SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
        // Down and up share the same event times; handled is true when either is consumed.
        boolean handled = root.dispatchKeyEvent(down);
        handled |= root.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        int direction = 0;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            case KeyEvent.KEYCODE_TAB: direction = View.FOCUS_FORWARD; break;
            default: break;
        }
        // Focus moves only for a direction key (or TAB) that no view consumed. With no focus, the
        // window's default focus is restored; otherwise the next focusable view in that direction
        // takes it.
        if (!handled && direction != 0) {
            View focused = root.findFocus();
            if (focused == null) {
                root.restoreDefaultFocus();
            } else {
                View next = focused.focusSearch(direction);
                if (next != null && next != focused) {
                    next.requestFocus(direction);
                }
            }
        }
        return null;
    }

    // ---- views ------------------------------------------------------------------------------

    /** The windows of the resumed activity (its own, then its dialogs and pop-ups), bottom to top. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Entry top = top();
        if (top == null) {
            return roots;
        }
        Activity activity = top.activity();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // A root counts when it is attached, visible, and either the activity's decor view or
            // a window whose context unwraps to the activity, as a dialog's or pop-up's does.
            if (root != null && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
                    && (root == activity.getWindow().getDecorView() || activityOf(root.getContext()) == activity)) {
                roots.add(root);
            }
        }
        // The decor view is used when no window is attached yet.
        if (roots.isEmpty() && activity.getWindow() != null) {
            roots.add(activity.getWindow().getDecorView());
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers, such as a dialog's ContextThemeWrapper, until an Activity
        // is reached; null for other contexts.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static int id(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // An "android:" prefix looks the name up among framework ids ("android:list" is
        // android.R.id.list), others among the app's ids; 0 means unknown.
        if (name.startsWith("android:")) {
            return context.getResources().getIdentifier(name.substring(8), "id", "android");
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The visible view with that id name, or `"text"`, in the topmost window that has one. */
    private View find(String target) {
        target = target.trim();
        // A target in double quotes is matched by text (a TextView's text, else the content
        // description), anything else by id name; an unknown id name finds nothing.
        String text = target.length() >= 2 && target.startsWith("\"") && target.endsWith("\"")
                ? target.substring(1, target.length() - 1) : null;
        int id = text == null ? id(target) : 0;
        if (text == null && id == 0) {
            return null;
        }
        List<View> roots = windows();
        // Windows are searched from the topmost down, so a dialog's view wins over the same id in
        // the activity.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, text, false);
            if (found != null) {
                return found;
            }
        }
        // one shown but scrolled out of sight: the user scrolls it into view first
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, text, true);
            if (found != null) {
                // requestRectangleOnScreen asks the enclosing scrolling views to scroll at once;
                // after the looper idles, the view must be visible or it is not returned.
                found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                if (visible(found)) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, int id, String text, boolean offScreen) {
        // In the on-screen pass a view must pass visible(); in the second pass it need only be
        // shown. A view that fails skips its whole subtree.
        if (offScreen ? !view.isShown() : !visible(view)) {
            return null;
        }
        if (text == null ? view.getId() == id : text.equals(text(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text, offScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The HTML of the http page a web view shows (a device would render it; here it is only read). */
    private static String page(WebView web) {
        String url = web.getUrl();
        // Only pages with an http or https URL are fetched, and each call loads the page again.
        if (url == null || !url.startsWith("http")) {
            return "";
        }
        try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole stream as one token; an empty page gives "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (IOException e) {
            return "(page not loaded: " + e + ")";
        }
    }

    /**
     * A tap on a button with that text in a page a visible web view shows: the button's onclick call
     * `Name.method('a', ...)` goes to the app's JavaScript interface of that name (no script engine runs here).
     */
    private boolean webClick(String text) throws Exception {
        for (View root : windows()) {
            for (WebView web : webViews(root, new ArrayList<>())) {
                // Matches buttons of the form <button onclick="Name.method('a',
                // 'b')">Text</button>, passing only the single-quoted arguments, as strings. For
                // example, onclick="App.play('42')" with text Play calls play("42") on the
                // interface named App.
                Matcher button = Pattern.compile("<button[^>]*onclick=\"(\\w+)\\.(\\w+)\\(([^)]*)\\)\"[^>]*>([^<]*)</button>").matcher(page(web));
                while (button.find()) {
                    Object bridge = shadowOf(web).getJavascriptInterface(button.group(1));
                    // Buttons whose name has no registered interface, or whose trimmed text
                    // differs, are skipped.
                    if (bridge == null || !button.group(4).trim().equals(text)) {
                        continue;
                    }
                    List<String> args = new ArrayList<>();
                    for (Matcher arg = Pattern.compile("'([^']*)'").matcher(button.group(3)); arg.find(); ) {
                        args.add(arg.group(1));
                    }
                    for (Method method : bridge.getClass().getMethods()) {
                        // Only a public @JavascriptInterface method with the same name and
                        // argument count is called.
                        if (method.getName().equals(button.group(2)) && method.getParameterCount() == args.size()
                                && method.isAnnotationPresent(JavascriptInterface.class)) {
                            method.invoke(bridge, args.toArray());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        // Visible WebViews are collected without looking inside them; an invisible group hides its
        // whole subtree.
        if (visible(view) && view instanceof WebView) {
            found.add((WebView) view);
        } else if (visible(view) && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Shown and on screen (a window's root always counts; Robolectric lays no web view out, nor a group holding only one). */
    private static boolean visible(View view) {
        // A root view counts whenever it is shown; other views also need an on-screen rectangle,
        // except web-only ones, whose rectangle stays empty here.
        return view.isShown() && (!(view.getParent() instanceof View) || webOnly(view) || view.getGlobalVisibleRect(new Rect()));
    }

    /** A web view, or a group whose shown children are all such. */
    private static boolean webOnly(View view) {
        if (view instanceof WebView) {
            return true;
        }
        // A group with no visible child is not web-only. A FrameLayout whose only visible child is
        // a WebView counts; one that also shows a TextView does not.
        boolean web = false;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (!webOnly(child)) {
                    return false;
                }
                web = true;
            }
        }
        return web;
    }

    private static String text(View view) {
        // A TextView's text is used even when empty; other views fall back to the content
        // description, or null when there is none.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? "" : text.toString();
        }
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // getResourceName gives "package:id/entry". Only the entry is kept, prefixed with
            // "android:" for framework ids, and an id with no resource name prints as "#" followed
            // by its hex value.
            String name = view.getResources().getResourceName(view.getId());
            String entry = name.substring(name.indexOf('/') + 1);
            return name.startsWith("android:") ? "android:" + entry : entry;
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    private static void describe(View view, int depth, StringBuilder b, boolean pretty) {
        // An invisible view drops its subtree too.
        if (!visible(view)) {
            return;
        }
        String id = idName(view);
        String text = text(view);
        if (pretty) {
            for (int i = 0; i < depth; i++) {
                b.append("  ");
            }
        }
        // One line per view: the id name or "-", the class name without an android.widget. or
        // android.view. prefix ("android.widget.TextView" prints as "TextView"), then the text or
        // hint and the markers.
        b.append(id == null ? "-" : id).append("  ").append(view.getClass().getName().replaceFirst("^(android\\.widget|android\\.view)\\.", ""));
        if (text != null && !text.isEmpty()) {
            b.append("  \"").append(text.replace("\n", "\\n")).append('"');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            b.append("  (hint \"").append(((TextView) view).getHint().toString().replace("\n", "\\n")).append("\")");
        }
        if (view.isFocused()) {
            b.append("  [focused]");
        }
        if (!view.isEnabled()) {
            b.append("  [disabled]");
        }
        // Checked only for the app's VideoView class.
        if (view instanceof com.garlavo.media.control.VideoView && ((com.garlavo.media.control.VideoView) view).isPlaying()) {
            b.append("  [playing]");
        }
        if (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked()) {
            b.append("  [checked]");
        }
        // Only in pretty output: settle's signature passes pretty false, so pages are fetched only
        // when printing.
        if (pretty && view instanceof WebView && ((WebView) view).getUrl() != null) {
            // Buttons become [text], the title and all other tags become spaces, two entities are
            // decoded and whitespace is collapsed.
            String page = page((WebView) view).replaceAll("(?s)<button[^>]*>(.*?)</button>", "[$1]").replaceAll("(?s)<title>.*?</title>|<[^>]*>", " ")
                    .replace("&ndash;", "-").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
            b.append("  page ").append(((WebView) view).getUrl()).append(page.isEmpty() ? "" : "  \"" + page + "\"");
        }
        b.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, b, pretty);
            }
        }
    }

    /** Stands in for the device's TV provider (TvContract): keeps the rows the app writes (channels, preview and Watch Next programs), per table. */
    public static class TvProvider extends ContentProvider {
        /**
         * Static, so rows outlive provider instances and restart steps. Tables are keyed by the
         * URI's first path segment, such as channel or preview_program, and sorted by name for
         * printing; ids come from one counter shared by all tables.
         */
        static final Map<String, Map<Long, ContentValues>> tables = new java.util.TreeMap<>();
        static long lastId;
        static boolean changed;

        @Override public boolean onCreate() {
            return true;
        }

        private static Map<Long, ContentValues> table(Uri uri) {
            // A table is created empty on first use.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new LinkedHashMap<>());
        }

        /** The uri's rows: the one it names, else those of the channel its query names, else all of its table. */
        private static Map<Long, ContentValues> rows(Uri uri) {
            String channel = uri.getQueryParameter("channel");
            Map<Long, ContentValues> rows = new LinkedHashMap<>(table(uri));
            // A URI with an id segment keeps only that row. Otherwise a channel query parameter
            // keeps the rows whose channel_id reads as the same string, e.g. ?channel=3 matches
            // channel_id 3.
            rows.entrySet().removeIf(row -> uri.getPathSegments().size() > 1 ? row.getKey() != ContentUris.parseId(uri)
                    : channel != null && !channel.equals(row.getValue().getAsString("channel_id")));
            return rows;
        }

        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the projection's columns, with _id taken from the row key and
            // absent columns null.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            rows(uri).forEach((id, row) -> cursor.addRow(java.util.Arrays.stream(projection).map(c -> c.equals("_id") ? id : row.get(c)).toArray()));
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // Rows of every table except channel get browsable 1 unless the app set it.
            if (!uri.getPathSegments().get(0).equals("channel") && !row.containsKey("browsable")) {
                row.put("browsable", 1); // programs show unless the user hides them
            }
            // Ids start at 1 and never repeat, even across tables.
            table(uri).put(++lastId, row);
            changed = true;
            return ContentUris.withAppendedId(uri, lastId);
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // rows() copies the map but not the ContentValues, so putAll changes the stored rows;
            // the returned count is the number of rows matched.
            rows(uri).values().forEach(row -> row.putAll(values));
            changed |= !rows(uri).isEmpty();
            return rows(uri).size();
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // ids is the key set of the filtered copy, so removing those keys from the real table
            // leaves ids itself unchanged.
            java.util.Set<Long> ids = rows(uri).keySet();
            table(uri).keySet().removeAll(ids);
            if (uri.getPathSegments().get(0).equals("channel")) { // a channel's programs go with it
                // Deleting a channel also deletes its preview programs; watch-next rows stay.
                table(TvContract.PreviewPrograms.CONTENT_URI).values().removeIf(p -> ids.contains(p.getAsLong("channel_id")));
            }
            changed |= !ids.isEmpty();
            return ids.size();
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        /** The rows with their titles, when they changed since the last call; else nothing. */
        static String changes() {
            // The listing is built on every call but returned only when a write changed something
            // since the last call, after which the flag is cleared. Each row shows its title (else
            // display_name), plus the playback position and intent URI for rows that carry a
            // position.
            StringBuilder b = new StringBuilder("tv provider:\n");
            tables.forEach((name, rows) -> rows.forEach((id, row) -> b.append("  ").append(name).append(' ').append(id)
                    .append(row.containsKey("channel_id") ? " of channel " + row.get("channel_id") : "")
                    .append(" \"").append(row.containsKey("title") ? row.get("title") : row.get("display_name")).append('"')
                    .append(row.containsKey("last_playback_position_millis") ? " at " + row.get("last_playback_position_millis") + " ms, " + row.get("intent_uri") : "").append('\n')));
            boolean shown = changed;
            changed = false;
            return !shown ? "" : tables.values().stream().allMatch(Map::isEmpty) ? "tv provider: no rows\n" : b.toString();
        }
    }

    /** The device's job scheduler keeps the work enqueued for a job (JobScheduler.enqueue) until the job takes it. */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Map<Integer, java.util.Queue<android.app.job.JobWorkItem>> work = new java.util.concurrent.ConcurrentHashMap<>();

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(JobInfo job, android.app.job.JobWorkItem item) {
            // Work is recorded per job id before the default handling, so runDueJobs can hand it
            // to the job through its callback.
            work.computeIfAbsent(job.getId(), id -> new java.util.concurrent.ConcurrentLinkedQueue<>()).add(item);
            return super.enqueue(job, item);
        }
    }

    /** A finger's quick tap at a point of the view. */
    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Coordinates are in the view's own space; the up event follows the down 50 ms later at
        // the same point.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * When each pending JobInfo was first seen, in looper uptime; keyed by object identity.
     */
    private final Map<JobInfo, Long> jobsSeen = new java.util.IdentityHashMap<>();

    /**
     * The device's job scheduler: once a job's minimum latency has passed, binds the app's service
     * and starts the job there, handing it the job's enqueued work (JobIntentService work included).
     */
    private void runDueJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long now = android.os.SystemClock.uptimeMillis();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Latency counts from the first time this host saw the job: a job with a 5000 ms
            // minimum latency first seen at uptime 10000 runs in the first round at or after
            // 15000. The job is cancelled first, so it runs only once.
            if (now - jobsSeen.computeIfAbsent(job, j -> now) >= job.getMinLatencyMillis()) {
                scheduler.cancel(job.getId());
                Class<? extends android.app.Service> service = Class.forName(job.getService().getClassName()).asSubclass(android.app.Service.class);
                out.println("run: the system runs the job " + service.getSimpleName());
                Intent bind = new Intent().setComponent(job.getService());
                // The service is created by Robolectric, and its binder is used as the IJobService
                // the system would call.
                android.os.IBinder engine = Robolectric.buildService(service, bind).create().get().onBind(bind);
                android.app.job.IJobService.Stub.asInterface(engine).startJob(jobParameters(job.getId()));
            }
        }
    }

    /** A started job's parameters; its callback gives the job its enqueued work, one item at a time. */
    private static android.app.job.JobParameters jobParameters(int jobId) {
        java.util.Queue<android.app.job.JobWorkItem> queue = JobQueue.work.computeIfAbsent(jobId, id -> new java.util.concurrent.ConcurrentLinkedQueue<>());
        // A proxy IJobCallback: dequeueWork hands out the next enqueued item (null once the queue
        // is empty), boolean calls answer true and all others return null.
        Object callback = java.lang.reflect.Proxy.newProxyInstance(AppHost.class.getClassLoader(), new Class<?>[] {android.app.job.IJobCallback.class},
                (proxy, method, args) -> method.getName().equals("dequeueWork") ? queue.poll() : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        android.os.Binder binder = new android.os.Binder();
        // attachInterface lets the job side get the proxy back through queryLocalInterface, with
        // no real binder call.
        binder.attachInterface((android.os.IInterface) callback, android.app.job.IJobCallback.class.getName());
        // An empty instance made by Robolectric, with jobId and callback then set by reflection.
        android.app.job.JobParameters params = org.robolectric.shadow.api.Shadow.newInstanceOf(android.app.job.JobParameters.class);
        org.robolectric.util.ReflectionHelpers.setField(params, "jobId", jobId);
        org.robolectric.util.ReflectionHelpers.setField(params, "callback", binder);
        return params;
    }

    // ---- printing ---------------------------------------------------------------------------

    private void print(String step) {
        StringBuilder b = new StringBuilder();
        // Each print starts with "== " and the step, then lists the activity, its visible
        // fragments and each window's views.
        b.append("\n== ").append(step).append('\n');
        Entry top = top();
        if (top == null) {
            b.append("activity: none (the app has closed)\n");
            out.print(b);
            return;
        }
        Activity activity = top.activity();
        b.append("activity: ").append(activity.getClass().getName()).append('\n');
        List<String> fragments = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            supportFragments(((FragmentActivity) activity).getSupportFragmentManager(), "", fragments);
        }
        // Framework fragments are listed after the support library's.
        frameworkFragments(activity.getFragmentManager(), "", fragments);
        b.append("fragments: ").append(fragments.isEmpty() ? "none" : String.join(", ", fragments)).append('\n');
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            // The first window is the activity's own; later ones are named by their root's class,
            // e.g. a dialog's DecorView.
            b.append(i == 0 ? "window: activity\n" : "window: " + root.getClass().getSimpleName() + " over it\n");
            describe(root, 1, b, true);
        }
        int toasts = ShadowToast.shownToastCount();
        // Only the latest toast's text is printed, so when two toasts appear between prints only
        // the second is shown.
        if (toasts > toastsSeen) {
            b.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
            toastsSeen = toasts;
        }
        // The assistant listing, TV rows and calendar changes each appear only in the first print
        // after they change.
        out.print(b.append(assistant).append(TvProvider.changes()).append(calendar == null ? "" : calendar.changes()));
        assistant = "";
    }

    private static void supportFragments(androidx.fragment.app.FragmentManager manager, String prefix, List<String> names) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                // Child fragments follow their parent with a "Parent > Child" path, and a tag
                // follows in parentheses.
                String name = prefix + fragment.getClass().getName() + (fragment.getTag() != null ? " (" + fragment.getTag() + ")" : "");
                names.add(name);
                supportFragments(fragment.getChildFragmentManager(), name + " > ", names);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void frameworkFragments(android.app.FragmentManager manager, String prefix, List<String> names) {
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                String name = prefix + fragment.getClass().getName() + (fragment.getTag() != null ? " (" + fragment.getTag() + ")" : "");
                names.add(name);
                frameworkFragments(fragment.getChildFragmentManager(), name + " > ", names);
            }
        }
    }

    /** target/run-last.png: the last screen, where Robolectric's native graphics run. */
    private void writePng() {
        // Nothing is written unless run.png names a path.
        String path = System.getProperty("run.png");
        if (path == null) {
            return;
        }
        if (!ShadowView.useRealGraphics()) {
            out.println("run: no PNG (Robolectric's native graphics are not on in this run)");
            return;
        }
        try {
            List<View> roots = windows();
            if (roots.isEmpty()) {
                return;
            }
            View base = roots.get(0);
            // The bitmap has the size of the first window; every window is drawn at its screen
            // offset from that one, so dialogs land where they appear.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int[] origin = new int[2];
            base.getLocationOnScreen(origin);
            for (View root : roots) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0] - origin[0], at[1] - origin[1]);
                root.draw(canvas);
                canvas.restore();
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.println("run: last screen written to " + path);
        } catch (Throwable e) {
            out.println("run: no PNG (native graphics failed here: " + e + ")");
        }
    }
}
