/*
 * Holds one tracking event as an id, a name and a set of parameters kept in a JSONObject. Callers
 * fill the parameters through setParam or directly through the public paramsJsonObj, using the key
 * and event-name constants declared here. The parameters are read back one at a time through
 * getParam, or converted as a whole into a HashMap or an Android Bundle. Both conversions turn
 * every value into a string and drop empty keys and values.
 */
package com.evrania.sdk.track;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 事件跟踪务类
 */
public class TrackEvent {

    /**
     * Public, so callers can put non-string values here directly. getParam and both converters
     * read every value back with optString, so such values come out in their string form.
     */
    public JSONObject paramsJsonObj;

    private String id; // 事件ID
    private String name; // 事件名称

    /**
     * 内购订单号
     */
    public static final String EVENT_KEY_ORDER_ID = "order_id";

    /**
     * 内购产品Id
     */
    public static final String EVENT_KEY_PRODUCT_ID = "product_id";

    /**
     * 内购产品金额
     */
    public static final String EVENT_KEY_REVENUE = "revenue";

    /**
     * 内购货币类型
     */
    public static final String EVENT_KEY_CURRENCY = "currency";

    /**
     * 内购成功后用户选择购买的产品数量
     */
    public static final String EVENT_KEY_PRODUCT_NUM = "product_num";

    /**
     * 注册类型
     */
    public static final String EVENT_KEY_REGISTRATION_TYPE = "reg_type";

    /**
     * 角色ID
     */
    public static final String EVENT_KEY_ID = "id";

    /**
     * 角色等级
     */
    public static final String EVENT_KEY_LEVEL = "level";

    /**
     * 角色名称
     */
    public static final String EVENT_KEY_ROLE_NAME = "role_name";

    /**
     * 名称
     */
    public static final String EVENT_KEY_NAME = "name";

    /**
     * 登录类型
     */
    public static final String EVENT_KEY_LOGIN_TYPE = "login_type";


    /**
     * 创建角色-事件
     */
    public static final String EVENT_CREATE_ROLE = "create_role";

    /**
     * 角色升级-事件
     */
    public static final String EVENT_LEVEL_UP = "level_up";

    /**
     * 注册-事件
     */
    public static final String EVENT_REGISTRATION = "registration";

    /**
     * 登录-事件
     */
    public static final String EVENT_LOGIN = "login";

    /**
     * 支付-事件
     */
    public static final String EVENT_PAY = "pay";

    /**
     * 购买-事件
     */
    public static final String EVENT_PURCHASE = "purchase";

    //首冲
    public static final String EVENT_FIRST_CHARGE = "first_charge";


    /**
     * 构造函数
     */
    public TrackEvent() {
        // The no-argument form starts with empty strings rather than null, so the getters and
        // toString return empty text until a setter stores something else.
        id = "";
        name = "";
        paramsJsonObj = new JSONObject();
    }

    public TrackEvent(String evtId, String evtName) {
        id = evtId;
        name = evtName;
        paramsJsonObj = new JSONObject();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // 设置参数
    public void setParam(String key, String val) {
        try {
            // An empty or null key or value is silently ignored, so setParam never stores an empty
            // string. A repeated key with a new non-empty value replaces the old one.
            if (TextUtils.isEmpty(key) || (TextUtils.isEmpty(val))) {
                return;
            }
            paramsJsonObj.put(key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取参数
    public String getParam(String key, String defV) {
        // Returns defV only when the key is absent. A present value is returned as its string
        // form.
        return paramsJsonObj.optString(key, defV);
    }

    public HashMap<String, Object> getParamsAsHashMap() {
        HashMap<String, Object> keyValueMap = new HashMap<String, Object>();
        String key, value;
        // Values are re-read with optString, so the map holds only String values despite its
        // Object type. Entries whose string form is empty are left out.
        Iterator iterator = paramsJsonObj.keys();
        if (iterator != null) {
            while (iterator.hasNext()) {
                key = (String)iterator.next();
                value = paramsJsonObj.optString(key, "");
                if (TextUtils.isEmpty(key) || (TextUtils.isEmpty(value))) {
                    continue;
                }
                keyValueMap.put(key, value);
            }
        }
        return keyValueMap;
    }

    /**
     * Filters the same way as getParamsAsHashMap but fills a Bundle of strings. For example,
     * params {"level":"5","name":""} give a Bundle holding only level=5.
     */
    public Bundle getParamsAsBundle() {
        Bundle bundle = new Bundle();
        String key, value;
        Iterator iterator = paramsJsonObj.keys();
        if (iterator != null) {
            while (iterator.hasNext()) {
                key = (String)iterator.next();
                value = paramsJsonObj.optString(key, "");
                if (TextUtils.isEmpty(key) || (TextUtils.isEmpty(value))) {
                    continue;
                }
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    @Override
    public String toString() {
        return "TrackEvent [ ID = " + id + ", Name = " + name + ", Params: " + paramsJsonObj.toString() + " ]";
    }

}
