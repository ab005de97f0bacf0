package com.sellevo.proxy.aidl;

interface IVehicleNetworkConfirmCallbackInterface {
    void onClick(int btIndex);
}
