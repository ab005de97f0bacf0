package com.sellevo.proxy.aidl;

interface IVehicleNetworkRequestCallbackInterface {
    void onSuccess(String resultContent);
    void onError(int status, String errorText);
    void onProgress(float progress);
}
