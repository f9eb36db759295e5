/*
 * Shows text toasts with a custom layout, reusing one static Toast across calls. A call made off
 * the main thread is reposted to the main handler and runs again there. The context argument is
 * unused; the view is built from AppContextProvider's context instead.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContextProvider;

import com.selvaren.pet.R;

public class ToastUtils {
	private static Toast toast;


	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, String msg, int time) {
		if (!MainThreads.isMainThread()) {
			MainThreads.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg, time);
				}
			});
			return;
		}

		try {
			Context ctx = AppContextProvider.getContext();
			if (toast == null) {
				toast = new Toast(ctx);
			}
			toast.setView(createToastView(ctx, msg));
			toast.setDuration(time);
			toast.show();
		} catch (Exception e) {
			// Clearing the cached Toast makes the next call build a fresh one.
			toast = null;
		}
	}


	/**
	 * 显示Toast
	 */
	public static void showShortToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}


	/**
	 * 显示Toast
	 */
	public static void showLongToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}


	private static View createToastView(Context context, String msg) {
		View layout = LayoutInflater.from(context).inflate(R.layout.base_layout_toast, null);
		// The inflated layout must contain a TextView with id android.R.id.message.
		TextView tv = layout.findViewById(android.R.id.message);
		tv.setText(msg);
		return layout;
	}

}
