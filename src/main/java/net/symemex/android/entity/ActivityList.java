/*
 * Wraps one list of ActivityItme objects; the setter stores and the getter returns that same
 * reference.
 */
package net.symemex.android.entity;

import java.util.List;

public class ActivityList {
    private List<ActivityItme> activityList;

    public List<ActivityItme> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityItme> activityList) {
        this.activityList = activityList;
    }
}
