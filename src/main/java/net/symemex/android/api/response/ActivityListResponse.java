/*
 * Parses an activity-list reply. The base fields are read first, and only when the code is 0 is
 * the "data" object turned into activity entries through Gson. On any other code, data keeps an
 * empty holder whose list stays null.
 */
package net.symemex.android.api.response;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.symemex.android.entity.ActivityItme;
import net.symemex.android.entity.ActivityList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListResponse extends BaseResponse{

    /**
     * Starts as an empty holder, so data is non-null after construction even when the code is not
     * 0.
     */
    public ActivityListData data = new ActivityListData();

    public ActivityListResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new ActivityListData(jsonObject.getJSONObject("data"));
        }
    }

    public class ActivityListData{
        private List<ActivityItme> activities;

        public ActivityListData() {
        }

        public ActivityListData(JSONObject activityData) throws JsonSyntaxException, JSONException {
            Gson gson = new Gson();
            // The object is turned back into JSON text for Gson. For any non-null argument the
            // instanceof test holds, so the helper's toString branch is the one taken.
            String activityList = activityData instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) activityData) : activityData.toString();
            ActivityList activity = GsonInstrumentation.fromJson(gson, activityList, ActivityList.class);
            activities = activity.getActivityList();
        }
    }
}
