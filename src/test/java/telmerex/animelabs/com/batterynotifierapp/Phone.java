/*
 * Runs the app outside any assertions: the run test builds a sticky battery broadcast from system
 * properties, starts the launch activity, then replays the comma-separated tap property step by
 * step, printing a snapshot after launch and after each step. Snapshots walk the front activity's
 * view tree and add notification 0, ringer mode, Wi-Fi state and window brightness. start and
 * notification are also the helpers BatteryNotifierTest uses, so both files start activities and
 * read the notification the same way.
 */
package telmerex.animelabs.com.batterynotifierapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: Robolectric plays the phone, as the README's start command says. */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    /** Starts the activity that an intent names, as the phone would, and brings it to the front. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; Class.forName throws if the class is absent,
        // and asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // clicks work at once; the intent is what getIntent() returns inside it.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Each numeric extra is set only when its property is given; a missing one leaves the
        // extra out, and a non-integer value stops the run with NumberFormatException.
        for (String name : new String[] {"level", "voltage", "temperature", "health"}) {
            if (System.getProperty(name) != null) {
                battery.putExtra(name, Integer.parseInt(System.getProperty(name)));
            }
        }
        if (System.getProperty("technology") != null) {
            battery.putExtra("technology", System.getProperty("technology"));
        }
        app.sendStickyBroadcast(battery);
        Activity front = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(front, "launch");
        // The default empty string splits to one empty entry, which the isEmpty check skips, as it
        // does a doubled comma: "a,,b" runs a then b.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equals("notification")) {
                // Needs a notification under id 0; with none, notification() returns null here.
                notification(app).contentIntent.send();
            } else if (tap.equals("power")) {
                // A bare power-connected broadcast, with no status or plug extras.
                app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            } else {
                // Any other word is taken as a view id name in the front activity; getIdentifier
                // returns 0 for an unknown name.
                front.findViewById(front.getResources().getIdentifier(tap, "id", app.getPackageName()))
                        .performClick();
            }
            // Runs queued work so broadcasts and clicks settle before the snapshot.
            shadowOf(Looper.getMainLooper()).idle();
            // Taking the next start request also removes it; only a step that started an activity
            // changes the front, otherwise later taps go to the same screen.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                front = start(started);
            }
            show(front, "tap " + tap);
        }
    }

    static Notification notification(Context context) {
        // Reads whatever was posted under id 0, or null when nothing was, which show() checks for.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static void show(Activity front, String step) {
        System.out.println("== " + step + ": " + front.getClass().getSimpleName() + " in front");
        list(front.findViewById(android.R.id.content));
        Notification notification = notification(front);
        if (notification != null) {
            System.out.println("  notification 0: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " (ongoing)" : ""));
        }
        AudioManager audio = (AudioManager) front.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifi = (WifiManager) front.getSystemService(Context.WIFI_SERVICE);
        // The ringer mode constants are 0 silent, 1 vibrate and 2 normal, so the mode indexes
        // straight into this array.
        System.out.println("  ringer " + new String[] {"silent", "vibrate", "normal"}[audio.getRingerMode()]
                + ", Wi-Fi " + (wifi.isWifiEnabled() ? "on" : "off")
                + ", brightness " + front.getWindow().getAttributes().screenBrightness);
    }

    private static void list(View view) {
        // Views without an id and the content root print nothing, but their children are still
        // visited below.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String line = "  " + view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                line += ": " + ((TextView) view).getText();
            }
            if (view instanceof CheckBox) {
                line += ((CheckBox) view).isChecked() ? " [x]" : " [ ]";
            }
            if (view instanceof ProgressBar) {
                line += ": " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so the printed lines follow the layout's nesting from
            // top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
