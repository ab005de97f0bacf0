/*
 * Registers a stub vehicle network service with the shadow ServiceManager, with a local HTTP
 * server behind it that echoes each request. It then makes the manager's calls one after another
 * with Print callbacks, which write each answer to standard output. The calls run with no waiting,
 * so results such as the downloaded file are read as soon as a call returns. It ends by sending
 * events from the service's side and a service death, then advances the main looper so the
 * reconnect can run.
 */
package com.sellevo.proxy.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.sellevo.proxy.IVehicleNetworkCallback;
import com.sellevo.proxy.IVehicleNetworkRequestCallback;
import com.sellevo.proxy.VehicleNetworkManager;
import com.sellevo.proxy.aidl.IVehicleNetworkInterface;
import com.sellevo.proxy.define.CommonTypeDefine;
import com.sellevo.proxy.stubs.StubTspServer;
import com.sellevo.proxy.stubs.StubVehicleNetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The library's example, run under Robolectric: it does the host's part (the stand-in service and
 * TSP), then uses the library as an app would and prints what each call returns.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleNetworkExample {

    /** Prints a call's answer after its name. */
    static class Print implements IVehicleNetworkCallback, IVehicleNetworkRequestCallback {
        private final String mName;

        Print(String name) {
            mName = name;
        }

        public void onCompleted(String result) { System.out.println(mName + ": " + result); }
        public void onException(int status, String text) { System.out.println(mName + ": error " + status + " " + text); }
        /**
         * Echoed answers are "METHOD path?query", a newline, then the body; replacing newlines
         * keeps each answer on one line, e.g. "GET /vehicle?page=1\n" prints as "requestNet: GET
         * /vehicle?page=1 | ".
         */
        public void onSuccess(String result) { onCompleted(result.replace("\n", " | ")); }
        public void onError(int status, String text) { onException(status, text); }
        public void onProgress(float progress) { System.out.println(mName + ": progress " + progress); }
    }

    @Test
    public void run() throws Exception {
        // The host's part: the car's service and the TSP.
        StubTspServer tsp = new StubTspServer();
        // The server's address becomes the service's UCS host, so getUCSHost prints that address.
        StubVehicleNetworkService service = new StubVehicleNetworkService(tsp.url());
        service.ids.put("TUID", "TUID-0001");
        service.contents.put("CER", "-----BEGIN CERTIFICATE-----".getBytes());
        // Registered before getInstance() so the manager finds the service when it is made; the
        // tests show that a manager made earlier joins only after the main looper has run on.
        ShadowServiceManager.addBinderService(VehicleNetworkManager.SERVICE_NAME_VEHICLE_NETWORK,
                IVehicleNetworkInterface.class, service);

        // The app's part.
        VehicleNetworkManager manager = VehicleNetworkManager.getInstance();
        manager.registerCallBackListener(new VehicleNetworkManager.VehicleNetworkListenerImp() {
            @Override public void onServiceChange(boolean connected) { System.out.println("service connected: " + connected); }
            @Override public void accessTokenUpdated(String token) { System.out.println("listener token: " + token); }
            @Override public void serviceStatusUpdated(String status) { System.out.println("listener status: " + status); }
            @Override public void exception(int e) { System.out.println("listener exception: " + e); }
        });
        manager.registerConfirmCallback(index -> System.out.println("confirm click: " + index));

        manager.getToken(new Print("getToken"));
        manager.authentication(new Print("authentication"));
        // isAuth reads this setting, which the tests show taking precedence over the status file.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "vehicle_status", "active");
        System.out.println("isAuth: " + manager.isAuth(RuntimeEnvironment.getApplication()));
        manager.getUCSHost(new Print("getUCSHost"));
        System.out.println("getNetWorkState: " + manager.getNetWorkState());
        // The stub service makes a new token and also tells the registered listeners, so "listener
        // token:" prints the same value.
        manager.requestUpdateAccessToken(new Print("requestUpdateAccessToken"));

        Map<String, String> header = Map.of("X-Vin", "VIN0001");
        // The map here becomes the query, giving "GET /vehicle?page=1"; the next call takes the
        // header first and sends its map as a form body, which is echoed as "page=2".
        manager.requestNet(tsp.url() + "/vehicle", "GET", Map.of("page", "1"), new Print("requestNet"));
        manager.requestNet(tsp.url() + "/vehicle", "POST", header, Map.of("page", "2"), new Print("requestNet"));
        manager.requestNet(tsp.url() + "/vehicle", "POST", header, "application/json", "{\"on\":true}",
                new Print("requestNet"));

        File upload = File.createTempFile("trip", ".log");
        Files.write(upload.toPath(), "trip log".getBytes());
        // The 8-byte file goes in one chunk, so progress is reported once as 1.0 before the echoed
        // "POST /upload | trip log".
        manager.upLoadFile(tsp.url() + "/upload", upload.getPath(), new HashMap<>(), new HashMap<>(),
                new Print("upLoadFile"));
        File download = new File(upload.getParent(), "download.bin");
        manager.downloadFile(tsp.url() + "/download", "POST", download.getPath(), header, null, new Print("downloadFile"));
        // The echo is "POST /download" and a newline with an empty body; trim drops the newline.
        System.out.println("downloaded: " + new String(Files.readAllBytes(download.toPath())).trim());

        System.out.println("getContentWithType(CER): "
                + new String(manager.getContentWithType(CommonTypeDefine.ContentType.CER)));
        System.out.println("getIdWithType(TUID): " + manager.getIdWithType(CommonTypeDefine.IDType.TUID));
        System.out.println("changedEnvironment(DEMO): "
                + manager.changedEnvironment(CommonTypeDefine.CertificationEnvironment.DEMO));
        System.out.println("DialogType.contains(TUID_NOT_EXISTS): "
                + CommonTypeDefine.DialogType.contains("TUID_NOT_EXISTS"));

        // The car's side: events, a dialog button, and the service dying and coming back.
        service.tellListeners(l -> l.serviceStatusUpdated("ready"));
        service.tellListeners(l -> l.exception(CommonTypeDefine.EXCEPTION_CODE_NETWORK_TIMEOUT));
        service.pressButton(1);
        // Calls the death handler directly; the binder is still registered, so the retry that
        // follows finds the service again.
        manager.binderDied();
        // The main looper is paused under Robolectric; idling for two seconds runs the delayed
        // reconnect, which prints "service connected: true".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        upload.delete();
        download.delete();
        tsp.close();
    }
}
