/*
 * A client-side proxy for a remote vehicle network service reached through a binder. One lazily
 * created instance forwards token, authentication, host, network-state, HTTP request, upload and
 * download calls to mService, which is filled in by getServiceConnection. Each call wraps the
 * caller's callback in a binder stub, so the service can send results back across the process
 * boundary. When mService is unbound or the remote call throws, the asynchronous request methods
 * report an error straight to the caller's callback, while authentication falls back to a local
 * status file. serviceReConnected and serviceDisconnected pass connection changes to the single
 * registered VehicleNetworkListenerImp through onServiceChange.
 */
package com.sellevo.proxy;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.sellevo.proxy.aidl.IVehicleNetworkConfirmCallbackInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkListenerInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkRequestCallbackInterface;
import com.sellevo.proxy.define.CommonTypeDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;


public class VehicleNetworkManager extends ServiceConnection<IVehicleNetworkInterface> {

	private static final String TAG = "VehicleNetworkManager";
	private static final String STATUS_PATH_NEW = "/data/navi/sellevo";
	private static final String STATUS_FILE_NAME = "vehicle_status.txt";
	private static final String STATUS_NAME = "vehicle_status";
	public static final String SERVICE_NAME_VEHICLE_NETWORK = "sellevo.vehicle.network";
	/**
	 * The one listener set by registerCallBackListener and cleared by unregisterCallBackListener,
	 * read by the reconnect and disconnect hooks to call onServiceChange.
	 */
	public VehicleNetworkListenerImp mVehicleNetworkListenerImp;

	/**
	 * Created on the first getInstance call; getInstance is synchronized on the class, so
	 * concurrent first calls still share one instance.
	 */
	private static VehicleNetworkManager mVehicleNetworkManager;

	protected VehicleNetworkManager() {
		super(SERVICE_NAME_VEHICLE_NETWORK);
	}

	public synchronized static VehicleNetworkManager getInstance() {
		if (mVehicleNetworkManager == null) {
			mVehicleNetworkManager = new VehicleNetworkManager();
		}
		return mVehicleNetworkManager;
	}

