/*
 * Start screen activity that shows the app version and three buttons. Play opens the car selection
 * screen, info opens GameMain and mail opens a mail address.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midavan.robovation.icontroller.screen.HomeSCN;
import com.nordatra.rd.ucontroller.uticoble.GameMain;
import com.nordatra.rd.ucontroller.uticoble.R;

public class HomeScreen extends HomeSCN {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(R.layout.home_gl);
		findViewById(R.id.mail).setOnClickListener(this);
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);

		// Stays empty if the package lookup fails, so the version label is then blank.
		String vn = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A versionName of 1.2 gives " V1.2"; the leading space separates it from the text
			// before it.
			vn = (" V" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.vn)).setText(vn);
	}

	@Override
	protected final void centerContent() {
		
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.play:
			Intent intent = new Intent(this, SelectRemotee.class);
			startActivity(intent);
			break;
		case R.id.info:
			intent = new Intent(this, GameMain.class);
			// GAME_STATE_KEY 0 is the same value SelectRemotee's info button sends; a finished BLE
			// connection sends 1 instead.
			intent.putExtra("GAME_STATE_KEY", 0);
			startActivity(intent);
			break;
		case R.id.mail:
			intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("mailto: service@vendor.example"));
			startActivity(intent);
			break;
		}
	}

}
