/*
 * Drives the app under Robolectric the way a phone would: each test posts a sticky battery
 * broadcast, starts whatever activity the launch intent names through Phone.start, then clicks
 * views and reads text, progress, the posted notification, window attributes and the audio and
 * Wi-Fi services. launch() always sends level 42 with fixed voltage, temperature and technology
 * extras first, so an activity created after it finds that battery state waiting. tips() builds on
 * launch() by clicking textView20 and starting the activity that click requested. Later battery()
 * calls within a test replace the sticky intent and are delivered at once, because the main looper
 * is idled.
 */
package telmerex.animelabs.com.batterynotifierapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job, started as the phone starts it: the sticky battery broadcast, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BatteryNotifierTest {

    /**
     * The ringer tests set and read modes on this audio service around each fresh tips() screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private void battery(int level, int health) {
        // Sticky, so a receiver registered later for this action is handed the latest intent at
        // once; each call replaces the previous battery state rather than adding to it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("voltage", 4100).putExtra("temperature", 316).putExtra("health", health)
                .putExtra("technology", "Li-ion"));
        // Robolectric queues the delivery on the paused main looper; idling runs it so receivers
        // have reacted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity launch() throws Exception {
        // Sent before the start so that level 42 is already sticky when the launched activity is
        // created.
        battery(42, 2);
        return Phone.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity tips() throws Exception {
        // Makes startActivity fail for an activity the manifest does not declare, so a click aimed
        // at an undeclared screen breaks the test instead of being quietly recorded.
        shadowOf(app).checkActivities(true);
        launch().findViewById(R.id.textView20).performClick();
        // The click only records the start request; Phone.start turns that recorded intent into a
        // live, resumed activity.
        return Phone.start(shadowOf(app).getNextStartedActivity());
    }

    /** Taps a view and returns the text of another one after the tap. */
    private static String tap(Activity activity, int view, int label) {
        activity.findViewById(view).performClick();
        // The label is looked up after the click, so a checkbox that relabels itself can be both
        // the tapped view and the label.
        return ((TextView) activity.findViewById(label)).getText().toString();
    }

    @Test
    public void launcherShowsLevelAndPostsOngoingNotification() throws Exception {
        Activity fd = launch();
        assertEquals(42, ((ProgressBar) fd.findViewById(R.id.progressBar3)).getProgress());
        assertEquals("42%", ((TextView) fd.findViewById(R.id.textView18)).getText().toString());
        assertEquals("Current Battery Status", Phone.notification(app).extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("42% Battery Remaining", Phone.notification(app).extras.getCharSequence(Notification.EXTRA_TEXT));
        // The ongoing flag must be set, so the notification stays until the app removes it.
        assertTrue((Phone.notification(app).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // A broadcast while the activity is alive must rewrite the notification under id 0 rather
        // than post another.
        battery(97, 2);
        assertEquals("97% Battery Remaining", Phone.notification(app).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void destroyedFdNoLongerPostsTheLevel() {
        battery(42, 2);
        // setup() creates and resumes Fd and destroy() runs it through to onDestroy; the sticky
        // level 42 is what it saw while alive.
        Robolectric.buildActivity(Fd.class).setup().destroy();
        battery(10, 2);
        // The 10% broadcast arrives after the destroy, so the text is expected to stay at the last
        // level posted.
        assertEquals("42% Battery Remaining", Phone.notification(app).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationReopensFd() throws Exception {
        launch();
        // Fires the notification's PendingIntent as a tap would; the activity start it causes is
        // recorded, not run.
        Phone.notification(app).contentIntent.send();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(Fd.class.getName(), reopen.getComponent().getClassName());
        // Exactly these two flags and no others are expected on the reopen intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, reopen.getFlags());
    }

    @Test
    public void iconsShowVoltageTemperatureAndTechnology() throws Exception {
        Activity fd = launch();
        assertEquals("4100mV", tap(fd, R.id.imageView10, R.id.textView17));
        // The temperature extra 316 is expected as the text 31.6 and as 32 on progressBar4, both
        // set by the same tap.
        assertEquals("31.6", tap(fd, R.id.imageView9, R.id.textView19));
        assertEquals(32, ((ProgressBar) fd.findViewById(R.id.progressBar4)).getProgress());
        assertEquals("Li-ion", tap(fd, R.id.imageView13, R.id.textView8));
    }

    @Test
    public void healthShowsGoodOrOverheatAndKeepsItForOtherCodes() throws Exception {
        Activity fd = launch();
        // Health 2 shows Good and 3 shows -Overheat-; code 7 then leaves the overheat text in
        // place, so a code other than those two keeps whatever was shown last.
        assertEquals("Good", tap(fd, R.id.imageView12, R.id.textView7));
        battery(42, 3);
        assertEquals("-Overheat-", tap(fd, R.id.imageView12, R.id.textView7));
        battery(42, 7);
        assertEquals("-Overheat-", tap(fd, R.id.imageView12, R.id.textView7));
    }

    @Test
    public void tipsOpensFullScreenWithoutTitle() throws Exception {
        Activity tips = tips();
        assertTrue(tips instanceof Tips);
        assertTrue(tips.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((tips.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void brightnessBoxDimsAndRestoresTheWindow() throws Exception {
        Activity tips = tips();
        tips.findViewById(R.id.checkBox).performClick();
        // Zero delta: brightness must be exactly 0.2 when ticked and exactly 0.5 when unticked.
        assertEquals(0.2f, tips.getWindow().getAttributes().screenBrightness, 0f);
        tips.findViewById(R.id.checkBox).performClick();
        assertEquals(0.5f, tips.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void ringerBoxSilencesFromEveryModeAndRestoresNormal() throws Exception {
        // Each starting mode gets a fresh tips() screen, while the ringer mode itself carries
        // between rounds until setRingerMode sets it again.
        for (int mode : new int[] {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE,
                AudioManager.RINGER_MODE_SILENT}) {
            audio.setRingerMode(mode);
            Activity tips = tips();
            assertEquals("Ringer Deactivated", tap(tips, R.id.checkBox2, R.id.checkBox2));
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            assertEquals("Ringer Activated", tap(tips, R.id.checkBox2, R.id.checkBox2));
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        }
    }

    @Test
    public void ringerBoxRestoresNormalWhenTheFirstClickUnticks() throws Exception {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Activity tips = tips();
        ((CheckBox) tips.findViewById(R.id.checkBox2)).setChecked(true);
        assertEquals("Ringer Activated", tap(tips, R.id.checkBox2, R.id.checkBox2));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void wifiBoxTurnsWifiOffAndOn() throws Exception {
        // The two Wi-Fi permissions must appear in the app's requested list, not just work under
        // Robolectric.
        List<String> asked = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE)));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        Activity tips = tips();
        // Ticking turns Wi-Fi off and relabels the box Disabled; unticking turns it back on and
        // restores Disable Wifi.
        assertEquals("Disabled", tap(tips, R.id.checkBox3, R.id.checkBox3));
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Disable Wifi", tap(tips, R.id.checkBox3, R.id.checkBox3));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void manifestRegistersPowerConnectionReceiverForPlugAndUnplug() {
        for (String action : new String[] {Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED}) {
            // get(0) expects at least one receiver for the action, and the first must be
            // PowerConnectionReceiver; an empty list would throw.
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(action)).get(0) instanceof PowerConnectionReceiver);
            // No assertion follows: each broadcast passes as long as delivering it on the idle
            // below does not throw.
            app.sendBroadcast(new Intent(action).putExtra("status", 2).putExtra("plugged", 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
