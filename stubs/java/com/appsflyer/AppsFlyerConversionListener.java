// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener: the type R2AF proxies; the stand-in never reports attribution, so it calls no method on it.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
