/*
 * Checks each parameter screen and Speed end to end through SocketThread and a DeviceStub. setUp
 * connects. Each test opens a screen from the menu and sees a send refused before any read. It
 * then reads the device's table, edits one entry, sees an emptied field refused, sends, and
 * reopens the screen to read the change back. The helpers open, prompt, send and refused pack the
 * recurring dialog and message checks. Waits are on infor or on an entry's text because replies
 * arrive on SocketThread.
 */
package com.example.trafficapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import stubs.DeviceStub;

/** The parameter screens and Speed through the socket code and the device stand-in (jobs 13, 17 to 22). */
@RunWith(RobolectricTestRunner.class)
public class ParameterScreensTest {
    /**
     * Start.dialog returns the dialog's title and message joined by " / ". Every screen shows this
     * dialog when a send comes before a read.
     */
    private static final String REFUSED = "提示信息 / 命令未执行！请您先读取现场参数，修改后再下发！";
    private DeviceStub device;

    @Before
    public void setUp() throws Exception {
        device = new DeviceStub(0, 57, MainScreenTest.COUNTS, Path.of("stubs/controller.txt"));
        System.setProperty("device.port", String.valueOf(device.port()));
        DBUnit.SetupFg = false;
        // Cleared so that a request raised in an earlier test is not sent on the new link as soon
        // as SocketThread starts.
        DBUnit.SendSign = false;
        // The address for every crossing request here, except in the day plan test, which chooses
        // crossing 12 from the list.
        DBUnit.preAddr = 9;
        Start.launch();
        MainScreenTest.connect();
    }

    @After
    public void tearDown() throws Exception {
        Start.stop();
        device.close();
    }

    private static void waitFor(String id, String text) {
        assertTrue(id + " should read " + text, Start.waitUntil(() -> Start.text(id).equals(text), 5000));
    }

    /** Opens the screen from the menu, and checks that a send before a read is refused. */
    private static void open(String title, String send) {
        Start.step("menu " + title);
        Start.step("click " + send);
        assertEquals(REFUSED, Start.dialog());
        // yes dismisses the dialog so that later steps reach the screen.
        Start.step("yes");
    }

    /** Confirming with no entry chosen shows the screen's prompt. */
    private static void prompt(String button, String message) {
        Start.step("click " + button);
        assertEquals("提示信息 / " + message, Start.dialog());
        Start.step("yes");
    }

    /**
     * Clicks send, confirms the dialog with yes, and waits up to 5000 ms for infor to show the
     * outcome, which may also be a refusal message.
     */
    private static void send(String button, String done) {
        Start.step("click " + button);
        Start.step("yes");
        waitFor("infor", done);
    }

    @Test
    public void dayPlanReadsEditsSendsAndReadsBackForTheChosenCrossing() throws Exception {
        // The table is cut to one crossing, so row 0 is 北门 at address 12. MultiCommEnable[11] =
        // false makes it start offline.
        DatabaseTest.clear();
        DatabaseTest.insert("北门", 12, "P1", null);
        DBUnit.MultiCommEnable[11] = false;
        Start.step("menu 路口选择");
        ListView crossings = (ListView) Start.view("roudsel");
        assertTrue(Start.waitUntil(() -> crossings.getCount() == 1, 10000));
        Start.step("row roudsel 0");
        Start.step("click ok");

        open("日期计划", "senddaytime");
        // The screen shows the chosen crossing's name.
        assertEquals("北门", Start.text("name"));
        prompt("dayplanOK", "请选择日期计划号，修改参数后再确认！");
        Start.step("click readdaytime");
        waitFor("infor", "日期计划查询成功！");
        assertEquals("日期计划2 7 1 12 31 1 1 1 1 1 2 2 ", Start.text("dayplansel2"));
        Start.step("click dayplansel2");
        // The entry's fourth number, 12, fills endmonth.
        assertEquals("12", Start.text("endmonth"));
        Start.step("type endmonth");
        refused("dayplanOK", "日期计划参数有误，请在每一格输入数字！", "dayplansel2", "日期计划2 7 1 12 31 1 1 1 1 1 2 2 ");
        Start.step("type endmonth 11");
        Start.step("click dayplanOK");
        send("senddaytime", "日期计划设置成功！");
        Start.step("click exit");

        Start.step("menu 日期计划");
        Start.step("click readdaytime");
        // After the send, the fourth number reads 11, so the edit reached the device.
        waitFor("dayplansel2", "日期计划2 7 1 11 31 1 1 1 1 1 2 2 ");
        Start.step("click exit");
        Start.step("menu 路口选择");
        // The reply from address 12 set MultiCommEnable[11], so the same row now ends in -在线.
        assertTrue(Start.waitUntil(() -> crossings.getAdapter() != null
                && "北门-12-P1-在线".equals(((ListView) Start.view("roudsel")).getItemAtPosition(0)), 10000));
        // The table is emptied here because this class's tearDown leaves it alone.
        DatabaseTest.clear();
    }

