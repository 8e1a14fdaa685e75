package com.zaldarix.listeners;

import android.view.View;

import com.zaldarix.model.EventMessage;

public class ActionLongClickListener implements View.OnLongClickListener {
    private int position;

    public ActionLongClickListener(int position) {
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Sends type 1900 with the boxed list position. Returning true consumes the press, so no
        // click follows.
        EventMessage msg = new EventMessage();
        msg.setType(1900);
        msg.setData(Integer.valueOf(position));
        de.greenrobot.event.EventBus.getDefault().post(msg);
        return true;
    }
}
