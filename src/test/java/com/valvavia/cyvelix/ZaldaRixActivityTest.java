package com.valvavia.cyvelix;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZaldaRixActivityTest extends HelpDeskTestBase {

    private ActivityController<ZaldaRixActivity> controller;
    private ZaldaRixActivity activity;
    private ListView list;

    @Before
    public void bindRealServices() {
        // The host creates the bound MessageService, as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Opens the chat as nothing but an Intent does, and waits until the title shows the given text. */
    private void open(final String title) throws Exception {
        controller = Robolectric.buildActivity(ZaldaRixActivity.class, new Intent(app, ZaldaRixActivity.class)).setup();
        activity = controller.get();
        list = (ListView) view(activity, "kf5_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(((TextView) view(activity, "kf5_textview_agent_name")).getText().toString());
            }
        });
    }

    @Test
    public void opensWithTheAgentHistoryAndTheCache() throws Exception {
        server.chat().pushAgentMessage("之前的消息");
        open("小云");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 2;
            }
        });
        assertEquals(Arrays.asList("您好,请问有什么可以帮您?", "之前的消息"), rows(list));

        // Opened again: the earlier message comes from the cache, and history adds nothing twice.
        controller.pause().stop().destroy();
        open("小云");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 2;
            }
        });
        assertEquals(Arrays.asList("之前的消息", "您好,请问有什么可以帮您?"), rows(list));
    }
}
