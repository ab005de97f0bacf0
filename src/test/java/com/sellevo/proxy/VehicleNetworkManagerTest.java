/*
 * Each test registers StubVehicleNetworkService in the shadow ServiceManager with a StubTspServer
 * behind it, so manager calls end in real local HTTP requests. The server echoes "METHOD
 * path?query", a newline and the body, so a callback's result can be compared as text. Recorder
 * captures what each call hands back. A listener that writes events as strings is registered only
 * in the tests that check events. Tests that join or lose the service advance the paused main
 * looper with idle().
 */
package com.sellevo.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellevo.proxy.aidl.IVehicleNetworkInterface;
import com.sellevo.proxy.define.CommonTypeDefine;
import com.sellevo.proxy.stubs.StubTspServer;
import com.sellevo.proxy.stubs.StubVehicleNetworkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each job through the manager, against the stand-in service and the stand-in TSP. */
@RunWith(RobolectricTestRunner.class)
public class VehicleNetworkManagerTest {

    private static final String NAME = VehicleNetworkManager.SERVICE_NAME_VEHICLE_NETWORK;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubTspServer tsp;
    private StubVehicleNetworkService service;
    private VehicleNetworkManager manager;
    /**
     * Entries are kept in order of delivery; tests compare the whole list, so an unexpected extra
     * event fails them.
     */
    private final List<String> events = new ArrayList<>();

    /** Writes down every event that the manager or the service hands to a registered listener. */
    private final VehicleNetworkManager.VehicleNetworkListenerImp listener =
            new VehicleNetworkManager.VehicleNetworkListenerImp() {
                @Override
                public void onServiceChange(boolean isConnected) {
                    events.add("connected " + isConnected);
                }

                @Override
                public void exception(int e) {
                    events.add("exception " + e);
                }

                @Override
                public void accessTokenUpdated(String token) {
                    events.add("token " + token);
                }

                @Override
                public void serviceStatusUpdated(String status) {
                    events.add("status " + status);
                }

                @Override
                public void ucsHostUpdated(String host) {
                    events.add("host " + host);
                }
            };

    @Before
    public void setUp() throws IOException {
        // The server starts first because the service takes its address as the UCS host; the
        // service is registered before the manager is built so that the manager connects at once.
        tsp = new StubTspServer();
        service = new StubVehicleNetworkService(tsp.url());
        ShadowServiceManager.addBinderService(NAME, IVehicleNetworkInterface.class, service);
        manager = new VehicleNetworkManager();
    }

    @After
    public void tearDown() {
        tsp.close();
    }

