package com.sellevo.proxy;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * Joins a system service registered with ServiceManager under a name and watches its binder:
 * when the service dies, or is not up yet, serviceReConnected() is retried on the main looper
 * until mService is set again.
 */
public abstract class ServiceConnection<T> implements IBinder.DeathRecipient {

	private static final long RECONNECT_DELAY_MS = 1000;

	private final String mServiceName;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	protected volatile T mService;

	private final Runnable mReconnect = new Runnable() {
		@Override
		public void run() {
			serviceReConnected();
			if (mService == null) {
				mHandler.postDelayed(this, RECONNECT_DELAY_MS);
			}
		}
	};

	public ServiceConnection(String serviceName) {
		mServiceName = serviceName;
		if (!getServiceConnection()) {
			mHandler.postDelayed(mReconnect, RECONNECT_DELAY_MS);
		}
	}

	/**
	 * Looks the service up by name and links to its death; null when it is not registered.
	 */
	protected IBinder connectService() throws RemoteException {
		IBinder binder = ServiceManager.getService(mServiceName);
		if (binder != null) {
			binder.linkToDeath(this, 0);
		}
		return binder;
	}

	@Override
	public void binderDied() {
		mService = null;
		serviceDisconnected();
		mHandler.removeCallbacks(mReconnect);
		mHandler.postDelayed(mReconnect, RECONNECT_DELAY_MS);
	}

	/**
	 * Sets mService from connectService(); true when the service was joined.
	 */
	protected abstract boolean getServiceConnection();

	protected abstract void serviceReConnected();

	protected abstract void serviceDisconnected();
}
