/*
 * Runnable that builds and shows a custom toast for the selection screen. It inflates the toast
 * layout, picks an icon by toast type, sets the message and shows it briefly, stretched over the
 * screen. It is posted with runOnUiThread because it creates and changes views.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.rd.ucontroller.uticoble.R;

/**
 * Shows a custom toast whose icon depends on the given type.
 */
final class ToastTask implements Runnable {
	/**
	 * Host activity that supplies the inflater, the root view lookup and the application context.
	 */
	final SelectRemotee remotee;
	private final String message;
	private final ToastType type;

	ToastTask(SelectRemotee remotee, ToastType type, String message) {
		this.remotee = remotee;
		this.type = type;
		this.message = message;
	}

	@Override
	public final void run() {
		LayoutInflater inflater = remotee.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) remotee.findViewById(R.id.toast_layout_root));
		ImageView image = (ImageView) layout.findViewById(R.id.alertimg);
		switch (type) {
		// OK and OK2 keep whatever icon the layout itself sets.
		case OK:
		case OK2:
			break;
		case ALERT:
			image.setImageResource(R.drawable.alert);
			break;
		case NG:
			image.setImageResource(R.drawable.ng);
			break;
		default:
			break;
		}
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		Toast toast = new Toast(remotee.getApplicationContext());
		// FILL gravity stretches the toast to fill the screen in both directions.
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
