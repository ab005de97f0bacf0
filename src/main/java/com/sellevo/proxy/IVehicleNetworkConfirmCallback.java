package com.sellevo.proxy;

/**
 * Receives button clicks relayed from the service by VehicleNetworkConfirmCallbackImp.
 */
public interface IVehicleNetworkConfirmCallback {

    /**
     * Click the callback notification.
     *
     * @param btIndex
     *            click bt index.
     */
    void onClick(int btIndex);
}
