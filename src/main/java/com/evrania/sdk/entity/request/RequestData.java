/*
 * Abstract base for request payloads. The constructor fills one JSONObject with common fields: OS,
 * game, channel and platform metadata, device info, app version, time zone, SDK version, stored ad
 * referrer, attribution ids and a timestamp. Subclass fields are merged later by
 * setMyDataIntoJson, which toString and toBase64EncodedEncryptedData call just before serializing.
 * Deferring it is needed because subclass constructors assign their fields only after this
 * constructor returns. myJson and mContext are public and shared with subclasses.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestData
{
    private static final String _TIMESTAMP_ = "timestamp";
    private String timestamp;

    private static final String _GAME_ID_ = "gameid";
    private String gameId;

    private static final String _CHANNEL_ID_ = "channel";
    private String channelId;

    private static final String _OS_ = "os";
    private String OS;

    private static final String _OP_PLATFORM_ = "platform";
    private String opPlatform;

    private static final String _SDK_VERSION_ = "sdk_version";
    private String sdkVersion;

    private static final String _DEVICE_INFO_ = "device";
    private DeviceInfo deviceInfo;

    private static final String _ADREF = "adref";
    private String adref;

    private static final String _AF_UNIQUE_DEVICE_ID_ = "af_uid";
    private String af_unique_device_id;

    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
    private String appsflyer_source_info;

    private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
    private String aj_unique_device_id;

    public JSONObject myJson;

    public Context mContext;

    public RequestData( Context ctx )
    {
        timestamp = "";
        gameId = "";
        channelId = "";
        OS = "";
        deviceInfo = null;
        // This default is replaced by setOpPlatform later in the same constructor.
        opPlatform = "googleplay";
        sdkVersion = "";
        adref = "";
        af_unique_device_id = "";
        appsflyer_source_info = "";
        aj_unique_device_id = "";
        myJson = null;
        mContext = ctx;
        // Must be created before the setters below, since each one writes into it.
        myJson = new JSONObject();
        // Each setter catches its own errors, so a failing source only omits its key and the rest
        // are still filled.
        setOS();
        setGameId();
        setChannelId();
        setOpPlatform();
        setDeviceInfo();
        setAppVersion();
        setTimeZoneDisplayName();
        setTimeZoneID();
        setSdkVersion();
        setGlreferrer();
        setAfUniqueDeviceId();
        setAjUniqueDeviceId();
        // Set last, at construction time, so the timestamp reflects when the object was built, not
        // when it is sent.
        setTimestamp();
    }

    private void setOS()
    {
        // Always "android"; unlike the metadata fields, this key is written unconditionally.
        this.OS = "android";
        try
        {
            myJson.put( _OS_, "android" );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setGameId()
    {
        gameId = MetadataHelper.getGameId( mContext );
        try
        {
            // Optional metadata keys are left out entirely when the lookup yields nothing.
            if( R2Checker.isStringNotNullAndEmpty( gameId ) )
            {
                myJson.put( _GAME_ID_, gameId );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setChannelId()
    {
        channelId = MetadataHelper.getChannelId( mContext );
        try
        {
            if( R2Checker.isStringNotNullAndEmpty( channelId ) )
            {
                myJson.put( _CHANNEL_ID_, channelId );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setOpPlatform()
    {
        opPlatform = MetadataHelper.getOpPlatform( mContext );
        try
        {
            if( R2Checker.isStringNotNullAndEmpty( opPlatform ) )
            {
                myJson.put( _OP_PLATFORM_, opPlatform );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setDeviceInfo()
    {
        deviceInfo = DeviceUtil.getDeviceInfo( mContext );
        if( null != deviceInfo )
        {
            try
            {
                myJson.put( _DEVICE_INFO_, deviceInfo.buildJson() );
            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }

    private void setAppVersion()
    {
        String appVersion = DeviceUtil.getAppVersionName( mContext );
        int appVersionCode = DeviceUtil.getAppVersionCode( mContext );

        try
        {
            // A null version name is skipped, but the version code is always written.
            if( null != appVersion )
            {
                myJson.put( "app_version", appVersion );
            }
            myJson.put( "app_version_c", appVersionCode );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setTimeZoneDisplayName()
    {
        String timeZone = DeviceUtil.getTimeZoneDisplayName();

        try
        {
            // TextUtils.isEmpty treats null and "" alike, so the key is present only when a real
            // value came back.
            if( !TextUtils.isEmpty( timeZone ) )
            {
                myJson.put( "tz", timeZone );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setTimeZoneID()
    {
        String timeId = DeviceUtil.getTimeZoneID();
        try
        {
            if( !TextUtils.isEmpty( timeId ) )
            {
                myJson.put( "tzid", timeId );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setSdkVersion()
    {
        // A constant, written unconditionally.
        sdkVersion = "v9.5.0";
        try
        {
            myJson.put( _SDK_VERSION_, sdkVersion );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setGlreferrer()
    {
        adref = SharedPreferenceUtil.getAdRef( mContext );
        // The referrer comes from shared preferences, so it is present only after something stored
        // it.
        try
        {
            if( R2Checker.isStringNotNullAndEmpty( adref ) )
            {
                myJson.put( _ADREF, adref );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    private void setAfUniqueDeviceId()
    {
        // Any exception is caught here, so an attribution lookup failure never aborts
        // construction. Both lookups share this try, so if the first one throws, "af_ad_source" is
        // skipped as well.
        try
        {
            af_unique_device_id = R2AF.getInstance().getAppsFlyerUID( mContext );
            if( null != af_unique_device_id && !"".equalsIgnoreCase( af_unique_device_id ) )
            {
                myJson.put( _AF_UNIQUE_DEVICE_ID_, af_unique_device_id );
            }
            appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo( mContext );
            if( null != appsflyer_source_info && !"".equalsIgnoreCase( appsflyer_source_info ) )
            {
                myJson.put( _AF_AD_SOURCE_INFO_, appsflyer_source_info );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void setAjUniqueDeviceId()
    {
        try
        {
            // Separate try from the lookups above, so a failure there does not stop this key.
            aj_unique_device_id = R2AJ.getInstance().getAdid();
            if( null != aj_unique_device_id && !"".equalsIgnoreCase( aj_unique_device_id ) )
            {
                myJson.put( _AJ_UNIQUE_DEVICE_ID, aj_unique_device_id );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void setTimestamp()
    {
        // Milliseconds are divided down to whole seconds, e.g. 12345678 ms becomes "12345".
        timestamp = ( System.currentTimeMillis() / 1000 ) + "";
        try
        {
            myJson.put( _TIMESTAMP_, timestamp );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    public String toBase64EncodedEncryptedData()
    {
        // Merges the subclass fields into myJson in place before serializing, so the encrypted
        // text includes them.
        this.setMyDataIntoJson();
        return NetworkDataProtection.getInstance().encrypt_base64( myJson.toString() );
    }

    public String toString()
    {
        // Also mutates myJson, so even calling toString for logging writes the subclass fields.
        this.setMyDataIntoJson();
        return myJson.toString();
    }

    /**
     * Subclasses put their own keys into myJson here. It may run several times, so it should stay
     * repeatable.
     */
    public abstract void setMyDataIntoJson();
}
