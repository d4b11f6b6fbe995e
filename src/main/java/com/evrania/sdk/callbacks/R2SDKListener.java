package com.evrania.sdk.callbacks;

/**
 * Messages the SDK pushes to the game, registered through R2SDK.initSdk.
 */
public interface R2SDKListener {
    /**
     * The number of unread customer-support messages has changed.
     */
    void onMessageCountArrived(int countToRead);
}