    /** A field that is empty is refused with the screen's message, and the entry keeps its text. */
    private static void refused(String button, String message, String entry, String text) {
        Start.step("click " + button);
        // The check runs straight after the click, so the message is set without a round trip to
        // the device.
        assertEquals(message, Start.text("infor"));
        assertEquals(text, Start.text(entry));
    }

    @Test
    public void dayTimeReadsEditsSendsAndReadsBack() {
        open("时段参数", "senddaytime");
        Start.step("click timesel1");
        prompt("timeOK", "请选择计划号和时段，修改参数后再确认！");
        Start.step("click plansel1");
        // Before any read, every period shows zeros.
        assertEquals("时段1 00 00 00 00 00", Start.text("timesel1"));
        Start.step("click readdaytime");
        waitFor("infor", "时段查询成功！");
        Start.step("click plansel3");
        assertEquals("时段1 0 0 23 59 2", Start.text("timesel1"));
        Start.step("click planen");
        Start.step("click planOK");
        // planen on plan 3 followed by planOK turns it to 无效.
        assertEquals("计划3 无效", Start.text("plansel3"));
        Start.step("click plansel1");
        assertEquals("计划1 有效", Start.text("plansel1"));
        Start.step("click timesel2");
        assertEquals("23", Start.text("endhour"));
        Start.step("type endhour");
        refused("timeOK", "时段参数有误，请在每一格输入数字！", "timesel2", "时段2 7 30 23 59 2");
        Start.step("type endhour 22");
        Start.step("click timeOK");
        Start.step("click plansel2");
        Start.step("pick timenum 1");
        Start.step("type starthour 12");
        Start.step("type startmin 0");
        Start.step("type endhour 23");
        Start.step("type endmin 59");
        Start.step("type projnum 3");
        Start.step("click timeOK");
        send("senddaytime", "时段设置成功！");
        Start.step("click exit");

        Start.step("menu 时段参数");
        Start.step("click readdaytime");
        waitFor("infor", "时段查询成功！");
        // Plan 3 went out as invalid and is hidden after the read.
        assertEquals(View.GONE, Start.view("plansel3").getVisibility());
        Start.step("click plansel1");
        // Plan 1's second period kept the end hour 22 set before plan 2 was chosen, so edits to
        // several plans go out in one send.
        assertEquals("时段2 7 30 22 59 2", Start.text("timesel2"));
        Start.step("click plansel2");
        // pick timenum 1 chooses the second period, whose new values read back as 12 0 23 59 3.
        assertEquals("时段2 12 0 23 59 3", Start.text("timesel2"));
    }

    @Test
    public void projectPhaseReadsTogglesLampsSendsAndReadsBack() {
        open("方案相位", "sendproj");
        Start.step("click phasesel2");
        prompt("phaseOK", "请选择方案号和相位，修改参数后再确认！");
        Start.step("click readproj");
        waitFor("infor", "方案相位查询成功！");
        Start.step("click projsel1");
        assertEquals("相位1 44 0 30", Start.text("phasesel1"));
        Start.step("click phasesel1");
        assertEquals("30", Start.text("phasetime"));
        Start.step("click east_left");
        Start.step("type phasetime");
        refused("phaseOK", "相位时间有误，请输入数字！", "phasesel1", "相位1 44 0 30");
        Start.step("type phasetime 35");
        Start.step("click phaseOK");
        // east_left flips bit 0x80 of the first lamp byte, turning 0x44 into 0xC4. Before sending,
        // the screen shows the edit upper-case and padded.
        assertEquals("相位1 C4 00 35", Start.text("phasesel1"));
        Start.step("type greenspashtime");
        Start.step("type yellowtime 4");
        // An empty green-flash field is checked only at send time, and the send stops with this
        // message.
        send("sendproj", "绿闪或黄灯时间有误，请输入数字！");
        Start.step("type greenspashtime 3");
        send("sendproj", "方案相位设置成功！");
        Start.step("click exit");

        Start.step("menu 方案相位");
        Start.step("click readproj");
        waitFor("infor", "方案相位查询成功！");
        Start.step("click projsel1");
        // The device's copy reads back lower-case and unpadded: C4 00 35 becomes c4 0 35.
        assertEquals("相位1 c4 0 35", Start.text("phasesel1"));
        assertEquals("相位2 0 44 20", Start.text("phasesel2"));
        Start.step("click projsel2");
        assertEquals("相位1 44 44 40", Start.text("phasesel1"));

        Start.step("click projsel1");
        Start.step("pick phaseindex 2");
        Start.step("click phasesel3");
        Start.step("click phaseOK");
        Start.step("click projsel2");
        Start.step("click projsel1");
        // Scheme 1 keeps spinner position 2 after switching to scheme 2 and back.
        assertEquals(2, ((Spinner) Start.view("phaseindex")).getSelectedItemPosition());

        // Schemes 1 and 3 are sent; a read then leaves scheme 2, chosen again meanwhile, out of the next send.
        Start.step("pick projectindex 2");
        Start.step("click projsel3");
        Start.step("click projen");
        Start.step("click projOK");
        Start.step("click projsel2");
        Start.step("click projen");
        Start.step("click projOK");
        Start.step("type greenspashtime 3");
        Start.step("type yellowtime 4");
        send("sendproj", "方案相位设置成功！");
        Start.step("click projen");
        Start.step("click projOK");
        Start.step("click readproj");
        waitFor("infor", "方案相位查询成功！");
        send("sendproj", "方案相位设置成功！");
        Start.step("click readproj");
        waitFor("infor", "方案相位查询成功！");
        assertEquals("方案2 无效", Start.text("projsel2"));
    }

