/*
 * Sends locally stored pay results to the server on a background thread, deleting each row whose
 * send succeeds and retrying the rest until the table is empty. A single app-wide instance is
 * reached through start, which calls work; work spawns a thread that runs working. The volatile
 * flags isWorking and allFinished are shared between callers and that thread. Once any send has
 * failed, every later pass first waits 90 seconds.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class GoogleIabOrdersHandler {

    private Context mContext = null;
    private PayResultDbHelper dbHelper = null;
    private ArrayList<R2PayResult> payResults = null;

    private volatile boolean isWorking = false;
    private volatile boolean allFinished = true;

    /**
     * Lazily created singleton, built from the first context passed to getInstance.
     */
    private static volatile GoogleIabOrdersHandler instance;
    /**
     * A null context is ignored silently; the application context is used so the singleton does
     * not keep a short-lived context alive.
     */
    public static void start(Context ctx) {
        if (ctx == null)
            return;

        Context appCtx = ctx.getApplicationContext();
        GoogleIabOrdersHandler handler = GoogleIabOrdersHandler.getInstance(appCtx);
        handler.work();
    }
    /**
     * Double-checked locking on the class; the context is only used on the first call, and later
     * calls ignore it.
     */
    public static GoogleIabOrdersHandler getInstance(Context ctx) {
        if (instance == null) {
            synchronized (GoogleIabOrdersHandler.class) {
                if (instance == null) {
                    instance = new GoogleIabOrdersHandler(ctx);
                }
            }
        }
        return instance;
    }

    private GoogleIabOrdersHandler(Context ctx) {
        mContext = ctx;
        dbHelper = new PayResultDbHelper(mContext);
    }

    /**
     * The isWorking check here is a quick early exit; working repeats the check under its own
     * lock.
     */
    public void work() {
        if (isWorking) {
            GoogleIabLogger.e("An Active Handler Thread for sending orders is already running,return");
            return;
        }
        // send the stored pay results off the calling thread
        Thread t = new Thread() {
            public void run() {
                try{
                    working();
                }catch(Exception e) {
                    // A failed pass must not leave the handler busy, or no later start would run.
                    isWorking = false;
                    allFinished = true;
                }
            }
        };
        t.start();
    }

    /**
     * Rereads the whole table on each pass, so rows inserted while sending are picked up; the loop
     * ends only when a read comes back empty.
     */
    public synchronized void working() {
        GoogleIabLogger.e("---- Local order inquiry start----");
        if (isWorking) {
            GoogleIabLogger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }

        isWorking = true;
        while (true) {
            payResults = dbHelper.getAllPayResults();
            GoogleIabLogger.e(" Local order inquiry:"+payResults.toString());
            if (payResults == null || payResults.size() <= 0) {
                GoogleIabLogger.e("NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
                break;
            }

            if (!allFinished) {
                try {
                    // 1000 * 60 * 1 + 1000 * 30 = 90000 ms, a 90 second pause before resending
                    // rows that failed.
                    Thread.sleep(1000 * 60 * 1 + 1000 * 30);
                } catch (InterruptedException ignored) {}
            }

            int count = payResults.size();
            // A successful send deletes its row; a failed one stays for the next pass and clears
            // allFinished.
            for (int i = 0; i < count; i++) {
                R2PayResult result = payResults.get(i);
                boolean isorder = PayResultSender.notifySdkServer(result, mContext);
                GoogleIabLogger.d("---- Local order inquiry notifySdkServer result:----" + isorder);
                if (!isorder) {
                    allFinished = false;
                }else{
                    dbHelper.deletePayResult(result);
                }
            }

        }
        GoogleIabLogger.e("---- Local order inquiry stop----");
        // Resetting both flags lets a later start run a new pass.
        isWorking = false;
        allFinished = true;

    }



}
