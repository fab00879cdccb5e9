/*
 * Drives a control screen for a device reached over TCP. A button opens or closes the socket, and
 * the other buttons each build a short byte frame that begins with 0x99, then a byte that differs
 * per button, and closes with 0xff, then pass it to sendByteSocket. A Timer task reads the
 * device's replies one text line at a time and writes the decoded values back into the screen's
 * views. ConnectThread stores the socket, its output stream and a reader in fields that the timer
 * task, sendByteSocket and disconnect share, and it also starts a SocketThread on the same host
 * and port. Background threads reach the views through show, runOnUiThread or myHandler, and reply
 * types 3 and 4 are also copied into DBUnit.
 */
package com.example.trafficapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    private static boolean all_open_fg = false;
    private BufferedReader mBufferedReader;
    private long lastClickTime = 0;
    private static final long CLICK_INTERVAL = 500; // 两次点击的最小间隔
    /**
     * ConnectThread sets this to the current socket's output stream, and so does each send; it is
     * public and static, so any class in the app can reach it.
     */
    public static OutputStream outStream;
    /**
     * Static, so the static disconnect and sendByteSocket reach the socket ConnectThread opened.
     * It is null until the first connect, and it still holds the closed socket after a disconnect.
     */
    private static Socket mSocket;
    private static SocketThread mSocketThread;
    private String res;
    private String hexStringResult;
    private TextView abcd;
    /**
     * Static and assigned near the end of onCreate. sendByteSocket and the reply parser post to it
     * from background threads.
     */
    private static Handler myHandler = null;
    private TextView mBtn_y,mBtn_m,mBtn_d,mBtn_h,mBtn_i ;
    private TextView tishi;
    private EditText cur_time;
    /**
     * Fallback host and port for ConnectThread.
     */
    private String mip = "192.168.0.45";
    private int mport = 8000;
    private Button mBtn_voiceadd, mBtn_voicesub, mBtn_jcurtime, mBtn_curtime, mBtn_jsettime, mBtn_settime,mBtn_turn,mBtn_voice;
    private TextView mBtn_jtimetxt,mBtn_timetxt;
    private TextView mBtn_s;
    private PrintStream out;
    private String serverResponse;
    private ConnectThread mConnectThread;
    private CheckBox all_open;
    EditText one,two,three,four;

    /**
     * Runs rec on its single background thread; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread, not the UI thread. It does nothing until
     * ConnectThread has stored a connected socket and its reader.
     */
    private TimerTask rec = new TimerTask()
    {
        @Override
        public void run(){
            // ConnectThread writes mSocket first and the reader last, and the timer clears the
            // reader after a failed read, so a non-null reader means setup finished and the link
            // has not failed yet.
            if(mSocket!= null && mBufferedReader != null)
            {
                if(mSocket.isConnected())
                {
                    // Read data from the server
                    try {
                        // Blocks the timer thread until a whole line arrives. Timer runs its tasks
                        // one at a time with a fixed delay, so the 100 ms period is only the gap
                        // after each read returns. The line terminator is stripped, and null means
                        // the stream ended.
                        serverResponse = mBufferedReader.readLine();
                        if (serverResponse != null && !serverResponse.isEmpty()) {
                            byte[] getbt = serverResponse.getBytes();
                            // The last byte of the line picks the reply type, 1 to 4; any other
                            // value is ignored.
                            byte valcmd = getbt[getbt.length-1];
                            switch(valcmd)
                            {
                                // Date and time reply: the bytes before the type byte are walked
                                // from right to left, and each is read as two packed BCD digits.
                                case 1:
                                    Integer yy=0,mm=0,dd=0;
                                    StringBuilder str_tmp = new StringBuilder();
                                    for (int i = getbt.length-2; i >=0  ; i--)
                                    {
                                        // Going through text and back gives the byte's own signed
                                        // value, -128 to 127.
                                        String str= Integer.toString(getbt[i]);
                                        Integer tmp = Integer.parseInt(str);
                                        // Packed BCD to decimal: byte 0x23 is 35, 35 % 16 = 3 and
                                        // 35 / 16 = 2, which gives 2 * 10 + 3 = 23.
                                        Integer g = tmp%16;
                                        Integer s = tmp/16;
                                        Integer hexw = s*10+g;
                                        // Positions 3 and 0 are decoded but shown nowhere, so they
                                        // are skipped here.
                                        if(i == 3 || i == 0)
                                        {
                                            continue;
                                        }
                                        String hexString = hexw.toString();
                                        // A single-digit result gets a leading zero, so 7 becomes
                                        // 07. The builder is then cleared for the next byte.
                                        if(hexw.toString().length()==1)
                                        {
                                            str_tmp.append('0').append(hexw);
                                            hexString = str_tmp.toString();
                                            str_tmp.delete(0, str_tmp.length());
                                        }
                                        // readLine ends a line at byte 10 or 13, so those values
                                        // cannot arrive inside one. Here bytes 97 and 98 display
                                        // as 10 and 13, replacing the BCD result; 97 would
                                        // otherwise give 61.
                                        if(getbt[i] == 97)//'a'
                                        {
                                            hexString = "10";
                                        }
                                        if(getbt[i] == 98)//'b'
                                        {
                                            hexString = "13";
                                        }
                                        // Counting from the first byte of the line, position 6
                                        // fills the year view, 5 the month, 4 the day, 2 the hour
                                        // and 1 the minute.
                                        switch (i)
                                        {
                                            case 6:
                                                show(mBtn_y, hexString);
                                                break;
                                            case 5:
                                                show(mBtn_m, hexString);
                                                break;
                                            case 4:
                                                show(mBtn_d, hexString);
                                                break;
                                            case 2:
                                                show(mBtn_h, hexString);
                                                break;
                                            case 1:
                                                show(mBtn_i, hexString);
                                                break;
                                            default:break;
                                        }
                                    }

                                    break;
                                // Single-value reply: the first byte is shown as its plain decimal
                                // value, not as BCD, so byte 30 shows as 30. Bytes 97 and 98 again
                                // show as 10 and 13.
                                case 2: {
                                    String str= Integer.toString(getbt[0]);
                                    String hexString = str;
                                    if(getbt[0] == 97)//'a'
                                    {
                                        str= "10";
                                        hexString = str;
                                    }
                                    if(getbt[0] == 98)//'b'
                                    {
                                        str= "13";
                                        hexString = str;
                                    }
                                    show(mBtn_jtimetxt, hexString);
                                    break;
                                }
                                // Counts reply: each byte, the type byte included, is stored in
                                // DBUnit.Carcount. The loop stops when either the line or the
                                // array ends.
                                case 3:
                                    // 解析结果
                                    for (int i = 0; i < getbt.length && i < DBUnit.Carcount.length; i++)
                                    {
                                        String str= Integer.toString(getbt[i]);
                                        DBUnit.Carcount[i]=Integer.parseInt(str);
                                    }
                                    // Written after the loop, so the counts are in place before
                                    // SetupFg turns true.
                                    DBUnit.SetupFg = true;
                                    DBUnit.SetupType = 90;
                                    break;
                                case 4:
                                    StringBuilder timex = new StringBuilder();
                                    String CarStrx="";
                                    // The command byte is excluded. The first four payload bytes
                                    // fill one to four, and any further bytes are parsed but not
                                    // shown. The four texts and all_open are also handed to Ltime.
                                    DBUnit.all_open = 0;
                                    for(int i = 0;i <getbt.length-1;i++)
                                    {
                                        String str= Integer.toString(getbt[i]);
                                        if(getbt[i] == 97)//'a'
                                        {
                                            CarStrx= "10";
                                        }
                                        else if(getbt[i] == 98)//'b'
                                        {
                                            CarStrx= "13";
                                        }
                                        else
                                        {
                                            // Values of 20 and up arrive raised by 6, the reverse
                                            // of set_time's encoding: byte 38 shows as 32, and
                                            // set_time sends 32 as 38. Values below 20 pass
                                            // through unchanged.
                                            if (Integer.parseInt(str) >= 20) {
                                                Integer timex_tmp = Integer.parseInt(str);
                                                // Byte 42 makes the field show 00 and sets
                                                // DBUnit.all_open to 1. Message 15 then ticks the
                                                // all_open box on the UI thread. When that box is
                                                // ticked, set_time sends 42, which is 0x24 (36) plus
                                                // 6.
                                                if(Integer.parseInt(str) == 42)
                                                {
                                                    timex_tmp = 0;
                                                    DBUnit.all_open = 1;
                                                    myHandler.sendEmptyMessage(15);
                                                }
                                                else {
                                                    timex_tmp = timex_tmp - 0x06;
                                                }
                                                str = timex_tmp.toString();
                                            }
                                            if(str.length()==1)
                                            {
                                                timex.append('0').append(str);
                                                CarStrx=timex.toString();
                                                timex.delete(0, timex.length());
                                            }
                                            else{
                                                CarStrx = str;
                                            }
                                        }

                                        String hexString = CarStrx;
                                        if(i == 0)
                                        {
                                            show(one, hexString);
                                            DBUnit.one = hexString;
                                        }else if(i == 1)
                                        {
                                            show(two, hexString);
                                            DBUnit.two = hexString;
                                        }else if(i == 2)
                                        {
                                            show(three, hexString);
                                            DBUnit.three = hexString;
                                        }else if(i == 3)
                                        {
                                            show(four, hexString);
                                            DBUnit.four = hexString;
                                        }
                                    }
                                    // As with the counts reply, both flags are written only after
                                    // every field has been copied into DBUnit.
                                    DBUnit.SetupType = 15;
                                    DBUnit.SetupFg = true;
                                    break;
                            }
                        }
                    } catch (IOException e) {
                        // The link is gone (断开, or a reset): this screen stops reading, and a
                        // click connects again.
                        mBufferedReader = null;
                        show(mBtn_turn, "连接");
                    }
                }
            }
        }
    };
    /**
     * Binds the views, installs the button listeners, creates myHandler and only then starts the
     * timer. The handler must exist before rec runs, because a type 4 reply carrying byte 42 posts
     * to it, and so does any failed send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laser);
        mBtn_turn = (Button) findViewById(R.id.select_laser);
        mBtn_y = (TextView) findViewById(R.id.y);
        mBtn_m = (TextView) findViewById(R.id.m);
        mBtn_d = (TextView) findViewById(R.id.d);
        mBtn_h = (TextView) findViewById(R.id.h);
        mBtn_i = (TextView) findViewById(R.id.i);
        mBtn_settime = (Button) findViewById(R.id.get_settime);
        all_open = (CheckBox)findViewById(R.id.all_open);

        // Connect and disconnect share this button. ConnectThread sets its text to 断开 on success,
        // and the timer sets it to 连接 after a failed read.
        mBtn_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a connection is being made, a click does nothing.
                if(mConnectThread != null && mConnectThread.isAlive()) {
                    return;
                }
                // A new connection is attempted only when this screen reads no connected socket.
                // While connected, a click disconnects.
                if(mSocket == null || !mSocket.isConnected() || mBufferedReader == null) {
                    // The system properties device.host and device.port, when set, point it elsewhere.
                    mConnectThread = new ConnectThread(System.getProperty("device.host", mip),
                            Integer.getInteger("device.port", mport));
                    // Socket.isConnected stays true after a close. So after a disconnect, the
                    // check above allows a new ConnectThread only because the timer has set the
                    // reader to null when its read failed.
                    mConnectThread.start();
                } else {
                    // The reader then fails, and the timer shows 连接 again.
                    disconnect();
                }
            }

        });
        Button btncarcount = (Button)findViewById(R.id.l_carcount);
        btncarcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent carcountintent = new Intent(MainActivity.this, CarCount.class);
                // Opened for a result, like the menu screens, so its return also goes through
                // onActivityResult.
                startActivityForResult(carcountintent, 0);
            }
        });
        mBtn_voiceadd = (Button) findViewById(R.id.voice_add);
        mBtn_voicesub = (Button) findViewById(R.id.voice_sub);
        mBtn_jtimetxt = (TextView) findViewById(R.id.mBtn_jtimetxt);
        mBtn_curtime = (Button) findViewById(R.id.get_curtime);
        mBtn_jcurtime = (Button) findViewById(R.id.get_jcurtime);
        mBtn_jsettime = (Button) findViewById(R.id.get_jsettime);
        one = (EditText)findViewById(R.id.one);
        two = (EditText)findViewById(R.id.two);
        three = (EditText)findViewById(R.id.three);
        four = (EditText)findViewById(R.id.four);

        mBtn_voiceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The frame is written as ints and narrowed to bytes, which keep the low
                        // eight bits of 0x99, 0xA1 and 0xff. sendByteSocket starts one more thread
                        // for the actual write.
                        int[] tbuf1 = {0x99,0xA1,0xff};
                        byte tbuf[] = new byte[3];
                        for (int i = 0; i < 3; i++) {
                            tbuf[i] =(byte) tbuf1[i];
                        }
                        sendByteSocket(tbuf);
                    }
                }).start();
            }
        });
        mBtn_voicesub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same three-byte frame as the button above, with 0xA0 as its second byte.
                        int[] tbuf1 = {0x99,0xA0,0xff};
                        byte tbuf[] = new byte[3];
                        for (int i = 0; i < 3; i++) {
                            tbuf[i] =(byte) tbuf1[i];
                        }
                        sendByteSocket(tbuf);
                    }
                }).start();
            }
        });
        mBtn_curtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The array holds ten bytes and all of them are sent, so the three frame
                        // bytes are followed by seven zero bytes.
                        byte tbuf[] = new byte[10];
                        int i = 0;
                        tbuf[i++] = (byte)0x99;
                        tbuf[i++] = (byte)0xe0;
                        tbuf[i++] = (byte)0xff;
                        sendByteSocket(tbuf);
                    }
                }).start();
            }
        });
        mBtn_settime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    String y_time, m_time, d_time, h_time, i_time,ccc;
                    byte bytes[];
                    @Override
                    public void run() {
                        // These views hold the two-digit texts written by the type 1 reply. Each
                        // must parse as a decimal integer, because parseInt is not guarded here.
                        y_time = mBtn_y.getText().toString();
                        m_time = mBtn_m.getText().toString();
                        d_time = mBtn_d.getText().toString();
                        h_time = mBtn_h.getText().toString();
                        i_time = mBtn_i.getText().toString();

                        int[] tbuf1 = new int[20];
                        int i = 0;
                        tbuf1[i++] = 0x99;
                        tbuf1[i++] = 0xe1;

                        // 各字段按BCD编码
                        int hexw11,hexw8,hexw28,hexw21;
                        int g,s;
                        // Decimal to packed BCD from the last two digits: 23 gives s = 2 and g =
                        // 3, then 2 * 16 + 3 = 35, which is 0x23. A four-digit year such as 2024
                        // keeps only its last two digits, 24, and is sent as 0x24.
                        int tmp = Integer.parseInt(y_time);
                        s = (tmp/10)%10;
                        g = tmp%10;
                        hexw11 = s*16+g;
                        tbuf1[i++] = Integer.parseInt(String.valueOf(hexw11));
                        tmp = Integer.parseInt(m_time);
                        s = (tmp/10)%10;
                        g = tmp%10;
                        hexw8 = s*16+g;
                        tbuf1[i++] = Integer.parseInt(String.valueOf(hexw8));

                        tmp = Integer.parseInt(d_time);
                        s = (tmp/10)%10;
                        g = tmp%10;
                        hexw28 = s*16+g;
                        tbuf1[i++] = Integer.parseInt(String.valueOf(hexw28));
                        // A fixed zero byte follows the day.
                        ccc = "00";
                        tbuf1[i++] = Integer.parseInt(ccc);

                        tmp = Integer.parseInt(h_time);
                        s = (tmp/10)%10;
                        g = tmp%10;
                        hexw21 = s*16+g;
                        tbuf1[i++] = Integer.parseInt(String.valueOf(hexw21));

                        tmp = Integer.parseInt(i_time);
                        s = (tmp/10)%10;
                        g = tmp%10;
                        hexw8 = s*16+g;
                        tbuf1[i++] = Integer.parseInt(String.valueOf(hexw8));

                        // "48" is parsed as a decimal number, so this byte is 48 (0x30), not 0x48.
                        // Bytes 0x25 and 0xff then close the frame.
                        ccc = "48";
                        tbuf1[i++] = Integer.parseInt(ccc);
                        tbuf1[i++] = 0x25;

                        tbuf1[i++] = 0xff;


                        // tbuf1 has 20 slots and 11 of them are filled, and all 30 bytes of tbuf
                        // are sent, so zero bytes follow the frame.
                        byte tbuf[] = new byte[30];
                        for (int j = 0; j < tbuf1.length; j++) {
                            tbuf[j] = (byte) tbuf1[j];
                        }
                        sendByteSocket(tbuf);
                    }
                }).start();
            }
        });
        mBtn_jcurtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int[] tbuf1 = new int[3];
                        int i = 0;
                        tbuf1[i++] = 0x99;
                        tbuf1[i++] = 0xd1;
                        tbuf1[i++] = 0xff;

                        // byte数组
                        byte tbuf[] = new byte[3];
                        for (int j = 0; j < tbuf1.length; j++) {
                            tbuf[j] = (byte)tbuf1[j];
                        }
                        sendByteSocket(tbuf);
                    }
                }).start();
            }
        });
        mBtn_jsettime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    String jtime,ccc;
                    byte bytes[];
                    @Override
                    public void run() {
                        jtime = mBtn_jtimetxt.getText().toString();

                        int[] tbuf1 = new int[5];
                        int i = 0;
                        tbuf1[i++] = 0x99;
                        tbuf1[i++] = 0xd2;
                        // The shown text is sent as one plain decimal byte, not as BCD, matching
                        // how the type 2 reply displays it. Values above 255 keep only their low
                        // eight bits, and text that is not a number makes parseInt throw.
                        tbuf1[i++] = Integer.parseInt(jtime);
                        tbuf1[i++] = 0x25;
                        tbuf1[i++] = 0xff;

                        // byte数组
                        byte tbuf[] = new byte[5];
                        for (int j = 0; j < tbuf1.length; j++) {
                            tbuf[j] = (byte)tbuf1[j];
                        }
                        sendByteSocket(tbuf);
                    }
                }).start();
            }
        });

        Button get_time = (Button) findViewById(R.id.get_time);
        TextView tishi = (TextView) findViewById(R.id.tishi);

        get_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取当前时间
                        long currentTime = System.currentTimeMillis();

                        // 防止快速点击
                        if (currentTime - lastClickTime > CLICK_INTERVAL) {
                            // Reached only when more than CLICK_INTERVAL has passed since the last
                            // accepted send from get_time or set_time, which share lastClickTime.
                            // If the last send was at 1000 ms, a click at 1300 ms is refused and
                            // one at 1600 ms goes out.
                            int[] tbuf1 = {0x99, 0xe3, 0xff};
                            byte tbuf[] = new byte[3];
                            for (int i = 0; i < 3; i++) {
                                tbuf[i] = (byte) tbuf1[i];
                            }
                            sendByteSocket(tbuf);

                            // 更新上次点击时间
                            lastClickTime = currentTime;
                            // The worker thread hands the text to the UI thread.
                            show(tishi, "");
                        } else {
                            // 提示用户不要频繁点击
                            show(tishi, "请不要频繁操作");
                        }
                    }
                }).start();
            }
        });
        Button set_time = (Button) findViewById(R.id.set_time);
        set_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        Integer one_time = 0, two_time = 0, three_time = 0, four_time = 0;

                        if (currentTime - lastClickTime > CLICK_INTERVAL) {
                            // When all_open is ticked, the typed values are ignored: one and three
                            // go out as 0, and two and four start as 0x24, which the step below
                            // raises to 42.
                            if (all_open.isChecked())
                            {
                                one_time =  0x00;
                                two_time =  0x24;
                                three_time =  0x00;
                                four_time =  0x24;
                            }
                            else {

                                try {
                                    one_time = Integer.parseInt(one.getText().toString());
                                    two_time = Integer.parseInt(two.getText().toString());
                                    three_time = Integer.parseInt(three.getText().toString());
                                    four_time = Integer.parseInt(four.getText().toString());
                                } catch (NumberFormatException e) {
                                    // Invalid input sends nothing and leaves lastClickTime
                                    // unchanged, so a corrected value can go out at once.
                                    show(tishi, "请输入数字");
                                    return;
                                }
                            }

                            // Values of 20 and up are raised by 6, for example 32 to 38, and type
                            // 4 replies subtract it again.
                            if(one_time >= 20)
                            {
                                one_time = one_time + 0x06;
                            }
                            if(two_time >= 20)
                            {
                                two_time = two_time + 0x06;
                            }
                            if(three_time >= 20)
                            {
                                three_time = three_time + 0x06;
                            }
                            if(four_time >= 20)
                            {
                                four_time = four_time + 0x06;
                            }
                            int[] tbuf1 = new int[20];
                            int i = 0;
                            tbuf1[i++] = 0x99;
                            tbuf1[i++] = 0xe2;
                            tbuf1[i++] = one_time;
                            tbuf1[i++] = two_time;
                            tbuf1[i++] = three_time;
                            tbuf1[i++] = four_time;
                            tbuf1[i++] = 0x25;
                            tbuf1[i++] = 0xff;
                            // byte数组
                            byte tbuf[] = new byte[30];
                            for (int j = 0; j < tbuf1.length; j++) {
                                tbuf[j] = (byte) tbuf1[j];
                            }
                            sendByteSocket(tbuf);

                            // 更新上次点击时间
                            lastClickTime = currentTime;
                            // Shown once the frame is handed to sendByteSocket; a write failure
                            // comes later as a toast through myHandler.
                            show(tishi, "设置成功");
                        } else {
                            // 提示用户不要频繁点击
                            show(tishi, "请不要频繁操作");
                        }
                    }
                }).start();
            }
        });
        // Acts on what 15, which the reply parser posts after seeing byte 42, and shows the
        // send-failure message from sendByteSocket.
        myHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                // Messages are told apart by what. 15 comes from the reply parser, while
                // sendByteSocket's message keeps the default what of 0 and carries its text in
                // obj.
                if(msg.what == 15)
                {
                    all_open.setChecked(true);
                }
                else if(msg.obj != null)
                {
                    Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        //启动定时器接收数据
        timer.schedule(rec,100,100);//初始化之后，每100ms获取一次数据
    }
    /**
     * Handles returns from CarCount and from the menu screens. When DBUnit.preAddr is 0 the result
     * is dropped, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            if(DBUnit.preAddr == 0)
            {
                return ;
            }

            // 获取路口
            String myRoud = data.getExtras().getString("roud");

            // Shows the "roud" extra in the name view. SelectLaser returns the text of its chosen
            // entry under this same key.
            TextView myname = (TextView) findViewById(R.id.name);
            myname.setText(myRoud);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 菜单打开其余界面，与车流量按钮一样等待返回结果
    private static final String[] MENU_TITLES = {"路口选择", "激光选择", "车速", "L时间", "日期计划", "时段参数",
            "方案相位", "相位参数", "基本/特殊时段", "特殊日期"};
    /**
     * Menu item ids are indexes into both arrays, so titles and screens must keep the same length
     * and the same order.
     */
    private static final Class<?>[] MENU_SCREENS = {SelectRoud.class, SelectLaser.class, Speed.class, Ltime.class,
            DayPlan.class, DayTime.class, ProjectPhase.class, PhprojectPhase.class, PhdayTime.class, PhdayPlay.class};

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(0, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is the index set in onCreateOptionsMenu, so it picks the screen whose title
        // was tapped.
        startActivityForResult(new Intent(MainActivity.this, MENU_SCREENS[item.getItemId()]), 0);
        return true;
    }

    /**
     * Sets a view's text on the UI thread, for the timer and the click threads (Ltime's too).
     */
    static void show(final TextView view, final String text) {
        // post queues the update on the view's UI thread, so the timer and worker threads can call
        // this. The text appears after the UI work already queued, not at once.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops rec first so that no new reads start. A read that is already blocked ends when the
        // socket closes.
        timer.cancel();
        if (mSocket != null) {
            disconnect();
        }
        super.onDestroy();
    }

    /**
     * Closes the link to the device, and the parameter screens' connection with it.
     */
    private static void disconnect() {
        // mSocket is non-null here: the click handler reaches this only with a connected socket,
        // and onDestroy checks first. Closing it makes the timer's pending readLine throw.
        try {
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mSocketThread != null) {
            mSocketThread.interrupt();
        }
    }

    /**
     * Writes the whole array on a new thread and fetches the current socket's stream on every
     * call, so a send after reconnecting uses the new link. Any failure, including having no
     * socket yet, posts 数据发送异常 to myHandler for a toast.
     */
    public static void sendByteSocket(byte[] senddata){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    outStream = mSocket.getOutputStream();
                    outStream.write(senddata);
                } catch (Exception ex)
                {
                    Message aMsg = new Message();
                    aMsg.arg1 = 0;
                    aMsg.obj = "数据发送异常";
                    myHandler.sendMessage(aMsg);
                }
            }
        }).start();
    }

    /**
     * Opens the link off the UI thread. The click handler keeps one instance and ignores clicks
     * while it is alive.
     */
    private class ConnectThread extends Thread {
        private String ip;
        private int port;

        public ConnectThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            try {
                // Connect to the server
                mSocket = new Socket(ip, port);
                // The reader is assigned after the socket and this stream, so rec, which waits for
                // both mSocket and the reader, starts reading only after setup is done.
                outStream = mSocket.getOutputStream();

                // Get input and output streams
                mBufferedReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
                // The parameter screens' frames go over a connection of their own.
                mSocketThread = new SocketThread(ip, port);
                mSocketThread.start();

                // Show a success message
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These view and toast calls go through runOnUiThread because this code
                        // runs on the connect thread.
                        mBtn_turn.setText("断开");
                        Toast.makeText(MainActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                // On failure the reader is not set by this attempt, so the next click can start
                // another one.
                e.printStackTrace();
                // Show an error message
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }



}
