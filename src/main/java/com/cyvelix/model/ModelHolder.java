/*
 * Global static access point for the shared models: network status, user, visitor, robot,
 * satisfaction, config, media and paging state. Each model is exposed through a static getter
 * only. Nothing in this class assigns the fields, so each getter returns null unless the field is
 * filled by other means.
 */
package com.cyvelix.model;

public class ModelHolder {

    private static NetworkStatus networkStatus;


    private static UserInfo userInfo;


    private static VisitorInfo visitorInfo;


    private static RobotInfo robotInfo;


    private static SatisfactionInfo satisfactionInfo;


    private static ConfigInfo configInfo;


    private static MediaInfo mediaInfo;


    /**
     * Paging state, which is exposed under the name getChatConfig.
     */
    private static PagingState chatConfig;


    public static NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static RobotInfo getRobotInfo() {
        return robotInfo;
    }

    public static SatisfactionInfo getSatisfactionInfo() {
        return satisfactionInfo;
    }

    public static ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public static PagingState getChatConfig() {
        return chatConfig;
    }

}
