package com.vivo.appstore.downloadinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The wire side of AppstoreService: a bound caller's transactions reach the matching method
 * with the package data it sent; a caller that sends another interface token is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppstoreServiceStubTest {
    private static final String DESCRIPTOR = "com.vivo.appstore.downloadinterface.IAppstoreService";

    private static class RecordingService extends AppstoreService.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public void createDownload(DownloadPackageData data) {
            calls.add("create:" + (data == null ? null : data.packageName + "/" + data.versionCode));
        }

        @Override
        public void updateDownload(DownloadPackageData data) {
            calls.add("update:" + data.packageName);
        }

        @Override
        public void addDownloads(List<DownloadPackageData> dataList, IDownloadCallback callback) {
            calls.add("add:" + dataList.size());
        }

        @Override
        public void addAppInfo(DownloadBaseAppinfo appInfo) {
            calls.add("addApp:" + appInfo.appPkgName + "/" + appInfo.obbData.mainObbSize);
        }

        @Override
        public void addAppInfos(List<DownloadBaseAppinfo> appInfoList) {
        }

        @Override
        public void registerCallback(IDownloadCallback callback) {
        }

        @Override
        public void queryPackage(String pkgName, IDownloadStatusCallback callback) {
            calls.add("query:" + pkgName);
        }

        @Override
        public void requestCreateResult(String pkgName, CreateResultCallback callback) {
        }

        @Override
        public void queryPackageStatus(String pkgName, IDownloadStatusCallback callback) {
            calls.add("status:" + pkgName);
        }

        @Override
        public void unregisterCallback(IDownloadCallback callback) {
        }
    }

    private static void transact(IBinder binder, int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        try {
            data.setDataPosition(0);
            assertTrue(binder.transact(code, data, reply, 0));
            reply.setDataPosition(0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Test
    public void transactionsReachTheirMethodsWithTheCallersData() throws Exception {
        RecordingService service = new RecordingService();
        DownloadPackageData pkg = new DownloadPackageData();
        pkg.packageName = "com.example.flashnotes";
        pkg.versionCode = 22;

        Parcel create = Parcel.obtain();
        create.writeInterfaceToken(DESCRIPTOR);
        create.writeInt(1);
        pkg.writeToParcel(create, 0);
        transact(service, 1, create);

        DownloadBaseAppinfo app = new DownloadBaseAppinfo();
        app.appPkgName = "com.example.quickscan";
        app.obbData = new DownloadObbData();
        app.obbData.mainObbSize = 4096;
        Parcel add = Parcel.obtain();
        add.writeInterfaceToken(DESCRIPTOR);
        add.writeInt(1);
        app.writeToParcel(add, 0);
        transact(service, 4, add);

        Parcel status = Parcel.obtain();
        status.writeInterfaceToken(DESCRIPTOR);
        status.writeString("com.example.flashnotes");
        status.writeStrongBinder(null);
        transact(service, 8, status);

        Parcel nothing = Parcel.obtain();
        nothing.writeInterfaceToken(DESCRIPTOR);
        nothing.writeInt(0);
        transact(service, 1, nothing);

        assertEquals("[create:com.example.flashnotes/22, addApp:com.example.quickscan/4096,"
                + " status:com.example.flashnotes, create:null]", service.calls.toString());
    }

    @Test
    public void callerWithAnotherInterfaceTokenIsRefused() throws Exception {
        RecordingService service = new RecordingService();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.example.Other");
        data.writeString("com.example.flashnotes");
        data.writeStrongBinder(null);
        try {
            transact(service, 9, data);
            fail("a foreign interface token must be refused");
        } catch (SecurityException expected) {
            assertTrue(service.calls.isEmpty());
        }
    }
}
