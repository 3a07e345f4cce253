package app.clean.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.appstore.clean.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The clean service's AIDL: calls and callbacks marshalled through a binder in another "process". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpaceServiceIpcTest {
    /** A binder with no local interface, so asInterface hands back the proxy that parcels each call. */
    private static IBinder remote(final Binder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void proxyCarriesCallsAndScanResults() throws Exception {
        final List<String> calls = new ArrayList<>();
        final List<TaskCallback> registered = new ArrayList<>();
        SpaceService.Stub service = new SpaceService.Stub() {
            public void registerTaskCallback(TaskCallback cb) { registered.add(cb); }
            public void registerTrashSizeCallback(TrashSizeCallback cb) { calls.add("registerSize"); }
            public void scanTrash() { calls.add("scan"); }
            public void setCleanEnabled(boolean enabled) { calls.add("enabled=" + enabled); }
            public void unregisterTaskCallback(TaskCallback cb) { calls.add("unregister"); }
            public void unregisterTrashSizeCallback(TrashSizeCallback cb) { calls.add("unregisterSize"); }
        };
        final List<Object> results = new ArrayList<>();
        TaskCallback.Stub client = new TaskCallback.Stub() {
            public void onProgress(String path, long total) { results.add(path + ":" + total); }
            public void onScanResult(List<Node> list, long total, long selected, boolean completed, boolean partial) {
                results.add(list.size() + "/" + list.get(0).getGroup() + "/" + total + "/" + selected + "/" + completed);
            }
        };

        SpaceService proxy = SpaceService.Stub.asInterface(remote(service));
        proxy.setCleanEnabled(true);
        proxy.registerTaskCallback(TaskCallback.Stub.asInterface(remote(client)));
        proxy.scanTrash();
        assertEquals(java.util.Arrays.asList("enabled=true", "scan"), calls);
        assertEquals(1, registered.size());

        Node node = new Node();
        node.setGroup(3);
        registered.get(0).onProgress("/sdcard/a.log", 42L);
        registered.get(0).onScanResult(Collections.singletonList(node), 100L, 60L, true, false);
        assertEquals(java.util.Arrays.asList("/sdcard/a.log:42", "1/3/100/60/true"), results);
        assertTrue(SpaceService.Stub.asInterface(service) == service);
    }
}
