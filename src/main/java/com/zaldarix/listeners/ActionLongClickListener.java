package com.zaldarix.listeners;

import android.view.View;

import com.zaldarix.model.EventMessage;

public class ActionLongClickListener implements View.OnLongClickListener {
    private int messageId;

    public ActionLongClickListener(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public boolean onLongClick(View v) {
        // Sends type 1900 with the boxed message id. Returning true consumes the press, so no
        // click follows.
        EventMessage msg = new EventMessage();
        msg.setType(1900);
        msg.setData(Integer.valueOf(messageId));
        de.greenrobot.event.EventBus.getDefault().post(msg);
        return true;
    }
}
