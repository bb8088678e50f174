/*
 * Offers three power-saving toggles in a full-screen window. Checking a box dims this window to
 * 0.2 brightness, silences the ringer, or turns Wi-Fi off. Unchecking it restores 0.5 brightness,
 * the normal ringer, or Wi-Fi on. Each checkbox gets its own listener in onCreate, and each
 * listener reads the box's checked state after the click has already flipped it.
 */
package telmerex.animelabs.com.batterynotifierapp;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

public class Tips extends Activity implements View.OnClickListener {

	CheckBox brightnessCheckBox, ringerCheckBox, wifiCheckBox;
	AudioManager audioManager;
	WifiManager wifiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.tips);

		brightnessCheckBox = findViewById(R.id.checkBox);
		ringerCheckBox = findViewById(R.id.checkBox2);
		wifiCheckBox = findViewById(R.id.checkBox3);

		addBrightnessListener();
		addRingerListener();
		addWifiListener();

		// Assigned after the Wi-Fi listener is attached. This works because clicks are dispatched
		// only after onCreate returns.
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	}

	/* changing Wifi status */

	private void addWifiListener() {
		wifiCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A checked box means the user asked to disable Wi-Fi, so the label then reports
				// it as disabled.
				if (((CheckBox) v).isChecked()) {
					wifiManager.setWifiEnabled(false);
					wifiCheckBox.setText("Disabled");
				} else {
					wifiManager.setWifiEnabled(true);
					wifiCheckBox.setText("Disable Wifi");
				}

			}
		});
	}

	/* Toggling the Ringer mode */

	private void addRingerListener() {
		ringerCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					// All three cases set silent mode, so the ringer ends up silent whatever mode
					// it was in before.
					switch (audioManager.getRingerMode()) {
					case AudioManager.RINGER_MODE_NORMAL:
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						ringerCheckBox.setText("Ringer Deactivated");
						break;
					case AudioManager.RINGER_MODE_SILENT:
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						ringerCheckBox.setText("Ringer Deactivated");
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						ringerCheckBox.setText("Ringer Deactivated");
						break;
					}
				} else {
					// Only the checked branch assigns audioManager, so it is fetched here if that
					// branch has not run yet.
					if (audioManager == null) {
						audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					}
					audioManager
							.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					ringerCheckBox.setText("Ringer Activated");
				}

			}
		});
	}

	private void addBrightnessListener() {
		brightnessCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {

					// screenBrightness is a per-window override from 0 to 1. It dims only this
					// activity's window to 20% and leaves the system brightness setting unchanged.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = (float) 0.20;
					getWindow().setAttributes(lp);

				} else {

					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = (float) 0.50;
					getWindow().setAttributes(lp);

				}

			}
		});
	}

	/**
	 * Has no body, because each checkbox is handled by its own listener.
	 */
	@Override
	public void onClick(View v) {

	}

}
