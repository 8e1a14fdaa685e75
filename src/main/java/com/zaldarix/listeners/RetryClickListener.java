package com.zaldarix.listeners;

import android.view.View;

import com.zaldarix.model.EventMessage;

public class RetryClickListener implements View.OnClickListener {
    private int position;

    public RetryClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Each click sends a new event of type 600 whose data is the boxed list position.
        EventMessage msg = new EventMessage();
        msg.setType(600);
        msg.setData(Integer.valueOf(position));
        de.greenrobot.event.EventBus.getDefault().post(msg);
    }
}
