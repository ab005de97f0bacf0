package com.sellevo.proxy.aidl;

import com.sellevo.proxy.aidl.IVehicleNetworkConfirmCallbackInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkListenerInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkRequestCallbackInterface;

interface IVehicleNetworkInterface {
    void getToken(IVehicleNetworkListenerInterface listener);
    void authentication(IVehicleNetworkListenerInterface listener);
    void getUCSHost(IVehicleNetworkListenerInterface listener);
    String getNetWorkState();
    void requestUpdateAccessToken(IVehicleNetworkListenerInterface listener);
    void requestNet(String url, String method, in Map header, in Map params,
            IVehicleNetworkRequestCallbackInterface callback);
    void upLoadFile(String url, String path, in Map header, in Map params,
            IVehicleNetworkRequestCallbackInterface callback);
    void downloadFile(String url, String method, String path, in Map header, in Map params,
            IVehicleNetworkRequestCallbackInterface callback);
    byte[] getContentWithType(String type);
    String getIdWithType(String type);
    boolean changedEnvironment(String environment);
    void registerCallBackListener(IVehicleNetworkListenerInterface listener);
    void unregisterCallBackListener(IVehicleNetworkListenerInterface listener);
    void registerConfirmCallback(IVehicleNetworkConfirmCallbackInterface callback);
}
