/*
 * Client callback that receives either a result string or a status code with an error message.
 */
package com.sellevo.proxy;

public interface IVehicleNetworkCallback {

	void onCompleted(String resultContent);
	
	void onException(int status, String errorMsg);
}
