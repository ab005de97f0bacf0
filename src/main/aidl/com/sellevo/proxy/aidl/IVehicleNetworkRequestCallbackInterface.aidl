package com.sellevo.proxy.aidl;

interface IVehicleNetworkRequestCallbackInterface {
    void onSuccess(String resultContent);
    void onError(int callback, String errorType);
    void onProgress(float total);
}
