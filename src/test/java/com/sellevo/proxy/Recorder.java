/*
 * Stores what each callback receives in plain fields so a test can assert on them after the call.
 * onError fills the same status and message fields as onException, and progress keeps every value
 * in the order it arrived.
 */
package com.sellevo.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Records what the manager hands to a caller's callbacks. */
class Recorder implements IVehicleNetworkCallback, IVehicleNetworkRequestCallback, IVehicleNetworkConfirmCallback {

    String result;
    Integer status;
    String message;
    Integer clicked;
    final List<Float> progress = new ArrayList<>();

    /** What call hands to a new recorder. */
    static Recorder of(Consumer<Recorder> call) {
        Recorder recorder = new Recorder();
        // The call runs here, so any callback made during it has been recorded by the time of
        // returns; a later callback lands only afterwards.
        call.accept(recorder);
        return recorder;
    }

    @Override
    public void onCompleted(String resultContent) {
        result = resultContent;
    }

    @Override
    public void onException(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public void onSuccess(String resultContent) {
        result = resultContent;
    }

    @Override
    public void onError(int status, String errorText) {
        onException(status, errorText);
    }

    @Override
    public void onProgress(float progress) {
        this.progress.add(progress);
    }

    @Override
    public void onClick(int btIndex) {
        clicked = btIndex;
    }
}
