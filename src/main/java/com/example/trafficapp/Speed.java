/*
 * Shows the current speed reading for the intersection named in DBUnit.preRoud_laser. The Get
 * button only raises shared DBUnit flags requesting command 0x23. A Timer polls DBUnit.SetupFg
 * every 100 ms and, for SetupType 91, 92 or 93, posts a message to a Handler on the main thread,
 * which displays DBUnit.Speed[0] and clears ParaExecuteFg. onDestroy cancels the timer.
 */
package com.example.trafficapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class Speed extends AppCompatActivity
{
    EditText    startMonth,startDay,endMonth,endDay;
    EditText   week1,week2,week3,week4,week5,week6,week7;
    private int preSel=0;
    private RadioButton[]  RadioButtonsT = new RadioButton[8];
    private boolean DayplanReadSign = false;
    private Handler myHandler = null;
    private Socket socket = null;
    private boolean isReceive = false;
    private WifiReceiveThread wifireceiveThread = null;
    private Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so it never touches views and forwards the result by message
     * code instead: type 91 becomes 9101, 92 becomes 9102, 93 becomes 9103. Both flags are cleared
     * after every hit, so each result is posted once, and any other SetupType is cleared without a
     * message.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // 定时检测设置结果，并通知界面更新
            if (DBUnit.SetupFg == true) {
                if (DBUnit.SetupType == 91) {
                    myHandler.sendEmptyMessage(9101);
                }
                if (DBUnit.SetupType == 92) {
                    myHandler.sendEmptyMessage(9102);
                }
                if (DBUnit.SetupType == 93) {
                    myHandler.sendEmptyMessage(9103);
                }
                DBUnit.SetupFg = false;
                DBUnit.SetupType = 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        Button btnesc = (Button) findViewById(R.id.exit);
        TextView selroudname = (TextView) findViewById(R.id.name);
        selroudname.setText(DBUnit.preRoud_laser);

        final TextView current_speed = (TextView) findViewById(R.id.current_speed);

        final Button get_speed = (Button) findViewById(R.id.get_speed);

        get_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent from here; the button only sets the command code and the send
                // and in-progress flags in DBUnit for whatever acts on them.
                DBUnit.SendType = 0x23;
                DBUnit.SendSign=true;
                DBUnit.ParaExecuteFg = true;
            }
        });

        // Created in onCreate on the main thread so handleMessage can update views; it must be
        // assigned before timer.schedule below, because the task dereferences myHandler on its
        // first run.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // All three codes are handled identically: show Speed[0] and clear ParaExecuteFg
                // so a new request can be flagged.
                switch (msg.what) {
                    case 9101:
                        current_speed.setText(String.valueOf(DBUnit.Speed[0]));
                        DBUnit.ParaExecuteFg = false;
                        DayplanReadSign = true;
                        break;

                    case 9102:
                        current_speed.setText(String.valueOf(DBUnit.Speed[0]));
                        DBUnit.ParaExecuteFg = false;
                        DayplanReadSign = true;
                        break;

                    case 9103:
                        current_speed.setText(String.valueOf(DBUnit.Speed[0]));
                        DBUnit.ParaExecuteFg = false;
                        DayplanReadSign = true;
                        break;
                }
            }
        };

        // First check after 100 ms, then every 100 ms.
        timer.schedule(timerTask, 100, 100);

        btnesc .setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private class  WifiReceiveThread extends Thread {
        private InputStream inStream = null;
        private byte[] buffer;
        private String str = null;

        WifiReceiveThread (Socket socket) {
            try {
                inStream = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            int i;
            while (isReceive) {
                buffer = new byte[512];
                int length = 0;
                try {
                    length = inStream.read(buffer);
                    int[] sumOfData = new int[length];
                    for (i = 0; i < length; i++) {
                        sumOfData[i] = buffer[i] & 0x000000FF;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    str = new String(buffer, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.obj = str;
                myHandler.sendMessage(msg);
            }
        }
    }

    private final Runnable wifiThread= new Runnable() {

        @Override
        public void run() {
            try {
                socket = new Socket("192.168.0.45",8000);
                wifireceiveThread = new WifiReceiveThread(socket);
                wifireceiveThread.start();
                isReceive = true;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                System.out.println("UnknownHostException-->"+e.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Cancelling stops the polling thread; without it the task would keep running and posting
        // to this handler after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }
}
