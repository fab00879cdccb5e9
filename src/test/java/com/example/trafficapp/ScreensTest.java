/*
 * Opens CarCount from its button and each of the ten menu screens in menu order. For each, it
 * checks a view that only that screen's layout has, leaves with the screen's close button and
 * expects MainActivity on top again. No device or database is needed.
 */
package com.example.trafficapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void tearDown() throws Exception {
        Start.stop();
    }

    @Test
    public void everyScreenOpensFromTheMainScreen() {
        Start.launch();
        Start.step("click l_carcount");
        assertSame(CarCount.class, Start.top().getClass());
        assertNotNull(Start.view("am_24"));
        Start.step("click exit");

        // The options menu is built on a RoboMenu so its titles can be read and passed to
        // Start.step in order.
        RoboMenu menu = new RoboMenu(Start.top());
        Start.top().onCreateOptionsMenu(menu);
        assertEquals(10, menu.size());
        // Rows must follow the menu order, since row i is opened with item i's title.
        Object[][] screens = {{SelectRoud.class, "roudsel", "cancel"}, {SelectLaser.class, "lasername", "cancel"},
                {Speed.class, "current_speed", "exit"}, {Ltime.class, "set_time", "exit"},
                {DayPlan.class, "dayplansel8", "exit"}, {DayTime.class, "timesel8", "exit"},
                {ProjectPhase.class, "south_man", "exit"}, {PhprojectPhase.class, "north_erci", "exit"},
                {PhdayTime.class, "time16", "exit"}, {PhdayPlay.class, "time16", "exit"}};
        for (int i = 0; i < screens.length; i++) {
            Object[] screen = screens[i];
            Start.step("menu " + menu.getItem(i).getTitle());
            assertSame(screen[0], Start.top().getClass());
            assertNotNull(Start.view((String) screen[1]));
            if (screen[0] == ProjectPhase.class || screen[0] == PhprojectPhase.class) {
                // The two phase screens must also load their lamp images.
                assertNotNull(((ImageView) Start.view("north_man")).getDrawable());
            }
            Start.step("click " + screen[2]);
            assertSame(MainActivity.class, Start.top().getClass());
        }
    }
}
