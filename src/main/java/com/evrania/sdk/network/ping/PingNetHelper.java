package com.evrania.sdk.network.ping;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Measures once per process how long a TCP connect to the SDK server takes and reports it as the
 * "delay" tracking event.
 */
public class PingNetHelper {
    private static final int TIME_OUT = 5000;
    private static final PingNetHelper instance = new PingNetHelper();
    private volatile boolean started = false;

    public static PingNetHelper getInstance() {
        return instance;
    }

    /**
     * Runs on a daemon thread; later calls do nothing. use_time is in milliseconds ("-1" when the
     * connect failed), ping_lost is the lost percentage ("0" or "100").
     */
    public synchronized void startPingNet(final Context context) {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread() {
            @Override
            public void run() {
                String address = "";
                String useTime = "-1";
                String lost = "100";
                try {
                    URL url = new URL(R2Constants.getURL(context));
                    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                    address = url.getHost() + ":" + port;
                    long start = System.currentTimeMillis();
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(url.getHost(), port), TIME_OUT);
                        useTime = "" + (System.currentTimeMillis() - start);
                        lost = "0";
                    } finally {
                        socket.close();
                    }
                } catch (Exception e) {
                    R2Logger.e("ping " + address + " failed => " + e);
                }
                R2Logger.d("ping " + address + " use_time => " + useTime);
                R2SdkTrackApi.getInstance().trackServicesDelay(context, useTime, address, lost);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
