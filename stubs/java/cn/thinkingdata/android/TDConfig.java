// Stand-in for the ThinkingData Android SDK's TDConfig: holds the project's app id, receiver URL and mode.
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {

    public enum ModeEnum {
        NORMAL, DEBUG, DEBUG_ONLY
    }

    public final Context context;
    public final String appId;
    public final String serverUrl;
    public volatile ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
