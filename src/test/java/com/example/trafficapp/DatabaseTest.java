/*
 * Runs DBUnit's queries and the crossing and laser list screens against the database that
 * DBUnit.getSQLConnection reaches. setUp empties the myCrosing table and inserts three crossings
 * with a null last column and two lasers with "1" there, so every test starts from the same five
 * rows. tearDown stops the app and empties the table again. ParameterScreensTest also calls clear
 * and insert.
 */
package com.example.trafficapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Objects;

/** DBUnit and the two list screens against the real MariaDB (jobs 10, 14, 15 and 16). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() throws Exception {
        clear();
        insert("东门", 12, "P1", null);
        insert("西门", 3, "P2", null);
        insert("南门", 40, "P1", null);
        insert("激光一", 7, "L1", "1");
        insert("激光二", 25, "L2", "1");
        // All addresses start offline, so list rows end in -离线 unless a test raises one.
        Arrays.fill(DBUnit.MultiCommEnable, false);
    }

    @After
    public void tearDown() throws Exception {
        Start.stop();
        clear();
    }

    static void clear() throws SQLException {
        try (Connection conn = DBUnit.getSQLConnection()) {
            conn.createStatement().executeUpdate("DELETE FROM myCrosing");
        }
    }

    /**
     * Columns go in table order: name, number, protocol, then the last column that marks lasers. A
     * null string is written as SQL NULL.
     */
    static void insert(String name, int number, String protocol, String spare) throws SQLException {
        try (Connection conn = DBUnit.getSQLConnection();
             PreparedStatement stmt = conn.prepareStatement("INSERT INTO myCrosing VALUES (?, ?, ?, ?)")) {
            stmt.setString(1, name);
            stmt.setInt(2, number);
            stmt.setString(3, protocol);
            stmt.setString(4, spare);
            stmt.executeUpdate();
        }
    }

    private static String[] filled(String[] entries) {
        // Drops unused null slots and sorts the rest, so the checks depend neither on the arrays'
        // size nor on the order in which the database returns rows.
        return Arrays.stream(entries).filter(Objects::nonNull).sorted().toArray(String[]::new);
    }

    @Test
    public void queriesSplitCrossingsFromLasersAndSortTheNumbers() {
        assertArrayEquals(new String[] {"东门-12-P1", "南门-40-P1", "西门-3-P2"}, filled(DBUnit.Query()));
        assertArrayEquals(new String[] {"激光一-7-L1", "激光二-25-L2"}, filled(DBUnit.QueryLaser()));

        DBUnit.GetRoudAddr();
        // RoudAddr takes the numbers of all five rows, lasers included, in ascending order, and
        // the first unused slot stays 0.
        assertArrayEquals(new int[] {3, 7, 12, 25, 40, 0}, Arrays.copyOf(DBUnit.RoudAddr, 6));
        assertEquals(5, DBUnit.AllRoundNum);

        DBUnit.GetRoudName();
        DBUnit.GetLaser();
        assertEquals(3, filled(DBUnit.RoudStr).length);
        assertEquals(2, filled(DBUnit.LaserStr).length);
    }

    @Test
    public void anUnreachableDatabaseGivesNull() {
        System.setProperty("db.host", "127.0.0.2");
        try {
            assertNull(DBUnit.Query());
            assertNull(DBUnit.QueryLaser());
            assertEquals(0, filled(DBUnit.LaserStr).length);
            assertNull(DBUnit.QueryAddr());
        } finally {
            System.setProperty("db.host", "127.0.0.1");
        }
    }

    private static ListView list() {
        ListView list = (ListView) Start.view("roudsel");
        // The adapter is set only once the query is done, hence the wait of up to 10000 ms.
        assertTrue(Start.waitUntil(() -> list.getAdapter() != null, 10000));
        return list;
    }

    @Test
    public void selectRoudListsTheCrossingsAndReturnsTheChosenOne() {
        Start.launch();
        Start.step("menu 路口选择");
        ListView list = list();
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(DBUnit.RoudStr[i] + "-离线", list.getItemAtPosition(i));
        }
        // Rows follow RoudStr's order, so the row to tap is looked up there rather than assumed.
        int west = Arrays.asList(DBUnit.RoudStr).indexOf("西门-3-P2");
        Start.step("row roudsel " + west);
        assertEquals("西门-3-P2", Start.text("roudname"));
        assertEquals("西门", DBUnit.preRoud);
        // Picking a row splits its text into name, number and protocol.
        assertEquals(3, DBUnit.preAddr);
        assertEquals("P2", DBUnit.Guiyue);

        Start.step("click ok");
        assertSame(MainActivity.class, Start.top().getClass());
        assertEquals("西门-3-P2", Start.text("name"));
    }

    @Test
    public void selectLaserListsTheLasersAndReturnsTheChosenOne() {
        // Index 24 is address 25, the second laser, because readReply marks address n at index n -
        // 1. Its row then ends in -在线.
        DBUnit.MultiCommEnable[24] = true;
        Start.launch();
        Start.step("menu 激光选择");
        ListView list = list();
        assertEquals(2, list.getCount());
        int second = Arrays.asList(DBUnit.LaserStr).indexOf("激光二-25-L2");
        assertEquals("激光二-25-L2-在线", list.getItemAtPosition(second));
        Start.step("row roudsel " + second);
        assertEquals("激光二-25-L2", Start.text("lasername"));
        assertEquals("激光二", DBUnit.preRoud_laser);
        assertEquals(25, DBUnit.preAddr_laser);
        assertEquals("L2", DBUnit.Guiyue_laser);

        Start.step("click ok");
        assertSame(MainActivity.class, Start.top().getClass());
    }
}
