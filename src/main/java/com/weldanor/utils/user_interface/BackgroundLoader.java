/*
 * Runs one supplied task on a background thread as an AsyncTaskLoader, so that an activity's
 * loader callbacks get its result. The loader starts the task each time loading starts and cancels
 * it when loading stops. SpalshLoader adds a minimum one-second run time, so a splash screen stays
 * up even when the task finishes quickly.
 */
package com.weldanor.utils.user_interface;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.weldanor.utils.SentryUtils;

import java.lang.ref.WeakReference;

public class BackgroundLoader<T> extends AsyncTaskLoader<T> {
	public static final String TAG = BackgroundLoader.class.getName();
	public final BackgroungTask<T> background;

	public Bundle args = null;
	
	public BackgroundLoader(Context context,  Bundle args, BackgroungTask< T> backgroung) {
		super(context);

		this.background = backgroung;
		this.args = args;
	}
	
	
	@Override
	public T loadInBackground() {
		// Any exception or error thrown by the task is logged and turned into a null result, so
		// the loader still delivers a value. A loader built with no task also gives null.
		try {
			if (background != null)
				return background.loadInBackground(getContext());
			else
				return null;
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage(), e);

			return null;
		}
	}
	
	@Override
	public void onStartLoading() {
		// Each start runs the task again, even if an earlier result exists.
		forceLoad();
	}
	
	@Override
	public void onStopLoading() {
		cancelLoad();
	}

	public interface BackgroungTask<T> {
		public T loadInBackground(Context context);
	}
	
	
	public static class SpalshLoader<T>  extends BackgroundLoader<T>{
		public final WeakReference<Context> weakContext;

		public SpalshLoader(
				Context context, BackgroungTask<T> backgroung) {
			super(context,  null,backgroung);
			// The weak reference is used only for error reporting after an interrupted sleep, and
			// get() may give null by then.
			weakContext = new WeakReference<Context>(context);

		}

		@Override
		public T onLoadInBackground() {
			final long time = System.currentTimeMillis();
			final T loadInBackground = super.onLoadInBackground();
			// splash jest wyświetlany co najmniej sekundę
			final long timeToSleep = time + 1000-System.currentTimeMillis();
			if(timeToSleep > 0){

				try {
					Thread.sleep(timeToSleep);
				} catch (InterruptedException e) {
					Log.v("SplashLoader", "Interrupted");
					SentryUtils.logSentryDefaultError(weakContext.get(),e,"Splash","Błąd wczytywania splasha",null);
				}
			}
			return loadInBackground;
		}
	}


}
