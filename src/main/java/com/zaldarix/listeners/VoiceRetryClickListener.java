/*
 * Click handler for one voice row's retry control. It stores the row's list position once, at
 * construction, and each click posts that position on the default EventBus for whichever
 * subscriber handles type 2300.
 */
package com.zaldarix.listeners;

import android.view.View;

import com.zaldarix.model.EventMessage;

public class VoiceRetryClickListener implements View.OnClickListener {
    private int position;

    public VoiceRetryClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Each click sends a new event of type 2300 whose data is the boxed list position.
        EventMessage msg = new EventMessage();
        msg.setType(2300);
        msg.setData(Integer.valueOf(position));
        de.greenrobot.event.EventBus.getDefault().post(msg);
    }
}
