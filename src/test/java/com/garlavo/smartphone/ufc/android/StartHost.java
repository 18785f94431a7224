package com.garlavo.smartphone.ufc.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the start command (./run): Robolectric is the Android host. It starts the
 * backend stand-in on 127.0.0.1, launches the app's launcher activity with the app's own
 * Application, runs the main looper until the app is idle, performs the given steps (as a user's
 * clicks and keys) and prints the screen after each one. It asserts nothing.
 * Properties: start.platform (phone or tv), start.steps (a file with one step a line),
 * start.out (the report file), start.png (where to write a picture of the last screen).
 */
@RunWith(StartHost.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    private static final String ROOT = "com.garlavo.smartphone.ufc.android.";

    /** Chooses the Application and the resource qualifiers of the platform started. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Config buildGlobalConfig() {
            boolean tv = isTv();
            try {
                Class<? extends Application> app = (Class<? extends Application>) Class.forName(
                        ROOT + (tv ? "tv.application.TVApplication" : "application.PhoneApplication"));
                return new Config.Builder().setApplication(app).setQualifiers(tv ? "television" : "").build();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean isTv() {
        return "tv".equals(System.getProperty("start.platform", "phone"));
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private PrintStream out;

    @Test
    public void start() throws Exception {
        String outFile = System.getProperty("start.out");
        out = outFile == null ? System.out : new PrintStream(new FileOutputStream(outFile), true, "UTF-8");
        List<String> steps = new ArrayList<>();
        String stepsFile = System.getProperty("start.steps");
        if (stepsFile != null) {
            for (String line : Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    steps.add(line.trim());
                }
            }
        }
        BackendStandIn backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            String link = steps.isEmpty() || !steps.get(0).startsWith("link:") ? null : steps.remove(0).substring(5);
            Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setClassName(RuntimeEnvironment.getApplication(),
                    ROOT + (isTv() ? "tv.ui.activity.impl.TVLaunchDispatcherActivity" : "ui.activity.impl.LaunchDispatcherActivity"));
            out.println("== start" + (link == null ? "" : " " + link));
            launch(intent);
            settle(3000);
            printScreen();
            for (String step : steps) {
                out.println("== " + step);
                try {
                    perform(step);
                } catch (RuntimeException e) {
                    out.println("step failed: " + e);
                }
                settle(1500);
                printScreen();
            }
            writePicture();
        } finally {
            backend.stop();
            if (out != System.out) {
                out.close();
            }
        }
    }

    // the host's part: start activities as the app asks, finish them as they finish

    private void launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = top();
            if (top != null && !top.isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            out.println("(not an activity of the app: " + intent + ")");
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and lets the background requests answer, until nothing moves. */
    private void settle(long quietMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < quietMillis) {
            boolean moved = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            moved |= followActivities();
            if (moved) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private boolean followActivities() {
        boolean moved = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                out.println("(outside the app: " + next + ")");
                continue;
            }
            launch(next);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                stack.get(i).pause().stop().destroy();
                stack.remove(i);
                moved = true;
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        return moved;
    }

    // steps

    private void perform(String step) throws InterruptedException {
        View root = screenRoot();
        if (step.startsWith("click:\"") && step.endsWith("\"")) {
            View view = findByText(root, step.substring(7, step.length() - 1));
            clickable(view).performClick();
        } else if (step.startsWith("click:")) {
            clickable(findById(root, step.substring(6))).performClick();
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            EditText edit = (EditText) findById(root, parts[0]);
            edit.requestFocus();
            edit.setText(parts.length > 1 ? parts[1] : "");
        } else if (step.startsWith("row:")) {
            String[] parts = step.substring(4).split(":");
            clickRow(findById(root, parts[0]), Integer.parseInt(parts[1]));
        } else if (step.startsWith("key:")) {
            int code = KeyEvent.keyCodeFromString(step.substring(4));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (step.equals("back")) {
            Dialog dialog = showingDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            long until = System.currentTimeMillis() + Long.parseLong(step.substring(5));
            while (System.currentTimeMillis() < until) {
                settle(100);
            }
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void clickRow(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalStateException("no row " + position);
            }
            clickable(holder.itemView).performClick();
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getChildAt(position), position, adapterView.getItemIdAtPosition(position));
        } else {
            throw new IllegalArgumentException("not a list");
        }
    }

    private static View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v != null && v.isClickable() ? v : view;
    }

    private View findById(View root, String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : findVisible(root, v -> v.getId() == id);
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + name);
        }
        return view;
    }

    private View findByText(View root, String text) {
        View view = findVisible(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new IllegalArgumentException("no visible view with text " + text);
        }
        return view;
    }

    private interface Match {
        boolean test(View v);
    }

    private static View findVisible(View view, Match match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // the screen

    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View screenRoot() {
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private void printScreen() {
        Activity activity = top();
        if (activity == null) {
            out.println("activity: (none, the app has finished)");
            return;
        }
        out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            printFragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ");
        }
        printViews(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.println("dialog:");
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void printFragments(FragmentManager manager, String indent) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                out.println(indent + "fragment: " + fragment.getClass().getName());
                printFragments(fragment.getChildFragmentManager(), indent + "  ");
            }
        }
    }

    private void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            out.println(indent + (name == null ? "-" : name) + " " + view.getClass().getSimpleName()
                    + (text != null && text.length() > 0 ? " \"" + text.toString().replace('\n', ' ') + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent);
            }
        }
    }

    private void writePicture() {
        String png = System.getProperty("start.png");
        if (png == null || top() == null) {
            return;
        }
        try {
            View root = screenRoot();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream file = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            out.println("picture: " + png);
        } catch (Throwable e) {
            out.println("(no picture: " + e + ")");
        }
    }
}