    /**
     * Robolectric's main looper is paused, so delayed posts such as reconnect attempts run only
     * while this moves its clock forward.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void connectionFollowsServiceDeathAndReturn() {
        manager.registerCallBackListener(listener);
        ShadowServiceManager.setServiceAvailability(NAME, false);
        // With the service gone, the death handler reports "connected false" once; five seconds of
        // failed retries add nothing more.
        manager.binderDied();
        idle(5);
        assertEquals(List.of("connected false"), events);

        ShadowServiceManager.setServiceAvailability(NAME, true);
        // Two seconds cover the next retry, which now finds the service and reports "connected
        // true".
        idle(2);
        assertEquals(List.of("connected false", "connected true"), events);
    }

    @Test
    public void serviceStartedAfterManagerIsJoined() {
        ShadowServiceManager.setServiceAvailability(NAME, false);
        // Built while the service is absent, so it answers null until it joins.
        VehicleNetworkManager early = new VehicleNetworkManager();
        assertNull(early.getIdWithType(CommonTypeDefine.IDType.ICCID));

        service.ids.put("ICCID", "8986");
        ShadowServiceManager.setServiceAvailability(NAME, true);
        // The same manager answers after idling, so it joined the service later on its own.
        idle(2);
        assertEquals("8986", early.getIdWithType(CommonTypeDefine.IDType.ICCID));
    }

    @Test
    public void getTokenAnswersServiceToken() {
        assertEquals(service.token, Recorder.of(manager::getToken).result);
    }

    @Test
    public void authenticationAnswersServiceStatus() {
        service.status = "expired";
        assertEquals("expired", Recorder.of(manager::authentication).result);
    }

    @Test
    public void getUCSHostAnswersServiceHost() {
        assertEquals(tsp.url(), Recorder.of(manager::getUCSHost).result);
    }

    @Test
    public void netWorkStateMapsServiceString() {
        service.netWorkState = "EXTERNAL_TBOX";
        assertEquals(CommonTypeDefine.NetWorkState.EXTERNAL_TBOX, manager.getNetWorkState());
        service.netWorkState = "LTE";
        // A string that is not a NetWorkState name maps to NONE.
        assertEquals(CommonTypeDefine.NetWorkState.NONE, manager.getNetWorkState());
    }

    @Test
    public void updatedAccessTokenReachesCallerAndListener() {
        String old = service.token;
        manager.registerCallBackListener(listener);
        Recorder recorder = Recorder.of(manager::requestUpdateAccessToken);
        assertNotEquals(old, recorder.result);
        assertEquals(service.token, recorder.result);
        // The listener hears exactly one event, and it carries the new token.
        assertEquals(List.of("token " + recorder.result), events);
    }

    @Test
    public void requestNetSendsRealRequests() {
        String url = tsp.url();
        // With method GET the map goes to the query and the body is empty, so the echo ends at the
        // newline.
        assertEquals("GET /get?vin=V1\n", Recorder.of(r -> manager.requestNet(url + "/get", "GET", Map.of("vin", "V1"), r)).result);

        // The first map is sent as headers and the second is form-encoded as the POST body.
        assertEquals("POST /post\nvin=V1",
                Recorder.of(r -> manager.requestNet(url + "/post", "POST", Map.of("X-Car", "C1"), Map.of("vin", "V1"), r)).result);
        assertEquals("C1", tsp.lastHeaders.getFirst("X-Car"));

        // The media type becomes the request's Content-Type and the string becomes its body,
        // unchanged.
        assertEquals("PUT /media\n{\"a\":1}",
                Recorder.of(r -> manager.requestNet(url + "/media", "PUT", null, "application/json", "{\"a\":1}", r)).result);
        assertEquals("application/json", tsp.lastHeaders.getFirst("Content-Type"));
    }

    @Test
    public void upLoadFileSendsFileBytes() throws IOException {
        File file = folder.newFile("log.txt");
        Files.write(file.toPath(), "engine log".getBytes(StandardCharsets.UTF_8));
        Recorder recorder = Recorder.of(r -> manager.upLoadFile(tsp.url() + "/upload", file.getPath(), null, null, r));
        assertEquals("POST /upload\nengine log", recorder.result);
        // The 10-byte file goes in one 8192-byte chunk, so the single progress value is min(1,
        // 8192/10) = 1.0.
        assertEquals(1f, recorder.progress.get(recorder.progress.size() - 1), 0f);
    }

    @Test
    public void downloadFileWritesBodyToPath() throws IOException {
        File file = new File(folder.getRoot(), "map.bin");
        // No method is passed, and the echo shows that the download used GET.
        Recorder recorder = Recorder.of(r -> manager.downloadFile(tsp.url() + "/map", file.getPath(), null, r));
        assertEquals("GET /map\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(file.getPath(), recorder.result);
        // The response declares its length (9 bytes), which the stub needs before it reports
        // progress.
        assertFalse(recorder.progress.isEmpty());
    }

    @Test
    public void getContentWithTypeAnswersServiceBytes() {
        service.contents.put("BKS", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, manager.getContentWithType(CommonTypeDefine.ContentType.BKS));
    }

    @Test
    public void getIdWithTypeAnswersServiceId() {
        service.ids.put("TUID", "T-42");
        assertEquals("T-42", manager.getIdWithType(CommonTypeDefine.IDType.TUID));
    }

    @Test
    public void changedEnvironmentIsTakenByService() {
        assertTrue(manager.changedEnvironment(CommonTypeDefine.CertificationEnvironment.DEMO));
        assertEquals("DEMO", service.environment);
    }

    @Test
    public void listenerHearsEventsOnlyWhileRegistered() throws Exception {
        manager.registerCallBackListener(listener);
        service.tellListeners(l -> l.serviceStatusUpdated("ready"));
        service.tellListeners(l -> l.ucsHostUpdated("http://127.0.0.1:2"));
        // The assertion below shows that EXCEPTION_CODE_CERT_INVALID is -1.
        service.tellListeners(l -> l.exception(CommonTypeDefine.EXCEPTION_CODE_CERT_INVALID));
        manager.unregisterCallBackListener(listener);
        // Sent after unregistering, so neither this status nor the token from the next call may
        // appear.
        service.tellListeners(l -> l.serviceStatusUpdated("lost"));
        manager.requestUpdateAccessToken(new Recorder());
        assertEquals(List.of("status ready", "host http://127.0.0.1:2", "exception -1"), events);
    }

    @Test
    public void confirmClickReachesCallback() throws Exception {
        // registerConfirmCallback is called with the recorder as its callback.
        Recorder recorder = Recorder.of(manager::registerConfirmCallback);
        service.pressButton(2);
        assertEquals(Integer.valueOf(2), recorder.clicked);
    }
}
