/*
 * Edits up to eight date plans for the road shown from DBUnit.preRoud, and exchanges them with the
 * device only through shared static DBUnit fields. Each plan is held as one space-separated text:
 * a label, then eleven numbers that fill the four date editors and seven week editors. The same
 * text sits on its radio button and in preDatePlan. The read button raises DBUnit request flags,
 * and a 100 ms timer polls DBUnit.SetupFg and hands the reply type to a main-thread Handler. That
 * Handler rebuilds the plans from DBUnit.RecPara and enables sending, which packs the first N
 * plans into DBUnit.SendPara.
 */
package com.example.trafficapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DayPlan extends AppCompatActivity {
    EditText startMonth;
    EditText startDay;
    EditText endMonth;
    EditText endDay;
    EditText week1;
    EditText week2;
    EditText week3;
    EditText week4;
    EditText week5;
    EditText week6;
    EditText week7;
    private RadioButton mySel1;
    private RadioButton mySel2;
    private RadioButton mySel3;
    private RadioButton mySel4;
    private RadioButton mySel5;
    private RadioButton mySel6;
    private RadioButton mySel7;
    private RadioButton mySel8;
    /**
     * Radio button whose plan is being edited; it stays null until a plan is chosen, and the
     * confirm button writes back only when it is set.
     */
    private RadioButton NowSel = null;
    /**
     * Chosen plan number, 1 to 8, so preSel - 1 indexes preDatePlan; 0 means no plan is chosen
     * yet, and the confirm button then only shows a prompt.
     */
    private int preSel = 0;
    /**
     * Spinner choices; the chosen count sets both how many radio buttons are visible and how many
     * plans the send packs.
     */
    private String[] PlanArrayValue = {"1", "2", "3", "4", "5", "6", "7", "8"};
    /**
     * Default plan texts with a label plus eleven numeric tokens, so split(" ") yields the 12
     * tokens that setdayplaypara and the send loop expect.
     */
    private String[] preDatePlan = {"日期计划1 00 00 00 00 0 0 0 0 0 0 0","日期计划2 00 00 00 00 0 0 0 0 0 0 0","日期计划3 00 00 00 00 0 0 0 0 0 0 0","日期计划4 00 00 00 00 0 0 0 0 0 0 0","日期计划5 00 00 00 00 0 0 0 0 0 0 0","日期计划6 00 00 00 00 0 0 0 0 0 0 0","日期计划7 00 00 00 00 0 0 0 0 0 0 0","日期计划8 00 00 00 00 0 0 0 0 0 0 0"};
    /**
     * Same buttons as mySel1..mySel8, ordered by plan number minus one, so the read reply can fill
     * them in a loop.
     */
    private RadioButton[] RadioButtonsT = new RadioButton[8];
    /**
     * Becomes true only when a 0x6A reply is handled; until then the send button shows a warning
     * dialog and builds nothing.
     */
    private boolean DayplanReadSign = false;
    private Handler myHandler = null;
    /**
     * Runs timerTask on its own thread; it is cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_plan);
        Button btnesc = findViewById(R.id.exit);
        TextView selroudname = findViewById(R.id.name);
        selroudname.setText(DBUnit.preRoud);
        btnesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DayPlan.this.finish();
            }
        });

        final Spinner    dayplannum   = findViewById(R.id.dayplannum);
        startMonth   = findViewById(R.id.startmonth);
        startDay     = findViewById(R.id.startday);
        endMonth     = findViewById(R.id.endmonth);
        endDay       = findViewById(R.id.endday);
        week1        = findViewById(R.id.week1);
        week2        = findViewById(R.id.week2);
        week3        = findViewById(R.id.week3);
        week4        = findViewById(R.id.week4);
        week5        = findViewById(R.id.week5);
        week6        = findViewById(R.id.week6);
        week7        = findViewById(R.id.week7);
        final TextView infor= findViewById(R.id.infor);
        mySel1 = findViewById(R.id.dayplansel1);
        mySel2 = findViewById(R.id.dayplansel2);
        mySel3 = findViewById(R.id.dayplansel3);
        mySel4 = findViewById(R.id.dayplansel4);
        mySel5 = findViewById(R.id.dayplansel5);
        mySel6 = findViewById(R.id.dayplansel6);
        mySel7 = findViewById(R.id.dayplansel7);
        mySel8 = findViewById(R.id.dayplansel8);
        RadioButtonsT[0]=mySel1;RadioButtonsT[1]=mySel2;RadioButtonsT[2]=mySel3;RadioButtonsT[3]=mySel4;
        RadioButtonsT[4]=mySel5;RadioButtonsT[5]=mySel6;RadioButtonsT[6]=mySel7;RadioButtonsT[7]=mySel8;
        
        Button readdaytime= findViewById(R.id.readdaytime);
        Button senddaytime= findViewById(R.id.senddaytime);
        readdaytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only flagged in DBUnit here, and nothing is transmitted from this
                // class. Its result comes back as SetupType 0x6A, which the timer below picks up.
                DBUnit.SendType      = 0x16;
                DBUnit.SendSign      = true;
                DBUnit.ParaExecuteFg = true;
                infor.setText("日期计划参数查询命令已下发！");
            }
        });

        senddaytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending is refused until the plans have been filled from a device reply at least
                // once.
                if(!DayplanReadSign) {
                    Dialog dialog = new AlertDialog.Builder(DayPlan.this)
                            .setTitle("提示信息")
                            .setMessage("命令未执行！请您先读取现场参数，修改后再下发！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    Dialog dialog = new AlertDialog.Builder(DayPlan.this)
                            .setTitle("下发确认？")
                            .setMessage("您确定要下发【日期计划设置】命令吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The spinner value, 1 to 8, decides how many plans are
                                    // packed. They always start at plan 1, whichever buttons were
                                    // edited.
                                    int pNum = Integer.parseInt(dayplannum.getSelectedItem().toString(), 10);
                                    int SendCount = 0;
                                    // Frame start: four fixed values, a length slot at index 4,
                                    // then the plan count at index 5.
                                    DBUnit.SendPara[SendCount++] = 0xAB;
                                    DBUnit.SendPara[SendCount++] = 0xCD;
                                    DBUnit.SendPara[SendCount++] = 0x02;
                                    DBUnit.SendPara[SendCount++] = 0x05;
                                    // Placeholder; the length is written into index 4 once the
                                    // loop has fixed SendCount.
                                    DBUnit.SendPara[SendCount++] = 0x00;
                                    DBUnit.SendPara[SendCount++] = pNum;
                                    for(int i = 0; i < pNum; i++) {
                                        // Token 0 is the label and is skipped by starting m at 1.
                                        // Read-back texts end with a space, but split drops
                                        // trailing empty strings, so they still give 12 tokens.
                                        String[] all = preDatePlan[i].split(" ");
                                        // Each plan goes out as 0xAB, its eleven numbers, then
                                        // 0xCD: 13 values per plan.
                                        DBUnit.SendPara[SendCount++] = 0xAB;
                                        for(int m = 1; m < all.length; m++) {
                                            // The confirm button stores only texts whose fields are
                                            // all decimal numbers. "00" parses as 0.
                                            DBUnit.SendPara[SendCount++] = Integer.parseInt(all[m], 10);
                                        }
                                        DBUnit.SendPara[SendCount++] = 0xCD;
                                    }
                                    DBUnit.HdSendCount   = SendCount;
                                    // Length counts everything after index 4. With pNum 2: 6 frame
                                    // values + 2 × 13 = 32, so SendCount is 32 and SendPara[4] is
                                    // 27; with 8 plans it is 110 and 105.
                                    DBUnit.SendPara[4]   = SendCount - 5;
                                    // The send is flagged the same way as the read, and its
                                    // success returns as SetupType 0x6B.
                                    DBUnit.SendType      = 0x17;
                                    DBUnit.SendSign      = true;
                                    DBUnit.ParaExecuteFg = true;
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();
                }
            }
        });

        RadioGroup dayplanGroup = findViewById(R.id.dayplay_sel);
        InitSpinner1();
        Button dayplanCon = findViewById(R.id.dayplanOK);
        dayplanCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preSel == 0) {
                    Dialog dialog = new AlertDialog.Builder(DayPlan.this)
                            .setTitle("提示信息")
                            .setMessage("请选择日期计划号，修改参数后再确认！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    String str = "日期计划";
                    // preSel is 1 to 8, where hex and decimal digits agree, so the label matches
                    // the "日期计划N" form the pattern below requires.
                    str = str + Integer.toHexString(preSel);
                    str = str + " ";str = str + startMonth.getText().toString();
                    str = str + " ";str = str + startDay.getText().toString();
                    str = str + " ";str = str + endMonth.getText().toString();
                    str = str + " ";str = str + endDay.getText().toString();
                    str = str + " ";str = str + week1.getText().toString();
                    str = str + " ";str = str + week2.getText().toString();
                    str = str + " ";str = str + week3.getText().toString();
                    str = str + " ";str = str + week4.getText().toString();
                    str = str + " ";str = str + week5.getText().toString();
                    str = str + " ";str = str + week6.getText().toString();
                    str = str + " ";str = str + week7.getText().toString();
                    // An empty field would leave a token that the send cannot parse.
                    if(!str.matches("日期计划\\d( \\d+){11}")) {
                        infor.setText("日期计划参数有误，请在每一格输入数字！");
                        return;
                    }
                    // Both the button text and preDatePlan are updated, because the send reads
                    // preDatePlan while setdayplaypara reads the button text.
                    if(NowSel != null) {
                        NowSel.setText(str);
                        preDatePlan[preSel - 1] = str;
                    }
                }
            }
        });

        dayplanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case loads the chosen button's text into the editors first, then records
                // which plan and button the confirm button should write to.
                switch (checkedId) {
                    case R.id.dayplansel1:
                        setdayplaypara(mySel1);
                        preSel = 1;NowSel = mySel1;
                        break;
                    case R.id.dayplansel2:
                        setdayplaypara(mySel2);
                        preSel = 2;NowSel = mySel2;
                        break;
                    case R.id.dayplansel3:
                        setdayplaypara(mySel3);
                        preSel = 3;NowSel = mySel3;
                        break;
                    case R.id.dayplansel4:
                        setdayplaypara(mySel4);
                        preSel = 4;NowSel = mySel4;
                        break;
                    case R.id.dayplansel5:
                        setdayplaypara(mySel5);
                        preSel = 5;NowSel = mySel5;
                        break;
                    case R.id.dayplansel6:
                        setdayplaypara(mySel6);
                        preSel = 6;NowSel = mySel6;
                        break;
                    case R.id.dayplansel7:
                        setdayplaypara(mySel7);
                        preSel = 7;NowSel = mySel7;
                        break;
                    case R.id.dayplansel8:
                        setdayplaypara(mySel8);
                        preSel = 8;NowSel = mySel8;
                        break;
                    default : break;
                }
            }
        });

        // Created on the main thread in onCreate, so handleMessage runs there and may change
        // views, which the timer thread must not do.
        myHandler = new Handler() {  //  Handler就是信息处理者
            public void handleMessage(Message msg) {   //  handleMessage()定义处理信息的方法
                switch (msg.what) {
                    case 0x6A:
                        infor.setText("日期计划查询成功！");
                        // RecPara[0] holds the plan count. setSelection(N - 1) chooses that count
                        // in the spinner, which shows the first N buttons and fixes how many plans
                        // a later send packs.
                        int DatePlanNum   = DBUnit.RecPara[0];
                        dayplannum.setSelection(DatePlanNum - 1);
                        // Plans use a 13-value stride. The eleven fields of plan i sit at i*13+2
                        // through i*13+12, so plan 1 (i = 0) reads 2..12 and plan 2 reads 15..25;
                        // indexes i*13+1 and i*13+13 are not read.
                        for(int i = 0; i < DatePlanNum; i++) {
                            String tempStr;
                            // This text keeps a trailing space and is not checked against the
                            // confirm button's pattern, yet setdayplaypara and the send loop still
                            // see 12 tokens.
                            tempStr = "日期计划" + Integer.toString(i + 1) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 2]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 3]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 4]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 5]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 6]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 7]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 8]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 9]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 10]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 11]) + " "
                                    + Integer.toString(DBUnit.RecPara[i * 13 + 12]) + " ";
                            // Button text and preDatePlan are set together so editing and sending
                            // both start from the device values.
                            RadioButtonsT[i].setText(tempStr);
                            preDatePlan[i] = tempStr;
                        }
                        // Clears the pending-request flag and enables the send button's confirm
                        // dialog.
                        DBUnit.ParaExecuteFg = false;DayplanReadSign = true;
                        break;
                    case 0x6B:
                        infor.setText("日期计划设置成功！");
                        DBUnit.ParaExecuteFg = false;
                        break;
                    default : break;
                }
            }
        };

        timerTask = new TimerTask() { //    定时回调
            @Override
            public void run() {
                // Checked every 100 ms. The flag and type are cleared after forwarding, so each
                // reply is posted once; any other SetupType is cleared without a message.
                if(DBUnit.SetupFg) {
                    if(DBUnit.SetupType == 0x6A) {
                        DayPlan.this.myHandler.sendEmptyMessage(0x6A);
                    } else if(DBUnit.SetupType == 0x6B) {
                        DayPlan.this.myHandler.sendEmptyMessage(0x6B);
                    }
                    DBUnit.SetupFg = false;
                    DBUnit.SetupType = 0;
                }
            }
        };
        // First run after 100 ms, then every 100 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 100, 100); //    循环任务（定时任务）
    }

    /**
     * Copies the eleven numbers after the label into the editors. Texts with fewer than 12 tokens
     * leave the editors unchanged.
     */
    private void setdayplaypara(RadioButton sel) {
        String[] all = sel.getText().toString().split(" ");
        if(all.length >= 12) {
            startMonth.setText(all[1]);
            startDay.setText(all[2]);
            endMonth.setText(all[3]);
            endDay.setText(all[4]);
            week1.setText(all[5]);
            week2.setText(all[6]);
            week3.setText(all[7]);
            week4.setText(all[8]);
            week5.setText(all[9]);
            week6.setText(all[10]);
            week7.setText(all[11]);
        }
    }

    private void InitSpinner1() {
        // The adapter shows the strings "1" to "8"; position p therefore stands for p + 1 plans.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,R.layout.item_select, PlanArrayValue);
        myAdapter.setDropDownViewResource(R.layout.item_dropdown);
        Spinner sp = findViewById(R.id.dayplannum);
        sp.setAdapter(myAdapter);
        sp.setOnItemSelectedListener(new DayPlan.MySelectedListener());
    }

    /**
     * Shows the first N radio buttons and sets the rest to GONE so they take no space. Hidden
     * buttons keep their texts and preDatePlan entries, and the send skips them only because it
     * stops at the spinner count.
     */
    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            switch(PlanArrayValue[position]) {
                case "1":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.GONE);
                    mySel3.setVisibility(View.GONE);
                    mySel4.setVisibility(View.GONE);
                    mySel5.setVisibility(View.GONE);
                    mySel6.setVisibility(View.GONE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "2":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.GONE);
                    mySel4.setVisibility(View.GONE);
                    mySel5.setVisibility(View.GONE);
                    mySel6.setVisibility(View.GONE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "3":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.GONE);
                    mySel5.setVisibility(View.GONE);
                    mySel6.setVisibility(View.GONE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "4":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.GONE);
                    mySel6.setVisibility(View.GONE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "5":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.GONE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "6":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "7":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.GONE);
                    break;
                case "8":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    break;
                default : break;
            }
        }
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling thread so no more messages are posted to this activity's Handler after
        // it closes.
        timer.cancel();
        super.onDestroy();
    }
}