    @Test
    public void phprojectPhaseReadsTogglesLampsSendsAndReadsBack() {
        open("相位参数", "sendproj");
        prompt("phaseOK", "请选择相位，修改参数后再确认！");
        Start.step("pick projectindex 2");
        Start.step("click readproj");
        waitFor("infor", "相位查询成功！");
        assertEquals("3", Start.text("greenspashtime"));
        // The entry's last field, 1e, is 30 in hex.
        assertEquals("1 10 0 10 0 1e", Start.text("chksel1"));
        Start.step("click chksel1");
        Start.step("click east_left");
        Start.step("click north_erci");
        Start.step("type phasetime 300");
        // 300 does not fit in a byte, so confirming enforces the range 0 to 255.
        refused("phaseOK", "相位时间有误，请输入0到255！", "chksel1", "1 10 0 10 0 1e");
        Start.step("type phasetime 40");
        Start.step("click phaseOK");
        // east_left turns 10 into 30 (bit 0x20), north_erci turns the fourth field from 0 into 01,
        // and the time 40 shows as hex 28.
        assertEquals("1 30 00 10 01 28", Start.text("chksel1"));
        Start.step("type greenspashtime");
        send("sendproj", "绿闪或黄灯时间有误，请输入数字！");
        Start.step("type greenspashtime 3");
        send("sendproj", "相位设置成功！");
        Start.step("click exit");

        Start.step("menu 相位参数");
        Start.step("pick projectindex 2");
        Start.step("click readproj");
        // Index 2 shows the edit, while index 0 still shows the first entry unchanged, so only the
        // chosen scheme was sent.
        waitFor("chksel1", "1 30 0 10 1 28");
        Start.step("pick projectindex 0");
        Start.step("click readproj");
        waitFor("chksel1", "1 10 0 10 0 1e");
    }

    @Test
    public void phdayTimeReadsAndSendsBaseAndSpecialTimes() {
        open("基本/特殊时段", "senddaytime");
        Start.step("click readdaytime");
        waitFor("infor", "基本时段查询成功！");
        assertEquals("2 7 30 2", Start.text("time2"));
        Start.step("click time2");
        Start.step("type startmin");
        refused("configetime", "时段参数有误，请输入数字！", "time2", "2 7 30 2");
        Start.step("type startmin 45");
        Start.step("click configetime");
        send("senddaytime", "基本时段设置成功！");

        // Switching to special times requires a new read before sending, just as opening the
        // screen does.
        Start.step("click special");
        Start.step("click senddaytime");
        assertEquals(REFUSED, Start.dialog());
        Start.step("yes");
        Start.step("click readdaytime");
        waitFor("infor", "特殊时段查询成功！");
        assertEquals("2 12 0 5", Start.text("time2"));
        Start.step("click time1");
        Start.step("type starthour 6");
        Start.step("click configetime");
        send("senddaytime", "特殊时段设置成功！");
        Start.step("click readdaytime");
        // starthour 6 made the first entry read 1 6 0 4.
        waitFor("time1", "1 6 0 4");

        Start.step("click base");
        Start.step("click readdaytime");
        // Back on base times, the 45 sent before the switch is still on the device.
        waitFor("time2", "2 7 45 2");
    }

    @Test
    public void phdayPlayReadsEditsSendsAndReadsBack() {
        open("特殊日期", "senddayplan");
        Start.step("click readdayplan");
        waitFor("infor", "特殊日期查询成功！");
        // The read checks week6.
        assertTrue(((CheckBox) Start.view("week6")).isChecked());
        assertEquals("2 10 1 10 7 1", Start.text("time2"));
        Start.step("click time2");
        Start.step("type endday");
        refused("configDate", "日期参数有误，请输入数字！", "time2", "2 10 1 10 7 1");
        Start.step("type endday 9");
        Start.step("click week7");
        Start.step("click configDate");
        send("senddayplan", "特殊日期设置成功！");
        Start.step("click exit");

        Start.step("menu 特殊日期");
        Start.step("click readdayplan");
        // Both the end day 9 and week7 come back from the device.
        waitFor("time2", "2 10 1 10 9 1");
        assertTrue(((CheckBox) Start.view("week7")).isChecked());
    }

    @Test
    public void speedShowsTheLasersSpeed() {
        // With address 25, requestFrame sends Speed's request, type 0x23, to the laser. A reply of
        // type 91 to 93 puts its first data byte into Speed[0].
        DBUnit.preAddr_laser = 25;
        DBUnit.preRoud_laser = "激光二";
        Start.step("menu 车速");
        assertEquals("激光二", Start.text("name"));
        Start.step("click get_speed");
        // 57 is the value passed to DeviceStub in setUp.
        waitFor("current_speed", "57");
    }
}
