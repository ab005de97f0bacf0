/*
 * Makes the service unavailable in the shadow ServiceManager before each new manager is built,
 * then checks the answers the manager gives on its own. Service calls get -9 with a fixed message,
 * bad arguments get -10 with argument messages, and value calls return empty defaults.
 * Authentication is read from a status file and a system setting. The status file has a fixed path
 * outside any temp folder, so it is deleted before and after each test to keep one test's file
 * from changing another's answer.
 */
package com.sellevo.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.sellevo.proxy.define.CommonTypeDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

/** The manager's own answers while no vehicle network service is registered. */
@RunWith(RobolectricTestRunner.class)
public class VehicleNetworkManagerNoServiceTest {

    private static final File STATUS_FILE = new File("/data/navi/sellevo/vehicle_status.txt");
    private static final String NOT_RUNNING = "Vehicle network service not running.";
    private static final String URL = "http://127.0.0.1:1/";

    private VehicleNetworkManager manager;

    @Before
    public void setUp() {
        STATUS_FILE.delete();
        ShadowServiceManager.setServiceAvailability(VehicleNetworkManager.SERVICE_NAME_VEHICLE_NETWORK, false);
        manager = new VehicleNetworkManager();
    }

    @After
    public void deleteStatusFile() {
        STATUS_FILE.delete();
    }

    private static void writeStatusFile(String content) throws IOException {
        STATUS_FILE.getParentFile().mkdirs();
        Files.write(STATUS_FILE.toPath(), content.getBytes());
    }

    /**
     * Fails if the call did not reach onException or onError before returning, because status
     * would still be null.
     */
    private static void assertError(int status, String message, Consumer<Recorder> call) {
        Recorder recorder = Recorder.of(call);
        assertEquals(Integer.valueOf(status), recorder.status);
        assertEquals(message, recorder.message);
    }

    @Test
    public void callsReportServiceNotRunning() throws IOException {
        // A real file, so upLoadFile passes the existence check that would otherwise answer -10
        // and reaches the service check.
        String path = File.createTempFile("upload", ".bin").getPath();
        assertError(-9, NOT_RUNNING, manager::getToken);
        assertError(-9, NOT_RUNNING, manager::getUCSHost);
        assertError(-9, NOT_RUNNING, manager::requestUpdateAccessToken);
        assertError(-9, NOT_RUNNING, r -> manager.requestNet(URL, "GET", null, r));
        assertError(-9, NOT_RUNNING, r -> manager.upLoadFile(URL, path, null, null, r));
        assertError(-9, NOT_RUNNING, r -> manager.downloadFile(URL, path, null, r));
        new File(path).delete();
    }

    @Test
    public void requestsRejectMissingArguments() {
        // Each missing argument adds its own text, and the method's text carries a leading comma.
        // A null URL alone gives "URL null pointer.", a null method alone gives ",method null
        // pointer.", and both together give "URL null pointer.,method null pointer.".
        assertError(-10, "URL null pointer.", r -> manager.requestNet(null, "GET", null, r));
        assertError(-10, ",method null pointer.", r -> manager.requestNet(URL, null, null, r));
        assertError(-10, "URL null pointer.,method null pointer.", r -> manager.requestNet(null, null, null, r));
        // The same leading comma comes before filePath's text even though the URL is set.
        assertError(-10, ",filePath null pointer.", r -> manager.downloadFile(URL, null, null, r));
        // A path that does not exist is reported with -10 even though the service is also down.
        assertError(-10, "/no/such/file is not exists", r -> manager.upLoadFile(URL, "/no/such/file", null, null, r));
    }

    @Test
    public void valueCallsReturnDefaults() {
        assertNull(manager.getContentWithType(CommonTypeDefine.ContentType.CER));
        assertNull(manager.getIdWithType(CommonTypeDefine.IDType.TUID));
        assertFalse(manager.changedEnvironment(CommonTypeDefine.CertificationEnvironment.DEMO));
        assertEquals(CommonTypeDefine.NetWorkState.NONE, manager.getNetWorkState());
    }

    @Test
    public void authenticationFallsBackToStatusFile() throws IOException {
        // With no service and no status file the answer is "inactive"; a file holding "1" turns it
        // to "active".
        assertEquals("inactive", Recorder.of(manager::authentication).result);
        writeStatusFile("1");
        assertEquals("active", Recorder.of(manager::authentication).result);
    }

    @Test
    public void isAuthPrefersSettingOverStatusFile() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(manager.isAuth(context));
        writeStatusFile("1");
        assertTrue(manager.isAuth(context));
        // A setting of "inactive" wins over the file's "1", so the setting takes precedence.
        Settings.System.putString(context.getContentResolver(), "vehicle_status", "inactive");
        assertFalse(manager.isAuth(context));
    }
}
