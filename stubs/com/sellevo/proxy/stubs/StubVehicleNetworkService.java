/*
 * STAND-IN: the car's vehicle network service, which cannot be had here. It implements only the
 * members that VehicleNetworkManager calls, does real HTTP with HttpURLConnection, and has plain
 * methods through which the example or a test plays the car's side.
 */
package com.sellevo.proxy.stubs;

import android.os.RemoteException;

import com.sellevo.proxy.aidl.IVehicleNetworkConfirmCallbackInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkListenerInterface;
import com.sellevo.proxy.aidl.IVehicleNetworkRequestCallbackInterface;
import com.sellevo.proxy.define.CommonTypeDefine;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubVehicleNetworkService extends IVehicleNetworkInterface.Stub {

    private static final int CHUNK = 8192;

    public String token = UUID.randomUUID().toString();
    public String status = "active";
    public String ucsHost;
    public String netWorkState = CommonTypeDefine.NetWorkState.WIFI.name();
    public String environment = CommonTypeDefine.CertificationEnvironment.INCALL.name();
    public final Map<String, String> ids = new HashMap<>();
    public final Map<String, byte[]> contents = new HashMap<>();
    private final List<IVehicleNetworkListenerInterface> mListeners = new ArrayList<>();
    private IVehicleNetworkConfirmCallbackInterface mConfirmCallback;

    public StubVehicleNetworkService(String ucsHost) {
        this.ucsHost = ucsHost;
    }

    @Override
    public void getToken(IVehicleNetworkListenerInterface listener) throws RemoteException {
        listener.onCompleted(token);
    }

    @Override
    public void authentication(IVehicleNetworkListenerInterface listener) throws RemoteException {
        listener.onCompleted(status);
    }

    @Override
    public void getUCSHost(IVehicleNetworkListenerInterface listener) throws RemoteException {
        listener.onCompleted(ucsHost);
    }

    @Override
    public String getNetWorkState() {
        return netWorkState;
    }

    @Override
    public void requestUpdateAccessToken(IVehicleNetworkListenerInterface listener) throws RemoteException {
        token = UUID.randomUUID().toString();
        listener.onCompleted(token);
        tellListeners(registered -> registered.accessTokenUpdated(token));
    }

    @Override
    public void requestNet(String url, String method, Map header, Map params,
            IVehicleNetworkRequestCallbackInterface callback) throws RemoteException {
        try {
            byte[] body = null;
            String contentType = null;
            if (params != null && params.containsKey(CommonTypeDefine.MEDIA_TYPE)) {
                contentType = (String) params.get(CommonTypeDefine.MEDIA_TYPE);
                body = String.valueOf(params.get(CommonTypeDefine.MEDIA_CONTENT)).getBytes(StandardCharsets.UTF_8);
            } else if (!"GET".equalsIgnoreCase(method) && params != null) {
                contentType = "application/x-www-form-urlencoded";
                body = formEncode(params).getBytes(StandardCharsets.UTF_8);
            }
            // Params that are not the body go to the query.
            HttpURLConnection connection = open(url, method, header, body == null ? params : null, contentType);
            if (body != null) {
                send(connection, body, null);
            }
            callback.onSuccess(read(connection, new ByteArrayOutputStream(), null).toString("UTF-8"));
        } catch (IOException e) {
            callback.onError(CommonTypeDefine.EXCEPTION_CODE_NETWORK_REQUEST_FAILED, String.valueOf(e));
        }
    }

    @Override
    public void upLoadFile(String url, String path, Map header, Map params,
            IVehicleNetworkRequestCallbackInterface callback) throws RemoteException {
        try {
            HttpURLConnection connection = open(url, "POST", header, params, "application/octet-stream");
            send(connection, Files.readAllBytes(Paths.get(path)), callback);
            callback.onSuccess(read(connection, new ByteArrayOutputStream(), null).toString("UTF-8"));
        } catch (IOException e) {
            callback.onError(CommonTypeDefine.EXCEPTION_CODE_UPLOAD_FAILED, String.valueOf(e));
        }
    }

    @Override
    public void downloadFile(String url, String method, String path, Map header, Map params,
            IVehicleNetworkRequestCallbackInterface callback) throws RemoteException {
        try (OutputStream out = new FileOutputStream(path)) {
            read(open(url, method, header, params, null), out, callback);
        } catch (IOException e) {
            callback.onError(CommonTypeDefine.EXCEPTION_CODE_DOWNLOAD_FAILED, String.valueOf(e));
            return;
        }
        callback.onSuccess(path);
    }

    @Override
    public byte[] getContentWithType(String type) {
        return contents.get(type);
    }

    @Override
    public String getIdWithType(String type) {
        return ids.get(type);
    }

    @Override
    public boolean changedEnvironment(String environment) {
        try {
            this.environment = CommonTypeDefine.CertificationEnvironment.valueOf(environment).name();
            return true;
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public void registerCallBackListener(IVehicleNetworkListenerInterface listener) {
        mListeners.add(listener);
    }

    @Override
    public void unregisterCallBackListener(IVehicleNetworkListenerInterface listener) {
        mListeners.removeIf(registered -> registered.asBinder() == listener.asBinder());
    }

    @Override
    public void registerConfirmCallback(IVehicleNetworkConfirmCallbackInterface callback) {
        mConfirmCallback = callback;
    }

    /** An event of the car's side, e.g. {@code l -> l.serviceStatusUpdated("ready")}. */
    public interface Event {
        void send(IVehicleNetworkListenerInterface listener) throws RemoteException;
    }

    /** The car's side: an event to every registered listener. */
    public void tellListeners(Event event) throws RemoteException {
        for (IVehicleNetworkListenerInterface listener : mListeners) {
            event.send(listener);
        }
    }

    /** The car's side: the driver presses a button of the service's dialog. */
    public void pressButton(int btIndex) throws RemoteException {
        if (mConfirmCallback != null) {
            mConfirmCallback.onClick(btIndex);
        }
    }

    private static String formEncode(Map params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Object key : params.keySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(key), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        return form.toString();
    }

    /** Opens url with params as its query, the header's fields and contentType when set. */
    private static HttpURLConnection open(String url, String method, Map header, Map params, String contentType)
            throws IOException {
        if (params != null && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + formEncode(params);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.toUpperCase());
        if (header != null) {
            for (Object key : header.keySet()) {
                connection.setRequestProperty(String.valueOf(key), String.valueOf(header.get(key)));
            }
        }
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        return connection;
    }

    /** Sends body as the request's; callback, when set, hears the part sent. */
    private static void send(HttpURLConnection connection, byte[] body,
            IVehicleNetworkRequestCallbackInterface callback) throws IOException, RemoteException {
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            for (int sent = 0; sent < body.length; sent += CHUNK) {
                out.write(body, sent, Math.min(CHUNK, body.length - sent));
                if (callback != null) {
                    callback.onProgress(Math.min(1f, (float) (sent + CHUNK) / body.length));
                }
            }
        }
    }

    /**
     * Copies the response body to out; callback, when set, hears the part read. A status outside
     * 2xx is an IOException.
     */
    private static <T extends OutputStream> T read(HttpURLConnection connection, T out,
            IVehicleNetworkRequestCallbackInterface callback) throws IOException, RemoteException {
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
        }
        long total = connection.getContentLengthLong(), done = 0;
        byte[] chunk = new byte[CHUNK];
        try (InputStream in = connection.getInputStream()) {
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
                done += n;
                if (callback != null && total > 0) {
                    callback.onProgress((float) done / total);
                }
            }
        }
        return out;
    }
}
