/*
 * Runs the whole app on the build machine and prints what each screen shows. launch starts the
 * data service and builds LandingLite from a launcher intent. For each step in the steps property,
 * perform acts on a view that view finds, settle runs the app until it has been quiet for 600 ms,
 * and show prints the screen. The screens deque is the shared back stack: settle pushes the
 * screens the app starts and pops the ones it finishes, and top, view, perform and show all work
 * on its head.
 */
package com.application.golffrontier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.golffrontier.base.CustomWaitDialog;
import com.application.golffrontier.lite.LandingLite;

import dataservice.DataService;

import java.net.BindException;
import java.util.ArrayDeque;
import java.util.Deque;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine (README: mvn test -Pstart): starts the replacement data service
 * unless one already listens on its port, launches LandingLite as a phone's launcher does and
 * prints what the landing screen shows. -Dsteps="click btLaunchCourse; type txtCourseName glen; ..."
 * then acts as a user would, step by step, printing the screen after each; the screens the app
 * opens are started, and their results handed back, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Back stack of running screens, with the head on top. settle keeps it in step with the app
     * and does not pop the last one, so top always has a screen to return.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

    @Test
    public void launch() throws Exception {
        DataService service = null;
        try {
            // A BindException means the port is already taken, so the service running there is
            // used. service then stays null, which keeps the end of launch from stopping a service
            // this run did not start.
            service = AppHost.startService();
        } catch (BindException e) {
            System.out.println("Using the data service already running on port " + DataService.DEFAULT_PORT);
        }
        // The device id can be given with -DdeviceId; without it the default shown here is used.
        AppHost.prepare(System.getProperty("deviceId", "358240051111110"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the screen through create, start and resume, as a start from the launcher
        // would.
        screens.push(Robolectric.buildActivity(LandingLite.class, launcher).setup());
        settle();
        show("start");
        // With no steps property the split gives one empty string, which the blank check skips, so
        // only the start screen is printed.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank())
                continue;
            // The limit of three keeps everything after the view name in words[2], so 'check
            // lvList 2 chkBox' gives words[2] = '2 chkBox' for perform to split again. For ' type
            // txtCourseName RIDGE ;', trim drops the trailing space and words[2] is 'RIDGE'. Its
            // last occurrence in the untrimmed step starts the tail, so the substring below gives
            // back 'RIDGE '.
            String[] words = step.trim().split("\\s+", 3);
            // A typed text runs to the ';', with any space a keyboard leaves after it
            if (words[0].equals("type") && words.length > 2)
                words[2] = step.substring(step.lastIndexOf(words[2]));
            perform(words);
            settle();
            show(step.trim());
        }
        // Stops only a service that this run started.
        if (service != null)
            service.stop();
    }

    /**
     * The screen on top of the back stack, the one a user would see.
     */
    private Activity top() {
        return screens.peek().get();
    }

    /** The view of that id name on the dialog showing, else on the screen on top. */
    private View view(String name) {
        Activity activity = top();
        // getIdentifier gives 0 when the app declares no such id, so the platform's own ids are
        // tried next.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0)
            id = activity.getResources().getIdentifier(name, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first since it covers the screen; a dismissed dialog is
        // skipped even while it is still the latest one.
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (found == null)
            found = activity.findViewById(id);
        // Failing here stops the run with the step's view name and the screen, rather than with a
        // NullPointerException later.
        if (found == null)
            throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        return found;
    }

    /**
     * Acts on one step as launch splits it. step[0] is the verb; step[1] is a view id name or, for
     * dialog, choose and fix, the first argument; step[2] holds the rest.
     */
    private void perform(String[] step) throws Exception {
        switch (step[0]) {
        case "click":
            view(step[1]).performClick();
            break;
        case "type":
            ((TextView) view(step[1])).setText(step.length > 2 ? step[2] : "");
            break;
        case "select":
            ((Spinner) view(step[1])).setSelection(Integer.parseInt(step[2]));
            break;
        case "wheel":
            ((WheelView) view(step[1])).setCurrentItem(Integer.parseInt(step[2]));
            break;
        case "row":
            AppHost.clickRow((ListView) view(step[1]), Integer.parseInt(step[2]));
            break;
        case "check": {
            ViewGroup list = (ViewGroup) view(step[1]);
            // List rows exist as child views only once the adapter has filled them, so a ListView
            // is populated before getChildAt.
            if (list instanceof ListView)
                shadowOf((ListView) list).populateItems();
            String[] rowAndButton = step[2].split("\\s+");
            // The row index counts the list's child views, not adapter positions.
            View row = list.getChildAt(Integer.parseInt(rowAndButton[0]));
            // With a button id name, the button is looked up in the row by that id; otherwise the
            // row's first CompoundButton is taken. The step toggles the button, so checking the
            // same one twice unchecks it.
            CompoundButton button = rowAndButton.length > 1
                    ? row.findViewById(top().getResources().getIdentifier(rowAndButton[1], "id", top().getPackageName()))
                    : firstButton(row);
            button.setChecked(!button.isChecked());
            break;
        }
        case "dialog":
            // 'positive' and 'negative' pick those buttons; any other word presses the neutral
            // one.
            AppHost.pressDialogButton(step[1].equals("positive") ? Dialog.BUTTON_POSITIVE : step[1].equals("negative") ? Dialog.BUTTON_NEGATIVE : Dialog.BUTTON_NEUTRAL);
            break;
        case "choose":
            AppHost.chooseDialogItem(Integer.parseInt(step[1]));
            break;
        case "fix":
            // Both arguments must parse as doubles, for example 'fix 56.30 -2.70'.
            AppHost.fix(Double.parseDouble(step[1]), Double.parseDouble(step[2]));
            break;
        case "back":
            top().onBackPressed();
            break;
        default:
            throw new IllegalArgumentException("unknown step " + step[0]);
        }
    }

    /**
     * Searches depth first in child order. Returns the view itself if it is a CompoundButton, else
     * the first one found among its children, else null.
     */
    private static CompoundButton firstButton(View view) {
        if (view instanceof CompoundButton)
            return (CompoundButton) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lets the app's background work finish, opens the screens it starts and closes the ones it finishes. */
    private void settle() throws Exception {
        // Runs until 600 ms pass with nothing happening, or until 15 s pass overall. Each event
        // below resets quietSince, so a screen that starts another after 400 ms keeps the loop
        // going for at least 600 ms more.
        long quietSince = System.currentTimeMillis(), end = quietSince + 15000;
        while (System.currentTimeMillis() - quietSince < 600 && System.currentTimeMillis() < end) {
            // Called with a condition that always holds, so it waits on nothing. Together with
            // startServices, it gives the app's queued work a turn on each pass.
            AppHost.waitUntil(() -> true);
            AppHost.startServices();
            Intent started = shadowOf(top()).getNextStartedActivity();
            if (started != null) {
                // Only screens of the app's own package are built. The screen below is paused and
                // stopped first, the order the platform uses when a new screen covers it.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(top().getPackageName())) {
                    screens.peek().pause().stop();
                    screens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
                } else {
                    System.out.println("(the app hands to another app: " + started + ")");
                }
                quietSince = System.currentTimeMillis();
            } else if (top().isFinishing() && screens.size() > 1) {
                ActivityController<? extends Activity> finished = screens.pop();
                finished.pause().stop().destroy();
                // The screen below is restarted before the result reaches it and resumed after,
                // matching how the platform delivers a result.
                screens.peek().restart();
                try {
                    // receiveResult matches the finished screen's intent against the starts made
                    // for a result; a start made without one throws, and the catch below absorbs
                    // that.
                    shadowOf(top()).receiveResult(finished.get().getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                screens.peek().resume();
                quietSince = System.currentTimeMillis();
            } else if (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomWaitDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == top())) {
                // the screen on top, which the wait dialog's themed context wraps, is still loading its data
                quietSince = System.currentTimeMillis();
            }
            // Polls every 50 ms, so the quiet time spans about a dozen passes.
            Thread.sleep(50);
        }
    }

    private void show(String step) {
        // Each printed block starts with the step and the class of the screen it left on top.
        System.out.println("---- " + step + " -> " + top().getClass().getSimpleName() + " ----");
        System.out.print(AppHost.screenText(top().getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            // The replaceAll puts two spaces at the start of every line, setting the dialog's text
            // apart from the screen's.
            System.out.print(AppHost.screenText(dialog.getWindow().getDecorView()).replaceAll("(?m)^", "  "));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            // Resetting drops the toast so that the next step does not print it again.
            ShadowToast.reset();
        }
    }
}
