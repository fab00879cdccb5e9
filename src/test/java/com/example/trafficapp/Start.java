/*
 * Drives the app under Robolectric as a user would, keeping a stack of activity controllers whose
 * top is the screen in front, and beside it a stack of the intents that opened each screen above
 * the first. launch resets both stacks and the remembered toast, so it must come before any other
 * call, since top() on an empty stack fails. Each step acts on the top screen, then settle runs
 * queued main-thread work and either pushes a newly started activity or pops a finishing one and
 * hands its result to the screen beneath. screen and describe turn the top screen into text, and
 * waitUntil repeats settle while the app's background threads work.
 */
package com.example.trafficapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/**
 * The app's start in its host: Robolectric creates, starts and resumes MainActivity and this prints
 * what its screen shows. Steps given as -Dsteps="step; step; ..." then act on the screen on top as a
 * user would, each followed by what the screen shows:
 * click ID | type ID TEXT | pick ID POSITION | row ID POSITION | menu TITLE | yes | no | wait MS.
 * A screen that a step opens comes on top, and a screen that finishes hands its result back.
 * The tests drive the app through the same steps. Surefire runs this only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The bottom entry is always the MainActivity from launch: settle pops only while more than
     * one screen is left, and only stop empties the stack.
     */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Holds one intent for each screen above MainActivity, in the same order, so popping a
     * finished screen also pops the intent that started it for receiveResult.
     */
    private static final Deque<Intent> requests = new ArrayDeque<>();
    /**
     * Compared by reference in screen, so a toast that has already been printed is not printed
     * again under later steps.
     */
    private static CharSequence lastToast;

    @Test
    public void start() {
        launch();
        System.out.println(screen());
        // With no property, splitting "" gives one blank part, which is skipped, so only the first
        // screen is printed; empty parts such as "click a;;click b" are skipped as well.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                System.out.println("> " + step.trim());
                step(step.trim());
                System.out.println(screen());
            }
        }
    }

    /** MainActivity, as the launcher starts it, on a fresh stack. */
    static MainActivity launch() {
        screens.clear();
        requests.clear();
        lastToast = null;
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        return (MainActivity) top();
    }

    static Activity top() {
        return screens.peek().get();
    }

    static void step(String step) {
        // The limit of 3 keeps spaces in typed text, e.g. "type street Main St" gives ["type",
        // "street", "Main St"]; menu titles are taken from the whole step instead.
        String[] words = step.split("\\s+", 3);
        Activity top = top();
        switch (words[0]) {
            case "click":
                view(words[1]).performClick();
                break;
            case "type":
                ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "pick":
                ((Spinner) view(words[1])).setSelection(Integer.parseInt(words[2]));
                break;
            case "row":
                AdapterView<?> list = (AdapterView<?>) view(words[1]);
                // The listener receives a null view and id 0, so only the position is meaningful
                // to it.
                list.performItemClick(null, Integer.parseInt(words[2]), 0);
                break;
            case "menu":
                // The menu is rebuilt from onCreateOptionsMenu each time rather than taken from
                // the activity, and every item whose title matches exactly is selected; a title
                // that matches nothing does nothing.
                RoboMenu menu = new RoboMenu(top);
                top.onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.getTitle().toString().equals(step.substring(5).trim())) {
                        top.onOptionsItemSelected(item);
                    }
                }
                break;
            case "yes":
            case "no":
                // Acts on the most recently created AlertDialog, whichever screen opened it.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                dialog.getButton(words[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "wait":
                // The condition never holds, so this settles every 20 ms for the full time,
                // letting background threads post their results.
                waitUntil(() -> false, Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        // Runs after every step so that a screen the step opened is on top before the next step
        // names its views.
        settle();
    }

    static View view(String id) {
        Activity top = top();
        // The id is a resource entry name in the app's package, e.g. "click save" looks for
        // R.id.save; an unknown name finds no view and raises the exception naming the screen.
        View view = top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + id + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Runs what waits on the main thread, opens started screens and closes finished ones. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent opens one screen; a second one started in the same step is taken up by a later
        // settle.
        Intent started = shadowOf(top()).getNextStartedActivity();
        if (started != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) classOf(started);
            requests.push(started);
            // The new screen gets the starting intent, so it can read its extras from getIntent
            // during setup.
            screens.push(Robolectric.buildActivity(type, started).setup());
        } else if (top().isFinishing() && screens.size() > 1) {
            ActivityController<? extends Activity> done = screens.pop();
            // The finished screen is destroyed before its result is passed down, so the screen
            // below gets onActivityResult after the one above is gone.
            done.pause().stop().destroy();
            shadowOf(top()).receiveResult(requests.pop(), shadowOf(done.get()).getResultCode(),
                    shadowOf(done.get()).getResultIntent());
        }
        // Idles again so that work posted by the new screen's setup or by onActivityResult has run
        // before the screen is described.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Needs an explicit intent that names its component class.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's threads work, up to ms, until the condition holds; returns whether it did. */
    static boolean waitUntil(BooleanSupplier condition, long ms) {
        // Uses the wall clock, not Robolectric's, because the app's own threads run in real time;
        // e.g. 500 ms gives about 25 rounds of settle and a 20 ms sleep.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last settle and check after the deadline, so a time of 0 still tests the condition
        // once.
        settle();
        return condition.getAsBoolean();
    }

    /** Closes every screen (MainActivity closes its connection), as leaving the app would. */
    static void stop() throws Exception {
        while (!screens.isEmpty()) {
            // Pops from the top down, so upper screens are destroyed before MainActivity and no
            // results are delivered.
            screens.pop().pause().stop().destroy();
        }
    }

    /** The screen on top: each view with an id, then a new toast or an open dialog. */
    static String screen() {
        StringBuilder out = new StringBuilder("[" + top().getClass().getSimpleName() + "]\n");
        // android.R.id.content holds the layout given to setContentView, so the action bar and
        // window decor are left out.
        describe(top().findViewById(android.R.id.content), out);
        RoboMenu menu = new RoboMenu(top());
        top().onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Titles are joined with " | ", with a newline after the last one; a screen without a
            // menu prints no menu line.
            out.append(i == 0 ? "  menu: " : " | ").append(menu.getItem(i).getTitle()).append(i == menu.size() - 1 ? "\n" : "");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            out.append("  toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        if (dialog() != null) {
            out.append("  dialog: ").append(dialog()).append('\n');
        }
        return out.toString();
    }

    /** The open dialog's title and message, or null. */
    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so isShowing decides whether it is still
        // reported.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids from the app's own resources are printed: their top byte is 0x7f (e.g.
        // 0x7f0a0012 >>> 24 = 0x7f), which leaves out framework ids, whose top byte is 0x01, and
        // views without an id (-1).
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId())).append(": ");
            // A CompoundButton is also a TextView, so its check mark is followed by its label.
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ");
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // The hint is shown in parentheses only while the field is empty.
                boolean empty = textView.getText().length() == 0 && textView.getHint() != null;
                out.append(empty ? "(" + textView.getHint() + ")" : textView.getText());
            } else if (view instanceof AdapterView) {
                Adapter adapter = ((AdapterView<?>) view).getAdapter();
                // Each adapter item is printed with toString; a missing adapter prints nothing.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    out.append(i == 0 ? "" : " | ").append(adapter.getItem(i));
                }
                if (view instanceof Spinner) {
                    out.append("  (").append(((Spinner) view).getSelectedItem()).append(')');
                }
            } else if (view instanceof ImageView) {
                // Gives the resource id that the drawable was loaded from, or 0 when it did not
                // come from a resource, in which case nothing is printed.
                int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                out.append(res > 0 ? view.getResources().getResourceEntryName(res) : "");
            }
            out.append('\n');
        }
        // The children of an AdapterView are not walked, because its rows are already printed from
        // the adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
