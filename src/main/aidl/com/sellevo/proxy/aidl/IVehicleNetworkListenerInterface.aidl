package com.sellevo.proxy.aidl;

interface IVehicleNetworkListenerInterface {
    void exception(int e);
    void accessTokenUpdated(String token);
    void serviceStatusUpdated(String status);
    void ucsHostUpdated(String host);
    void onCompleted(String resultContent);
    void onException(int status, String errorMsg);
}
