/*
 * Makes an activity translucent at runtime by reflectively calling Activity's non-public
 * convertToTranslucent. On Lollipop and later it passes the activity's options plus a dynamic
 * proxy of the nested listener interface, whose handler notifies the caller's TranslucentListener.
 * Older versions call the one-argument form with a null listener. Any reflection failure is
 * swallowed and the activity is left as it was.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 半透明
 */
public class TranslucentUtils {

	public static void convertToTranslucent(Activity activity, TranslucentListener listener){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			convertToTranslucentWithOptions(activity, listener);
		} else {
			convertToTranslucentLegacy(activity);
		}
	}


	public static void convertToTranslucentWithOptions(Activity activity, final TranslucentListener listener){
		try {
			//getActivityOptions
			Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
			getActivityOptions.setAccessible(true);
			Object options = getActivityOptions.invoke(activity);

			Class<?> transparentInfoClass = null;
			// The listener interface isn't public, so it is found by scanning Activity's nested
			// classes for a simple name containing TranslucentConversionListener.
			Class<?>[] classes = Activity.class.getDeclaredClasses();
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
					transparentInfoClass = clazz;
					break;
				}
			}

			// The listener is held weakly, so the proxy doesn't keep the caller alive; once the
			// listener is collected, the callback does nothing.
			TranslucentListenerHandler handler = new TranslucentListenerHandler(new WeakReference<>(listener));

			Object translucentConversionListener = Proxy.newProxyInstance(
					Activity.class.getClassLoader(),
					new Class[]{transparentInfoClass},	handler);

			//convertToTranslucent
			Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", transparentInfoClass, ActivityOptions.class);
			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, translucentConversionListener, options);
		}catch(Throwable t){
		}
	}


	public static void convertToTranslucentLegacy(Activity activity){
		try {
			Class<?> transparentInfoClass = null;
			Class<?>[] classes = Activity.class.getDeclaredClasses();
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
					transparentInfoClass = clazz;
				}
			}
			Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", transparentInfoClass);
			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, new Object[]{null});
		}catch(Throwable t){
		}
	}





	static class TranslucentListenerHandler implements InvocationHandler{

		private WeakReference<TranslucentListener> listenerRef;

		public TranslucentListenerHandler(WeakReference<TranslucentListener> listener){
			this.listenerRef = listener;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			try {
				// Every proxied call reads args[0] as a Boolean. True reaches onTranslucent, false
				// is ignored, and a call without arguments throws and is only logged.
				boolean converted = (Boolean) args[0];
				if (converted) {
					// Translucent
					if(listenerRef.get() != null){
						listenerRef.get().onTranslucent();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return null;
		}
	}


	/**
	 * Implemented by callers that want to hear when the conversion to translucent has completed.
	 */
	public interface TranslucentListener {
		void onTranslucent();
	}

}
