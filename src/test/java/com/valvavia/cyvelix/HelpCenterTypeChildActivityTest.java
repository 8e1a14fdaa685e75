package com.valvavia.cyvelix;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTypeChildActivityTest extends HelpDeskTestBase {

    @Test
    public void listsTheForumsPostsAndOpensOne() throws Exception {
        Intent intent = new Intent().putExtra("id", "f2").putExtra("title", "账号问题");
        HelpCenterTypeChildActivity activity = Robolectric.buildActivity(HelpCenterTypeChildActivity.class, intent).setup().get();
        final ListView list = (ListView) view(activity, "kf5_help_center_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(Arrays.asList("收不到验证码怎么办"), rows(list));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hp2", next.getStringExtra("id"));
        assertEquals("收不到验证码怎么办", next.getStringExtra("title"));
    }
}
