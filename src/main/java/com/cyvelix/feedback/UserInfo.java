/*
 * Serializable holder of the user's identity and account fields that SdkSettings supplies to the
 * network layer: userId is the URL prefix in ApiUrls, and the other fields feed the query string
 * and parameter map built by CommonParams.
 */
package com.cyvelix.feedback;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * phone has only a getter, so it is set through this public field; CommonParams puts it in the
     * query string but not in the parameter map.
     */
    public String phone;
    public String deviceToken;
    public String description;
    /**
     * 名称
     */
    public String name;
    /**
     * 拼接请求地址所用的域名
     */
    public String userId;
    /**
     * 绑定邮箱
     */
    public String email;
    /**
     * 应用id
     */
    public String appId;

    public String getPhone() {
        return phone;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
