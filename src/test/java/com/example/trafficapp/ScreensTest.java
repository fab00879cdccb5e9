package com.example.trafficapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpensFromTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(10, menu.size());

        activity.findViewById(R.id.l_carcount).performClick();
        open(activity, CarCount.class, R.id.am_24);
        Object[][] screens = {{SelectRoud.class, R.id.roudsel}, {SelectLaser.class, R.id.lasername},
                {Speed.class, R.id.current_speed}, {Ltime.class, R.id.set_time}, {DayPlan.class, R.id.dayplansel8},
                {DayTime.class, R.id.timesel8}, {ProjectPhase.class, R.id.south_man},
                {PhprojectPhase.class, R.id.north_erci}, {PhdayTime.class, R.id.time16}, {PhdayPlay.class, R.id.time16}};
        for (int i = 0; i < screens.length; i++) {
            MenuItem item = menu.getItem(i);
            activity.onOptionsItemSelected(item);
            Activity screen = open(activity, (Class<?>) screens[i][0], (Integer) screens[i][1]);
            if (screen instanceof ProjectPhase || screen instanceof PhprojectPhase) {
                ImageView lamp = screen.findViewById(R.id.north_man);
                assertNotNull(lamp.getDrawable());
            }
        }
        main.destroy();
    }

    private static Activity open(Activity from, Class<?> expected, int viewId) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity((Class<? extends Activity>) expected, intent).setup();
        assertNotNull(screen.get().findViewById(viewId));
        screen.pause().stop().destroy();
        return screen.get();
    }
}
