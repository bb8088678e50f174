/*
 * Shows live battery status and posts a status notification. The receiver registered in onCreate
 * handles each sticky ACTION_BATTERY_CHANGED broadcast: it updates the level bar and percentage
 * text, posts the notification, and stores health, technology, temperature and voltage in fields.
 * Clicking an icon copies one of those stored fields into its text view, so the detail shown is
 * whatever the last broadcast left there. The tips link opens Tips, and onDestroy unregisters the
 * receiver.
 */
package telmerex.animelabs.com.batterynotifierapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Fd extends Activity implements View.OnClickListener {

    /**
     * The four icons are click targets, and each fills one of the text views below when clicked.
     */
    ImageView voltageIcon, healthIcon, technologyIcon, temperatureIcon;
    TextView voltageText, temperatureText, technologyText, healthText, tipsLink;
	/**
	 * Written by the receiver on every broadcast and read by postNotification to build the
	 * notification body.
	 */
	int level;
	String health_string;
	ProgressBar temperatureBar;
	/**
	 * Held in degrees after the receiver divides the broadcast's tenths by ten.
	 */
	float temperature;
	int voltage;
	Bundle bundle;
    String technology;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

        // Registered after setContentView because onReceive looks up views in this layout.
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		voltageIcon = findViewById(R.id.imageView10);
		healthIcon = findViewById(R.id.imageView12);
		technologyIcon = findViewById(R.id.imageView13);
		temperatureIcon = findViewById(R.id.imageView9);

		voltageText = findViewById(R.id.textView17);
		temperatureText = findViewById(R.id.textView19);
		technologyText = findViewById(R.id.textView8);
		healthText = findViewById(R.id.textView7);
		tipsLink = findViewById(R.id.textView20);
		
		// All five clickable views share this activity's onClick, which tells them apart by view
		// id.
		voltageIcon.setOnClickListener(this);
		healthIcon.setOnClickListener(this);
		technologyIcon.setOnClickListener(this);
		temperatureIcon.setOnClickListener(this);
		tipsLink.setOnClickListener(this);
		
		bundle = new Bundle();
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBatInfoReceiver);
		super.onDestroy();
	}

	/**
	 * Builds its text from the last stored level, so 42 gives "42% Battery Remaining". Because the
	 * notify id is always 0, each call replaces the previous notification instead of adding
	 * another.
	 */
	public void postNotification(View v) {
		String title = "Battery Notifier";
		String subject = "Current Battery Status";
		String body = Integer.toString(level) + "% Battery Remaining";

		NotificationManager NM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.noti, title,
				System.currentTimeMillis());

		Intent intent = new Intent(this, Fd.class);
		// Tapping the notification reopens Fd and clears any activities stacked above an existing
		// Fd in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(this, 0,
				intent, 0);
		notify.setLatestEventInfo(getApplicationContext(), subject, body,
				pending);
		// The ongoing flag stops the user from swiping the notification away.
		notify.flags |= Notification.FLAG_ONGOING_EVENT;
		NM.notify(0, notify);

	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a level extra reads as 0, which falls into the lowest branch
			// below.
			level = intent.getIntExtra("level", 0);
			ProgressBar pb = findViewById(R.id.progressBar3);
			pb.setProgress(level);
			TextView tv = findViewById(R.id.textView18);
			tv.setText(Integer.toString(level) + "%");

            // Each branch makes the same call, and so does the final else, which catches exactly
            // 90 and anything from 96 up. A notification is therefore posted on every broadcast,
            // whatever the level.
            if(level < 5){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 10){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 20){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 30){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 50){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 70){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 80){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level < 90){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else if(level > 90 && level < 96){
                 /* setting up a notification */
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }else{
                postNotification(getWindow().getDecorView().findViewById(android.R.id.content));
            }

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Any other value keeps the previous string, which is null before either one is seen.
            if(health == BatteryManager.BATTERY_HEALTH_GOOD){
                health_string = "Good";
            }else if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT){
                health_string = "-Overheat-";
            }

            technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            // The extra is in tenths of a degree, so 312 becomes 31.2.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
            // Read in millivolts, which matches the "mV" suffix added when it is displayed.
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

		}
	};

	
	@Override
	public void onClick(View v) {
		// In each icon case, setText runs straight after registerReceiver, so it shows the value
		// stored by the last onReceive that has already run.
		switch (v.getId()) {
		case R.id.imageView10:

            registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            voltageText.setText(voltage + "mV");

			break;
		case R.id.imageView12:

            registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            healthText.setText(health_string);

			break;
		case R.id.imageView9:
			
			
			 registerReceiver(mBatInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			 temperatureBar = findViewById(R.id.progressBar4);
			 // The bar takes an int, so 31.6 degrees is rounded to 32.
			 temperatureBar.setProgress(Math.round(temperature));
			 temperatureText.setText(Float.toString(temperature));
			break;
		case R.id.imageView13:

            registerReceiver(mBatInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            technologyText.setText(technology);

			break;
			
			/*
			
			If Tips link is clicked 
			
			*/
			
		case R.id.textView20:
			Intent i = new Intent(this, Tips.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
}
