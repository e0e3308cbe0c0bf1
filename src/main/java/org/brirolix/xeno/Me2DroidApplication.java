/*
 * Holds a ServiceConnection whose callbacks only log under TAG. On termination it tries to unbind
 * that connection and swallows the IllegalArgumentException that Android raises when the
 * connection is not bound. onCreate adds nothing to the framework default.
 */
package org.brirolix.xeno;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class Me2DroidApplication extends Application {

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(Me2DroidApplication.TAG,
					"Me2DroidApplication.conn.new ServiceConnection() {...}.onServiceConnected()");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(Me2DroidApplication.TAG,
					"Me2DroidApplication.enclosing_method()");
		}
	};

	public static final String TAG = "Me2DroidApplication";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void onTerminate(){
		super.onTerminate();
		try {
			unbindService(conn);
		} catch (IllegalArgumentException e) {
			// onCreate binds nothing, so conn is not registered.
		}
	}

}
