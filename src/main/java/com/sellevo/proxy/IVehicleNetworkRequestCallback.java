/*
 * Client callback for network requests and transfers, reporting a success text, an error status
 * with its message, or progress updates.
 */
package com.sellevo.proxy;

public interface  IVehicleNetworkRequestCallback {

	public void onSuccess(String resultContent);

	public void onError(int status, String errorText);
	
	void onProgress(float progress);
}
