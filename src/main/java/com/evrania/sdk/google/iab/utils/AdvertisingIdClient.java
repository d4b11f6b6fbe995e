package com.evrania.sdk.google.iab.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from the ad-id service of Google Play services. It blocks, so it
 * runs on a worker thread; it throws at once when Play services are not installed.
 */
public class AdvertisingIdClient {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String AD_ID_SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String AD_ID_SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    // getId() is the first method of the service interface
    private static final int TRANSACTION_GET_ID = 1;
    private static final int BIND_TIMEOUT_SECONDS = 10;

    public static String getGoogleAdId(Context context) throws Exception {
        // NameNotFoundException when Play services are absent
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(AD_ID_SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("the ad id service cannot be bound");
        }
        try {
            IBinder binder = binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("the ad id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(AD_ID_SERVICE_DESCRIPTOR);
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
