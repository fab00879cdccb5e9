/*
 * Drives the main screen, CarCount and Ltime through Start against a DeviceStub on a local port,
 * whose number reaches the app through the device.port property. Every test but the first connects
 * with the select_laser button, sends one kind of command and waits for the screen to show the
 * device's answer. Where a value is read back, the field is emptied first so the wait passes only
 * after the answer arrives. Fixed 300 or 600 ms pauses space the requests out.
 */
package com.example.trafficapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.time.LocalDateTime;

import stubs.DeviceStub;

/** The main screen, CarCount and Ltime against the device stand-in (jobs 2 to 9, 11 and 12). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Twenty-four counts that CarCount should show in order: am_1 reads COUNTS[0] = 12, am_18
     * reads COUNTS[17] = 45 and am_24 reads COUNTS[23] = 14. ParameterScreensTest passes the same
     * array.
     */
    static final int[] COUNTS = {12, 8, 5, 3, 2, 4, 9, 25, 40, 33, 28, 30, 35, 31, 29, 27, 36, 45, 38, 26, 20, 17, 15, 14};
    private DeviceStub device;

    @Before
    public void setUp() throws Exception {
        // 57 is the value that ParameterScreensTest's speed test expects on current_speed.
        device = new DeviceStub(0, 57, COUNTS, Path.of("stubs/controller.txt"));
        System.setProperty("device.port", String.valueOf(device.port()));
        // Cleared so that a reply flag left by an earlier test is not taken up by the new screen.
        DBUnit.SetupFg = false;
        Start.launch();
    }

    @After
    public void tearDown() throws Exception {
        Start.stop();
        device.close();
    }

    /**
     * Connects, then waits up to 5000 ms for the button to turn into 断开 and for the toast 连接成功.
     * ParameterScreensTest shares this helper.
     */
    static void connect() {
        Start.step("click select_laser");
        assertTrue(Start.waitUntil(() -> Start.text("select_laser").equals("断开"), 5000));
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(String id, String text) {
        assertTrue(id + " should read " + text, Start.waitUntil(() -> Start.text(id).equals(text), 5000));
    }

    @Test
    public void connectWithoutADeviceFails() throws Exception {
        // With the stub closed first, nothing listens on the port, so the connection is refused.
        device.close();
        Start.step("click select_laser");
        // String.valueOf turns an absent toast into "null", so the check stays false until a toast
        // appears.
        assertTrue(Start.waitUntil(() -> "连接失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertEquals("连接", Start.text("select_laser"));
    }

    private static long socketThreads() {
        // Counts the SocketThread instances still alive, which shows that a click leaves at most
        // one link.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof SocketThread).count();
    }

    @Test
    public void aSecondClickWhileConnectingOpensNoSecondLinkAndDisconnectingLetsAClickConnectAgain() {
        Start.step("click select_laser");
        Start.step("click select_laser");
        // The second click finds the link still being made, and does nothing (one link, 断开), or
        // made, and closes it (no link, 连接); a second link would leave two SocketThreads.
        assertTrue(Start.waitUntil(() -> "连接成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // Waiting for a condition that never holds acts as a plain 300 ms pause, letting a thread
        // started or stopped by the second click settle.
        Start.waitUntil(() -> false, 300);
        assertTrue(Start.waitUntil(() -> socketThreads() == (Start.text("select_laser").equals("断开") ? 1 : 0), 3000));
        if (Start.text("select_laser").equals("断开")) {
            Start.step("click select_laser");
        }
        waitFor("select_laser", "连接");
        assertTrue(Start.waitUntil(() -> socketThreads() == 0, 3000));
        connect();
        // A volume step after reconnecting shows that the new link carries commands.
        int volume = device.volume();
        Start.step("click voice_add");
        assertTrue(Start.waitUntil(() -> device.volume() == volume + 1, 3000));
    }

    @Test
    public void voiceUpAndDownChangeTheDevicesVolume() {
        connect();
        int volume = device.volume();
        Start.step("click voice_add");
        assertTrue(Start.waitUntil(() -> device.volume() == volume + 1, 3000));
        Start.step("click voice_sub");
        // Two steps down from volume + 1 leave volume - 1.
        Start.step("click voice_sub");
        assertTrue(Start.waitUntil(() -> device.volume() == volume - 1, 3000));
    }

    @Test
    public void theClockReadsTheDeviceAndASetClockReadsBack() {
        connect();
        Start.step("click get_curtime");
        // The expected date comes from the host clock, since the device's clock is expected to
        // match it.
        LocalDateTime now = LocalDateTime.now();
        waitFor("y", String.format("%02d", now.getYear() % 100));
        assertEquals(String.format("%02d", now.getMonthValue()), Start.text("m"));
        assertEquals(String.format("%02d", now.getDayOfMonth()), Start.text("d"));

        Start.step("type y 24");
        Start.step("type m 10");
        Start.step("type d 13");
        Start.step("type h 7");
        Start.step("type i 5");
        Start.step("click get_settime");
        Start.waitUntil(() -> false, 300);
        // Emptying y before the read makes the wait for 24 depend on the reply, not on the value
        // typed above.
        Start.step("type y");
        Start.step("click get_curtime");
        waitFor("y", "24");
        assertEquals("10", Start.text("m"));
        assertEquals("13", Start.text("d"));
        // Single-digit hours and minutes come back zero-padded: 7 reads as 07.
        assertEquals("07", Start.text("h"));
        assertEquals("05", Start.text("i"));
    }

    @Test
    public void theJTimeIsSetAndReadBack() {
        connect();
        Start.step("type mBtn_jtimetxt 10");
        Start.step("click get_jsettime");
        Start.waitUntil(() -> false, 300);
        Start.step("type mBtn_jtimetxt");
        Start.step("click get_jcurtime");
        waitFor("mBtn_jtimetxt", "10");
    }

    @Test
    public void theLTimesAreSetAndReadBackWithTheGuardAndAllOpen() {
        connect();
        setAndReadBackTheLTimes();
    }

    /**
     * On the screen on top: refuses an empty field, sets 5 13 20 35, reads them back, then sets
     * all open and reads 00s.
     */
    private static void setAndReadBackTheLTimes() {
        // An empty first field makes set_time show 请输入数字 in tishi.
        Start.step("type one");
        Start.step("click set_time");
        waitFor("tishi", "请输入数字");
        Start.step("type one 5");
        Start.step("type two 13");
        Start.step("type three 20");
        Start.step("type four 35");
        Start.step("click set_time");
        waitFor("tishi", "设置成功");
        Start.step("click get_time");
        // A read right after a set is answered with 请不要频繁操作, hence the 600 ms pauses before later
        // requests.
        waitFor("tishi", "请不要频繁操作");

        Start.waitUntil(() -> false, 600);
        // Only one and four are emptied. The wait is on four, and one shows the padding of 5 to
        // 05.
        Start.step("type one");
        Start.step("type four");
        Start.step("click get_time");
        waitFor("four", "35");
        assertEquals("05", Start.text("one"));
        assertEquals("13", Start.text("two"));
        assertEquals("20", Start.text("three"));

        Start.waitUntil(() -> false, 600);
        Start.step("click all_open");
        Start.step("click set_time");
        waitFor("tishi", "设置成功");
        // all_open is unchecked again before the read, so finding it checked afterwards proves the
        // read restored it; the times then read 00.
        Start.step("click all_open");
        Start.waitUntil(() -> false, 600);
        Start.step("click get_time");
        assertTrue(Start.waitUntil(() -> ((CheckBox) Start.view("all_open")).isChecked(), 5000));
        assertEquals("00", Start.text("one"));
        assertEquals("00", Start.text("two"));
        assertEquals("00", Start.text("four"));
    }

    @Test
    public void carCountShowsTheDevicesCountsAlsoWhenOpenedAgain() {
        connect();
        // Opening CarCount twice checks that a second instance still receives the counts.
        for (int open = 0; open < 2; open++) {
            Start.step("click l_carcount");
            Start.step("click get_carcount");
            assertTrue(Start.waitUntil(() -> Start.text("am_24").equals("14 辆"), 5000));
            assertEquals("12 辆", Start.text("am_1"));
            assertEquals("45 辆", Start.text("am_18"));
            Start.step("click exit");
        }
    }

    @Test
    public void ltimeSetsAndReadsTheDevicesLTimesOnItsOwnScreen() {
        connect();
        Start.step("menu L时间");
        setAndReadBackTheLTimes();
        // The helper ran on Ltime, reached through the menu entry L时间.
        assertTrue(Start.top() instanceof Ltime);
    }
}
