/*
 * Shows a table of 24 vehicle counts and refreshes it when a shared flag reports that new data is
 * ready. A button click sends a fixed three-byte request through MainActivity.sendByteSocket on a
 * new thread. A Timer checks DBUnit.SetupFg every 100 ms, and when DBUnit.SetupType is 90 it posts
 * message 9001 to a Handler. The Handler copies DBUnit.Carcount[0..23] into the labels. The
 * Handler must be assigned before the timer is scheduled, and onDestroy cancels the timer so the
 * checks stop when the activity closes.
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

import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class CarCount extends AppCompatActivity {

    private int preSel = 0;
    private RadioButton[] RadioButtonsT = new RadioButton[8];
    private boolean DayplanReadSign = false;

    EditText startMonth, startDay, endMonth, endDay, week1, week2, week3, week4, week5, week6, week7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carcount);

        final Button btnesc = findViewById(R.id.exit);
        final TextView am1View = findViewById(R.id.am_1);
        final TextView am2View = findViewById(R.id.am_2);
        final TextView am3View = findViewById(R.id.am_3);
        final TextView am4View = findViewById(R.id.am_4);
        final TextView am5View = findViewById(R.id.am_5);
        final TextView am6View = findViewById(R.id.am_6);
        final TextView am7View = findViewById(R.id.am_7);
        final TextView am8View = findViewById(R.id.am_8);
        final TextView am9View = findViewById(R.id.am_9);
        final TextView am10View = findViewById(R.id.am_10);
        final TextView am11View = findViewById(R.id.am_11);
        final TextView am12View = findViewById(R.id.am_12);
        final TextView am13View = findViewById(R.id.am_13);
        final TextView am14View = findViewById(R.id.am_14);
        final TextView am_15 = findViewById(R.id.am_15);
        final TextView am_16 = findViewById(R.id.am_16);
        final TextView am_17 = findViewById(R.id.am_17);
        final TextView am_18 = findViewById(R.id.am_18);
        final TextView am_19 = findViewById(R.id.am_19);
        final TextView am_20 = findViewById(R.id.am_20);
        final TextView am_21 = findViewById(R.id.am_21);
        final TextView am_22 = findViewById(R.id.am_22);
        final TextView am_23 = findViewById(R.id.am_23);
        final TextView am_24 = findViewById(R.id.am_24);
        // Each click starts its own thread for the send, so the listener returns without waiting
        // for it, and repeated clicks send repeated requests.
        Button get_carcount=findViewById(R.id.get_carcount);
        get_carcount.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {



                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 请求车流量数据命令
                        int[] tbuf1 = new int[3];
                        tbuf1[0] = 0x99;
                        tbuf1[1] = 0xC0;
                        tbuf1[2] = 0xff;

                        // The request is built as ints and then narrowed to bytes. The cast keeps
                        // the low eight bits, so 0x99, 0xC0 and 0xff keep their bit patterns but
                        // become negative byte values; for example, 0xff becomes -1.
                        byte[] tbuf = new byte[3];
                        for (int i=0;i<3;i++)
                            tbuf[i] = (byte)tbuf1[i];
                        MainActivity.sendByteSocket(tbuf);

                    }
                }).start();
            }
        });


        // The no-argument Handler binds to the looper of the thread that runs onCreate, which is
        // the main thread. handleMessage can therefore write to the views, while the Timer thread
        // only posts messages.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 9001:
                        // Only the first 24 of DBUnit's 200 Carcount slots are shown, one per
                        // label in order; a value of 37 in Carcount[0] displays as "37 辆".
                        am1View.setText(DBUnit.Carcount[0] + " 辆");
                        am2View.setText(DBUnit.Carcount[1] + " 辆");
                        am3View.setText(DBUnit.Carcount[2] + " 辆");
                        am4View.setText(DBUnit.Carcount[3] + " 辆");
                        am5View.setText(DBUnit.Carcount[4] + " 辆");
                        am6View.setText(DBUnit.Carcount[5] + " 辆");
                        am7View.setText(DBUnit.Carcount[6] + " 辆");
                        am8View.setText(DBUnit.Carcount[7] + " 辆");
                        am9View.setText(DBUnit.Carcount[8] + " 辆");
                        am10View.setText(DBUnit.Carcount[9] + " 辆");
                        am11View.setText(DBUnit.Carcount[10] + " 辆");
                        am12View.setText(DBUnit.Carcount[11] + " 辆");
                        am13View.setText(DBUnit.Carcount[12] + " 辆");
                        am14View.setText(DBUnit.Carcount[13] + " 辆");
                        am_15.setText(DBUnit.Carcount[14] + " 辆");
                        am_16.setText(DBUnit.Carcount[15] + " 辆");
                        am_17.setText(DBUnit.Carcount[16] + " 辆");
                        am_18.setText(DBUnit.Carcount[17] + " 辆");
                        am_19.setText(DBUnit.Carcount[18] + " 辆");
                        am_20.setText(DBUnit.Carcount[19] + " 辆");
                        am_21.setText(DBUnit.Carcount[20] + " 辆");
                        am_22.setText(DBUnit.Carcount[21] + " 辆");
                        am_23.setText(DBUnit.Carcount[22] + " 辆");
                        am_24.setText(DBUnit.Carcount[23] + " 辆");


                        DBUnit.ParaExecuteFg = false;
                        DayplanReadSign = true;

                        break;
                }
            }
        };


        // 开启定时器
        timer.schedule(timerTask, 100, 100);


        btnesc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }


    /**
     * Null until onCreate assigns it, and the timer task dereferences it, so scheduling must come
     * after that assignment.
     */
    private Handler myHandler = null;
    private Timer   timer = new Timer();
    /**
     * Runs on the Timer's own thread. Only SetupType 90 is forwarded, as message 9001. Both fields
     * are then reset whatever the type was, so each raised flag is consumed once and any other
     * type is dropped here.
     */
    private TimerTask  timerTask = new TimerTask(){
        public void run() {
            // 读取软件设置信息
            if (DBUnit.SetupFg)
            {
                switch (DBUnit.SetupType)
                {
                    case 90:
                        myHandler.sendEmptyMessage(9001);
                        break;

                }

                DBUnit.SetupFg = false;
                DBUnit.SetupType = 0;
            }
        }
    };

    private Socket mSocket;

    @Override
    protected void onDestroy() {
        // Cancelling ends the Timer's thread; without it the task would keep polling and posting
        // to this Handler after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }
}
