/*
 * Wraps one list of VideoList entries; getActivityList and setActivityList read and write the
 * videoList field.
 */
package net.symemex.android.entity;

import java.util.List;

public class VideoItme {
    private List<VideoList> videoList;

    public List<VideoList> getActivityList() {
        return videoList;
    }

    public void setActivityList(List<VideoList> videoList) {
        this.videoList = videoList;
    }
}
