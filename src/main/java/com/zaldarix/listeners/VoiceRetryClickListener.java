package com.zaldarix.listeners;

import android.view.View;

import com.zaldarix.model.EventMessage;

public class VoiceRetryClickListener implements View.OnClickListener {
    private int messageId;

    public VoiceRetryClickListener(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        // Each click sends a new event of type 2300 whose data is the boxed message id.
        EventMessage msg = new EventMessage();
        msg.setType(2300);
        msg.setData(Integer.valueOf(messageId));
        de.greenrobot.event.EventBus.getDefault().post(msg);
    }
}