	/**
	 * The result arrives asynchronously through listener.onCompleted or onException via a
	 * VehicleNetworkListenerImp wrapper. If the remote call throws, exceptionMsg stays empty, so
	 * the listener gets EXCEPTION_CODE_REMOTE_EXCEPTION with an empty message.
	 */
	public void getToken(IVehicleNetworkCallback listener) {
		String exceptionMsg = "";
		if (mService != null) {
			try {
				mService.getToken(new VehicleNetworkListenerImp(listener));
				// Returning here skips the local error report, so after a successful dispatch only
				// the service delivers a result.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (listener != null) {
			listener.onException(CommonTypeDefine.EXCEPTION_CODE_REMOTE_EXCEPTION, exceptionMsg);
		}
	}

	/**
	 * On failure this never calls onException. It calls onCompleted with "active" or "inactive",
	 * derived from the local status file.
	 */
	public void authentication(IVehicleNetworkCallback listener) {
		String exceptionMsg = "";
		if (mService != null) {
			try {
				mService.authentication(new VehicleNetworkListenerImp(listener));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (listener != null) {
			// Fall back to the locally stored activation status
			File vehicle_file_new = new File(STATUS_PATH_NEW, STATUS_FILE_NAME);
			String status_new = readFile(vehicle_file_new);
			Log.i(TAG, "some exception " + mService + " "+ status_new);
			String vehicle_status = "inactive";
			// Only exact content "1" counts as active, and readFile joins lines without
			// separators. For example, a file holding "1\n" reads as "1" and gives active, while
			// "1\n0" reads as "10" and a missing file reads as "", both giving inactive.
			if("1".equals(status_new)) {
				vehicle_status="active";
			}
			listener.onCompleted(vehicle_status);
		}
	}

	/**
	 * Concatenates every line with its terminator dropped. stringData is set only after the loop
	 * ends, so a file that can't be opened, or an error partway through reading, yields "".
	 */
	private static String readFile(File file){
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		String stringData = "";
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line = null;
			while((line = reader.readLine()) != null) {
				content.append(line);
			}
			stringData = content.toString();
			return stringData;
		} catch(IOException e){
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					// The close sits in finally so it runs on both the success and the error path;
					// a failed close is only logged.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringData;
	}

	/**
	 * The system setting takes precedence, and the file is read only when the setting is null or
	 * empty, where "1" maps to "active". Any other non-empty setting is compared directly: a
	 * setting of "inactive" returns false even if the file holds "1".
	 */
	public boolean isAuth(Context context) {
		String vehicle_status = Settings.System.getString(context.getContentResolver(), STATUS_NAME);
		if(TextUtils.isEmpty(vehicle_status)) {
			File vehicle_file_new = new File(STATUS_PATH_NEW, STATUS_FILE_NAME);
			String status_new = readFile(vehicle_file_new);
			if("1".equals(status_new)) {
				vehicle_status="active";
			}
		}
		if ("active".equals(vehicle_status)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same dispatch and failure pattern as getToken, with the host delivered through onCompleted.
	 */
	public void getUCSHost(IVehicleNetworkCallback listener) {
		String exceptionMsg = "";
		if (mService != null) {
			try {
				mService.getUCSHost(new VehicleNetworkListenerImp(listener));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (listener != null) {
			listener.onException(CommonTypeDefine.EXCEPTION_CODE_REMOTE_EXCEPTION, exceptionMsg);
		}
	}

	/**
	 * This call is synchronous. The service returns an enum constant name that valueOf converts.
	 * An unbound service, a RemoteException, or a null or unknown name (valueOf throws, and the
	 * exception is caught here) all give NONE.
	 */
	public CommonTypeDefine.NetWorkState getNetWorkState() {
		if (mService != null) {
			try {
				return CommonTypeDefine.NetWorkState.valueOf(mService.getNetWorkState());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return CommonTypeDefine.NetWorkState.NONE;
	}

	/**
	 * Same dispatch and failure pattern as getToken, for a token refresh.
	 */
	public void requestUpdateAccessToken(IVehicleNetworkCallback listener) {
		String exceptionMsg = "";
		if (mService != null) {
			try {
				mService.requestUpdateAccessToken(new VehicleNetworkListenerImp(listener));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (listener != null) {
			listener.onException(CommonTypeDefine.EXCEPTION_CODE_REMOTE_EXCEPTION, exceptionMsg);
		}
	}
	
	/**
	 * Convenience overload that sends no header.
	 */
	public void requestNet(String url, String method, Map<String, String> params,
                           IVehicleNetworkRequestCallback callback) {
		requestNet(url, method, null, params, callback);
	}
	
	

	/**
	 * @param params body字段放SELLEVO_MEDIA_CONTENT，媒体类型放SELLEVO_MEDIA_TYPE
	 */
	public void requestNet(String url, String method, Map<String, String> header, Map<String, String> params,
                           IVehicleNetworkRequestCallback callback) {
		// Arguments are checked before the binding. Messages are appended, so with url and method
		// both null the caller gets EXCEPTION_CODE_PARAMS_INVALID with "URL null pointer.,method
		// null pointer.".
		String exceptionMsg = "";
		if (url == null) {
			exceptionMsg += "URL null pointer.";
		}
		if (method == null) {
			exceptionMsg += ",method null pointer.";
		}
		if (exceptionMsg.length() > 0) {
			if (callback != null) {
				callback.onError(CommonTypeDefine.EXCEPTION_CODE_PARAMS_INVALID, exceptionMsg);
			}
			return;
		}
		if (mService != null) {
			try {
				// A new wrapper is made for each call, and it ignores events when callback is
				// null, so a request may be fired without a callback.
				mService.requestNet(url, method, header, params, new VehicleNetworkRequestCallbackImp(callback));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (callback != null) {
			callback.onError(CommonTypeDefine.EXCEPTION_CODE_REMOTE_EXCEPTION, exceptionMsg);
		}
	}

	public void requestNet(String url, String method, Map<String, String> header, String bodyMediaType, String bodyContent,
                           IVehicleNetworkRequestCallback callback) {
		// Packs the body media type and content into a new params map under the CommonTypeDefine
		// keys, the layout the four-map overload expects. The header passes through unchanged, and
		// null values are stored as given.
		Map<String,String> map = new HashMap<>();
		map.put(CommonTypeDefine.MEDIA_TYPE, bodyMediaType);
		map.put(CommonTypeDefine.MEDIA_CONTENT, bodyContent);
		requestNet(url,method,header,map,callback);
	}

	/**
	 * path must be non-null, because new File(null) throws NullPointerException out of this
	 * method. The file existence check runs before the url error is reported, so a missing file
	 * gives a "<path> is not exists" message even when url is also null.
	 */
	public void upLoadFile(String url, String path, HashMap<String,Object> header,HashMap<String, Object> params, IVehicleNetworkRequestCallback callback) {
	    Log.i(TAG, "upLoadFile, mService = " + mService);
		String exceptionMsg = "";
		if (url == null) {
			exceptionMsg += "URL null pointer.";
		}
		File file = new File(path);
		if (!file.exists() ) {
			if (callback != null) {
				callback.onError(CommonTypeDefine.EXCEPTION_CODE_PARAMS_INVALID, path + " is not exists");
			}
			return;
		}
		if (exceptionMsg.length() > 0) {
			if (callback != null) {
				callback.onError(CommonTypeDefine.EXCEPTION_CODE_PARAMS_INVALID, exceptionMsg);
			}
			return;
		}
		if (mService != null) {
			try {
				mService.upLoadFile(url, path, header, params, new VehicleNetworkRequestCallbackImp(callback));
				return;
			} catch (Exception e) {
				// Unlike the other request methods, a failed remote call here reports the
				// exception's localized message instead of an empty string.
				exceptionMsg = e.getLocalizedMessage();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (callback != null) {
			callback.onError(CommonTypeDefine.EXCEPTION_CODE_REMOTE_EXCEPTION, exceptionMsg);
		}
	}

	/**
	 * Convenience overload that uses GET with no header.
	 */
	public void downloadFile(String url, String path, Map<String, String> params, IVehicleNetworkRequestCallback callback) {
		downloadFile(url, "GET", path, null, params, callback);
	}
	
	/**
	 * Only RemoteException is caught on the remote call, and that path reports
	 * EXCEPTION_CODE_REMOTE_EXCEPTION with an empty message. With url and path both null, the
	 * message is "URL null pointer.,filePath null pointer.".
	 */
	public void downloadFile(String url, String method, String path, Map<String, String> header, Map<String, String> params,
                             IVehicleNetworkRequestCallback callback) {
	    Log.i(TAG, "downloadFile, mService = " + mService);
		String exceptionMsg = "";
		if (url == null) {
			exceptionMsg += "URL null pointer.";
		}
		if (path == null) {
			exceptionMsg += ",filePath null pointer.";
		}
		if (exceptionMsg.length() > 0) {
			if (callback != null) {
				callback.onError(CommonTypeDefine.EXCEPTION_CODE_PARAMS_INVALID, exceptionMsg);
			}
			return;
		}
		
		if (mService != null) {
			try {
				mService.downloadFile(url, method, path, header, params, new VehicleNetworkRequestCallbackImp(callback));
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			exceptionMsg = "Vehicle network service not running.";
		}
		if (callback != null) {
			callback.onError(CommonTypeDefine.EXCEPTION_CODE_REMOTE_EXCEPTION, exceptionMsg);
		}
	}
	
	/**
	 * This call is synchronous, and the enum constant's name is the key sent across the binder.
	 */
	public byte[] getContentWithType(CommonTypeDefine.ContentType type) {
	    Log.i(TAG, "getContentWithType, mService = " + mService);
		if (mService != null) {
			try {
				// Returns null when no service is bound or the call fails; type must be non-null.
				return mService.getContentWithType(type.name());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	/**
	 * Returns the service's string for type.name(). It returns null when unbound or on
	 * RemoteException, and type must be non-null.
	 */
	public String getIdWithType(CommonTypeDefine.IDType type){
	    Log.i(TAG, "getIdWithType, mService = " + mService);
		if (mService != null) {
			try {
				return mService.getIdWithType(type.name());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns false when unbound or on RemoteException, so a false result doesn't tell a rejected
	 * switch apart from a failed call.
	 */
	public boolean changedEnvironment(CommonTypeDefine.CertificationEnvironment environment) {
	    Log.i(TAG, "changedEnvironment, mService = " + mService);
		if (mService != null) {
			try {
				return mService.changedEnvironment(environment.name());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Gets a binder from the base class's connectService and turns it into the interface with
	 * Stub.asInterface. A null binder clears mService and returns false. An exception leaves
	 * mService as it was and returns false. True means mService was just set.
	 */
	@Override
	protected boolean getServiceConnection() {
		try {
			IBinder binder = connectService();
			Log.i(TAG, "getServiceConnection, binder:" + binder);
			if (binder != null) {
				mService = IVehicleNetworkInterface.Stub.asInterface(binder);
			} else {
				mService = null;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Rebinds first, then notifies the listener with true only if binding succeeded; a failed
	 * reconnect notifies nothing.
	 */
	@Override
	protected void serviceReConnected() {
		boolean isConnected = getServiceConnection();
		if (isConnected && mVehicleNetworkListenerImp != null) {
			mVehicleNetworkListenerImp.onServiceChange(true);
		}
	}

	/**
	 * Only notifies the listener with false; mService is not changed here.
	 */
	@Override
	protected void serviceDisconnected() {
		if (mVehicleNetworkListenerImp != null) {
			mVehicleNetworkListenerImp.onServiceChange(false);
		}
	}

	/**
	 * The listener is stored locally even when unbound, so connection changes still reach it. The
	 * remote registration happens only if mService is bound at this moment, and serviceReConnected
	 * does not repeat it.
	 */
	public void registerCallBackListener(VehicleNetworkListenerImp listener) {
	    Log.i(TAG, "registerCallBackListener, mService = " + mService);
		mVehicleNetworkListenerImp = listener;
		if (mService != null) {
			try {
				mService.registerCallBackListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the local field whatever listener is passed, while the remote unregister uses the
	 * argument.
	 */
	public void unregisterCallBackListener(VehicleNetworkListenerImp listener) {
	    Log.i(TAG, "unregisterCallBackListener, mService = " + mService);
		mVehicleNetworkListenerImp = null;
		if (mService != null) {
			try {
				mService.unregisterCallBackListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when unbound, and unlike the request methods it reports no error back to the
	 * caller.
	 */
	public void registerConfirmCallback(IVehicleNetworkConfirmCallback callback) {
	    Log.i(TAG, "registerConfirmCallback, mService = " + mService);
		if (mService != null) {
			try {
				mService.registerConfirmCallback(new VehicleNetworkConfirmCallbackImp(callback));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binder stub that passes the service's button index to the caller's callback and ignores it
	 * when the callback is null.
	 */
	private static final class VehicleNetworkConfirmCallbackImp extends IVehicleNetworkConfirmCallbackInterface.Stub {

		private final IVehicleNetworkConfirmCallback mCallback;

		public VehicleNetworkConfirmCallbackImp(IVehicleNetworkConfirmCallback callback) {
			mCallback = callback;
		}

		@Override
		public void onClick(int btIndex) throws RemoteException {
			if (mCallback != null) {
				mCallback.onClick(btIndex);
			}
		}
	}

	/**
	 * Binder stub that relays success, error and progress from the service to the caller's
	 * callback. The null checks let requests run without a callback.
	 */
	private static final class VehicleNetworkRequestCallbackImp extends IVehicleNetworkRequestCallbackInterface.Stub {
		
		private final IVehicleNetworkRequestCallback mCallback;
		
		public VehicleNetworkRequestCallbackImp(IVehicleNetworkRequestCallback callback) {
			mCallback = callback;
		}

		@Override
		public void onSuccess(String resultContent) throws RemoteException {
			if (mCallback != null) {
				mCallback.onSuccess(resultContent);
			}
		}

		@Override
		public void onError(int status, String errorText) throws RemoteException {
			if (mCallback != null) {
				mCallback.onError(status, errorText);
			}
		}

		@Override
		public void onProgress(float progress) throws RemoteException {
			if (mCallback != null) {
				mCallback.onProgress(progress);
			}
		}
	}

	/**
	 * Serves two roles. With the package-private constructor it wraps a caller's callback for one
	 * request and forwards onCompleted and onException. The public no-arg form is meant for
	 * registerCallBackListener, where mListener is null and subclasses override the hooks below.
	 */
	public static class VehicleNetworkListenerImp extends IVehicleNetworkListenerInterface.Stub {

		IVehicleNetworkCallback mListener;

		VehicleNetworkListenerImp(IVehicleNetworkCallback listener) {
			mListener = listener;
		}

		public VehicleNetworkListenerImp(){

        }

        /**
         * Called locally by the manager, not over the binder: with true after a successful
         * reconnect and with false on disconnect. It is empty by default.
         */
        public void onServiceChange(boolean isConnected){

        }

		/**
		 * This and the three push methods below it do nothing unless a subclass overrides them.
		 */
		@Override
		public void exception(int e) throws RemoteException {

		}

		@Override
		public void accessTokenUpdated(String token) throws RemoteException {

		}

		@Override
		public void serviceStatusUpdated(String status) throws RemoteException {

		}

		@Override
		public void ucsHostUpdated(String host) throws RemoteException {

		}

		@Override
		public void onCompleted(String resultContent) {
			if (mListener != null) {
				mListener.onCompleted(resultContent);
			}
		}

		@Override
		public void onException(int status, String errorMsg) {
			if (mListener != null) {
				mListener.onException(status, errorMsg);
			}
		}
	}
}
