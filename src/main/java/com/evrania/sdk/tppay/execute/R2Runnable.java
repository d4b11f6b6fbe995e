package com.evrania.sdk.tppay.execute;

/**
 * Work an R2AsyncTask runs on its worker thread.
 */
public interface R2Runnable<T> {

    T run();
}
