/*
 * Edits time-period settings for up to eight plans, each with up to eight periods, and exchanges
 * them with the device through the shared DBUnit fields. The read button only raises request flags
 * in DBUnit. timerTask polls DBUnit.SetupFg every 100 ms on the timer thread and forwards result
 * type 104 or 105 as a message to myHandler, which runs on the main thread. On a 104 result, the
 * handler parses DBUnit.RecPara into prePlanTime, PlanDayTimeNum and preEnable, and sets
 * DaytimeReadSign. The plan and period radio buttons and their confirm buttons edit those same
 * arrays, and the send dialog serialises them into DBUnit.SendPara, so sending is refused until
 * one read has succeeded.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DayTime extends AppCompatActivity {
    private Spinner timenum;
    private RadioButton mySel1;
    private RadioButton mySel2;
    private RadioButton mySel3;
    private RadioButton mySel4;
    private RadioButton mySel5;
    private RadioButton mySel6;
    private RadioButton mySel7;
    private RadioButton mySel8;
    /**
     * The radio buttons currently checked in the plan and period groups, or null before any
     * choice. The period confirm writes its new text onto NowtSel, and the plan confirm writes
     * onto NowSel.
     */
    private RadioButton NowSel=null;
    private RadioButton NowtSel=null;
    private RadioButton mytSel1;
    private RadioButton mytSel2;
    private RadioButton mytSel3;
    private RadioButton mytSel4;
    private RadioButton mytSel5;
    private RadioButton mytSel6;
    private RadioButton mytSel7;
    private RadioButton mytSel8;
    /**
     * 1-based numbers of the selected plan and period; 0 means nothing is chosen yet. The confirm
     * handlers refuse to act while a needed one is 0, because they index arrays with the value
     * minus 1.
     */
    private int preSel=0;
    private int pretSel=0;
    /**
     * Spinner entries; the value at position p is always p + 1, and both spinner listeners switch
     * on that value to decide how many buttons to show.
     */
    private String[] timeArrayValue ={"1","2","3","4","5","6","7","8"};
    private String[] PlanArrayValue ={"1","2","3","4","5","6","7","8"};
    private String preString=null;
    /**
     * Indexed by plan number - 1. Written by the plan confirm and by the read result; the send
     * includes a plan only when this is true and its button is among the first pNum shown.
     */
    private boolean[] preEnable = new boolean[8];
    /**
     * Period buttons in period order, so index = period number - 1; setPlanpara fills their texts
     * from a row of prePlanTime.
     */
    private RadioButton[] RadioButtonsT = new RadioButton[8];
    /**
     * Indexed [plan - 1][period - 1]. Each text is the label plus five space-separated numbers:
     * start hour, start minute, end hour, end minute and the projnum field, in the order
     * setTimepara puts them into the edit fields. The send parses tokens 1 to 5, and the read
     * rebuilds texts in this same layout. Each row has 8 entries, which caps a plan's period
     * count.
     */
    private String[][] prePlanTime = {{"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
            {"时段1 00 00 00 00 00", "时段2 00 00 00 00 00", "时段3 00 00 00 00 00", "时段4 00 00 00 00 00", "时段5 00 00 00 00 00", "时段6 00 00 00 00 00", "时段7 00 00 00 00 00", "时段8 00 00 00 00 00"},
    };
    private int PlanNum;
    /**
     * Plan numbers in the order the reply lists them, so PlanIndex[i] is the plan whose parsed
     * data sits at PlanBuf[i] and PlanDayTime[i].
     */
    private int[] PlanIndex=new int[24];
    /**
     * Period count per plan, indexed by plan number - 1. Set by the read and by each period
     * confirm; both setPlanpara and the send loop use it as the number of periods.
     */
    private int[] PlanDayTimeNum = new int[24];
    /**
     * Received period fields, indexed [reply order][period][field], with fields in received order:
     * the project value first, then the four time values.
     */
    private int[][][] PlanDayTime = new int[24][16][5];
    /**
     * Becomes true only at the end of a fully parsed 104 result; the send button shows a refusal
     * dialog until then.
     */
    private boolean DaytimeReadSign=false;


    /**
     * Assigned near the end of onCreate on the main thread, so its handleMessage runs there and
     * may update views, which the timer thread must not do.
     */
    private Handler myHandler = null;

    private Timer timer=new Timer();
    /**
     * Runs on the Timer's own thread. It only reads and clears DBUnit flags and posts a message,
     * leaving all view updates to myHandler.
     */
    private TimerTask timerTask=new TimerTask() {
        @Override
        public void run() {
            if(DBUnit.SetupFg == true){
                if(DBUnit.SetupType == 104){
                    // 时段参数查询成功
                    myHandler.sendEmptyMessage(104);
                }else if(DBUnit.SetupType == 105){
                    // 时段参数设置成功
                    myHandler.sendEmptyMessage(105);
                }
                // Clearing the flag stops the same result from being posted again 100 ms later.
                // The reset happens for every raised flag, so a SetupType other than 104 or 105 is
                // consumed without any message.
                DBUnit.SetupFg = false;
                DBUnit.SetupType = 0;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_time);
        Button btnesc = (Button) findViewById(R.id.exit);
        TextView selroudname = (TextView) findViewById(R.id.name);
        selroudname.setText(DBUnit.preRoud);

        btnesc.setOnClickListener(new Button.OnClickListener() {  // 退出按钮响应
            public void onClick(View v) {
                finish();
            }
        });
        timenum=(Spinner)findViewById(R.id.timenum);
        mySel1 = (RadioButton) findViewById(R.id.plansel1);
        mySel2 = (RadioButton) findViewById(R.id.plansel2);
        mySel3 = (RadioButton) findViewById(R.id.plansel3);
        mySel4 = (RadioButton) findViewById(R.id.plansel4);
        mySel5 = (RadioButton) findViewById(R.id.plansel5);
        mySel6 = (RadioButton) findViewById(R.id.plansel6);
        mySel7 = (RadioButton) findViewById(R.id.plansel7);
        mySel8 = (RadioButton) findViewById(R.id.plansel8);

        mytSel1 = (RadioButton) findViewById(R.id.timesel1);
        mytSel2 = (RadioButton) findViewById(R.id.timesel2);
        mytSel3 = (RadioButton) findViewById(R.id.timesel3);
        mytSel4 = (RadioButton) findViewById(R.id.timesel4);
        mytSel5 = (RadioButton) findViewById(R.id.timesel5);
        mytSel6 = (RadioButton) findViewById(R.id.timesel6);
        mytSel7 = (RadioButton) findViewById(R.id.timesel7);
        mytSel8 = (RadioButton) findViewById(R.id.timesel8);

        final TextView infor =(TextView)findViewById(R.id.infor);

        // Plan buttons in plan order, index = plan number - 1. The send dialog and the handler
        // capture this array, and both rely on that ordering.
        final RadioButton[] RadioButtons = {mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8};
        this.RadioButtonsT[0] = mytSel1;
        this.RadioButtonsT[1] = mytSel2;
        this.RadioButtonsT[2] = mytSel3;
        this.RadioButtonsT[3] = mytSel4;
        this.RadioButtonsT[4] = mytSel5;
        this.RadioButtonsT[5] = mytSel6;
        this.RadioButtonsT[6] = mytSel7;
        this.RadioButtonsT[7] = mytSel8;

        Button readdaytime = (Button) findViewById(R.id.readdaytime);
        Button senddaytime = (Button) findViewById(R.id.senddaytime);

        readdaytime.setOnClickListener(new Button.OnClickListener() {  // 读取现场参数按钮响应
            public void onClick(View v) {
                // Only flags are set here. This activity learns of the outcome when SetupFg turns
                // true with SetupType 104, as polled by timerTask.
                DBUnit.SendType = 20;     // 时段读取
                DBUnit.SendSign = true;
                DBUnit.ParaExecuteFg = true;
                infor.setText("时段参数查询命令已下发！");
            }
        });

        senddaytime.setOnClickListener(new Button.OnClickListener() {  // 下发时段参数按钮响应
            public void onClick(View v) {
                // DaytimeReadSign guards the send: without a prior successful read, the arrays
                // would still hold the all-zero default texts.
                if(DaytimeReadSign == true){
                    Dialog dialog = new AlertDialog.Builder(DayTime.this)
                            .setTitle("下发确认？")       // 标题
                            .setMessage("您确定要下发【时段设置】命令吗？")   // 信息
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    int i,m;
                                    int SendCount = 0;
                                    String temp;
                                    // pNum is the plan count shown in the spinner; only buttons 1
                                    // to pNum are checked, so an enabled plan whose button is
                                    // hidden is not sent.
                                    Spinner plannum = (Spinner) findViewById(R.id.plannum);
                                    String PNum = plannum.getSelectedItem().toString();
                                    int pNum = Integer.parseInt(PNum,10);
                                    int PlanCount = 0;
                                    int Plan;
                                    int[] myPlanIndex = new int[8];

                                    // Collects the plan numbers of the included plans in button
                                    // order. The loop below must use the same condition, or
                                    // PlanPos would pair the wrong plan with the wrong data.
                                    for(i=0;i<pNum;i++){
                                        if(preEnable[i] == true){
                                            PlanCount ++;
                                            // The plan number comes from the button text "计划N 有效"
                                            // or "计划N 无效": the part before the space, with "计划"
                                            // removed, parsed as an integer.
                                            temp = RadioButtons[i].getText().toString();
                                            String deliSign = " ";
                                            String[] all = temp.split(deliSign);
                                            String newStr = all[0].replace("计划", "");
                                            Plan = Integer.parseInt(newStr);
                                            myPlanIndex[PlanCount-1] = Plan;
                                        }
                                    }
                                    // Frame header: 0xAB, 0xCD, 2, 5, then a length placeholder at
                                    // index 4 and the plan count at index 5. Six values in all, so
                                    // the plan blocks start at index 6.
                                    DBUnit.SendPara[SendCount++] = 0xAB;
                                    DBUnit.SendPara[SendCount++] = 0xCD;
                                    DBUnit.SendPara[SendCount++] = 2;
                                    DBUnit.SendPara[SendCount++] = 5;
                                    DBUnit.SendPara[SendCount++] = 0;  // 数据长度，最后填写
                                    DBUnit.SendPara[SendCount++] = PlanCount;  // 计划数
                                    // myPlanIndex 按有效计划依次存放
                                    int PlanPos = 0;
                                    for(i=0;i<pNum;i++){
                                        if(preEnable[i] == true){
                                            Plan = myPlanIndex[PlanPos++];
                                            // Each plan block is AA AA, the plan number, the
                                            // period count, one record per period, and a closing
                                            // BB BB.
                                            DBUnit.SendPara[SendCount++] = 0xAA;
                                            DBUnit.SendPara[SendCount++] = 0xAA;
                                            DBUnit.SendPara[SendCount++] = Plan;  // 计划号
                                            // Must not exceed 8, the row length of prePlanTime.
                                            // The read path rejects larger counts before storing
                                            // them here, and the period spinner holds 1 to 8.
                                            DBUnit.SendPara[SendCount++] = PlanDayTimeNum[Plan - 1];  // 时段数
                                            for(m=0;m<PlanDayTimeNum[Plan - 1];m++){
                                                String gongge = " ";
                                                // The period confirm stores only texts whose fields
                                                // are all numbers, so each token parses.
                                                String[] newgg = prePlanTime[Plan-1][m].split(gongge);
                                                // Each period record has 7 values: AB, the project
                                                // value, start hour, start minute, end hour, end
                                                // minute, CD. The project value is the last token of
                                                // the text but goes first on the wire; the read path
                                                // moves field 0 back to the end.
                                                DBUnit.SendPara[SendCount++] = 0xAB;
                                                int temp3 = Integer.parseInt(newgg[5]);
                                                DBUnit.SendPara[SendCount++] = temp3;
                                                int temp2 = Integer.parseInt(newgg[1]);
                                                DBUnit.SendPara[SendCount++] = temp2;
                                                temp2 = Integer.parseInt(newgg[2]);
                                                DBUnit.SendPara[SendCount++] = temp2;
                                                temp2 = Integer.parseInt(newgg[3]);
                                                DBUnit.SendPara[SendCount++] = temp2;
                                                temp2 = Integer.parseInt(newgg[4]);
                                                DBUnit.SendPara[SendCount++] = temp2;
                                                DBUnit.SendPara[SendCount++] = 0xCD;
                                            }
                                            DBUnit.SendPara[SendCount++] = 0xBB;
                                            DBUnit.SendPara[SendCount++] = 0xBB;
                                        }
                                    }
                                    // The length counts every value after index 4. Example: one
                                    // plan with one period gives 6 header values + 4 + 7 + 2 = 19,
                                    // so SendCount is 19 and the length is 14.
                                    DBUnit.SendPara[4] = SendCount-5;
                                    DBUnit.HdSendCount = SendCount;
                                    // Success is shown when timerTask later sees SetupType 105 and
                                    // posts message 105.
                                    DBUnit.SendType = 21;     // 时段设置
                                    DBUnit.SendSign = true;
                                    DBUnit.ParaExecuteFg = true;
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                }else{
                    Dialog dialog = new AlertDialog.Builder(DayTime.this)
                            .setTitle("提示信息")       // 标题
                            .setMessage("命令未执行！请您先读取现场参数，修改后再下发！")   // 信息
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                }
            }
        });


        // These edit fields hold the five numbers of the selected period. setTimepara fills them,
        // and the period confirm reads them back into text.
        final EditText startHour = (EditText) findViewById(R.id.starthour);
        final EditText startMin  = (EditText) findViewById(R.id.startmin);
        final EditText endHour   = (EditText) findViewById(R.id.endhour);
        final EditText endMin    = (EditText) findViewById(R.id.endmin);
        final EditText doProj    = (EditText) findViewById(R.id.projnum);
        final Spinner plannum    = (Spinner)findViewById(R.id.plannum);


        // The spinner listeners set up here decide how many plan and period buttons are visible,
        // and the send and setPlanpara both depend on that.
        InitSpinner1();
        InitSpinner2();

        final RadioGroup planGroup = (RadioGroup) findViewById(R.id.plan_sel);
        planGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // setPlanpara runs before preSel changes; it reads the plan number from the button
                // text, so it does not depend on preSel.
                switch (checkedId) {
                    case R.id.plansel1:
                        setPlanpara(mySel1);
                        preSel=1;
                        NowSel=mySel1;
                        break;
                    case R.id.plansel2:
                        setPlanpara(mySel2);
                        preSel=2;
                        NowSel=mySel2;
                        break;
                    case R.id.plansel3:
                        setPlanpara(mySel3);
                        preSel=3;
                        NowSel=mySel3;
                        break;
                    case R.id.plansel4:
                        setPlanpara(mySel4);
                        preSel=4;
                        NowSel=mySel4;
                        break;
                    case R.id.plansel5:
                        setPlanpara(mySel5);
                        preSel=5;
                        NowSel=mySel5;
                        break;
                    case R.id.plansel6:
                        setPlanpara(mySel6);
                        preSel=6;
                        NowSel=mySel6;
                        break;
                    case R.id.plansel7:
                        setPlanpara(mySel7);
                        preSel=7;
                        NowSel=mySel7;
                        break;
                    case R.id.plansel8:
                        setPlanpara(mySel8);
                        preSel=8;
                        NowSel=mySel8;
                        break;
                    default:
                        break;
                }
            }

        });

        final RadioGroup timeGroup = (RadioGroup) findViewById(R.id.time_sel);
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // setTimepara fills the edit fields from the button's current text, which
                // setPlanpara has set for the selected plan.
                switch (checkedId) {
                    case R.id.timesel1:
                        setTimepara(mytSel1);
                        pretSel=1;
                        NowtSel=mytSel1;
                        break;
                    case R.id.timesel2:
                        setTimepara(mytSel2);
                        pretSel=2;
                        NowtSel=mytSel2;
                        break;
                    case R.id.timesel3:
                        setTimepara(mytSel3);
                        pretSel=3;
                        NowtSel=mytSel3;
                        break;
                    case R.id.timesel4:
                        setTimepara(mytSel4);
                        pretSel=4;
                        NowtSel=mytSel4;
                        break;
                    case R.id.timesel5:
                        setTimepara(mytSel5);
                        pretSel=5;
                        NowtSel=mytSel5;
                        break;
                    case R.id.timesel6:
                        setTimepara(mytSel6);
                        pretSel=6;
                        NowtSel=mytSel6;
                        break;
                    case R.id.timesel7:
                        setTimepara(mytSel7);
                        pretSel=7;
                        NowtSel=mytSel7;
                        break;
                    case R.id.timesel8:
                        setTimepara(mytSel8);
                        pretSel=8;
                        NowtSel=mytSel8;
                        break;
                    default:
                        break;
                }
            }

        });

        Button planCon=(Button)findViewById(R.id.planOK);
        Button timeCon=(Button)findViewById(R.id.timeOK);

        // Rewrites the selected plan's button label and enable flag from the checkbox. The send
        // loop and setPlanpara both parse this label back later.
        planCon.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String str="";
                if(preSel==0){
                    Dialog dialog = new AlertDialog.Builder(DayTime.this)
                            .setTitle("提示信息")       // 标题
                            .setMessage("请选择计划号后再确认！")   // 信息
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                    return;
                }
                CheckBox planEn = (CheckBox)findViewById(R.id.planen) ;
                // Integer.toHexString gives the same digit as decimal for 1 to 8. The label must
                // stay "计划" + number, a space, then 有效 or 无效, because other code splits it at the
                // space.
                str = "计划" + Integer.toHexString(preSel);
                str = str+" ";
                if(planEn.isChecked() == true){
                    str = str+"有效";
                }else{
                    str = str+"无效";
                }

                preEnable[preSel-1] = planEn.isChecked();

                if(NowSel != null){
                    NowSel.setText(str);
                }
            }
        });
        Spinner plannum1 = plannum;
        timeCon.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Both numbers are needed because the new text is stored at prePlanTime[preSel -
                // 1][pretSel - 1].
                if(preSel==0 || pretSel==0){
                    Dialog dialog = new AlertDialog.Builder(DayTime.this)
                            .setTitle("提示信息")       // 标题
                            .setMessage("请选择计划号和时段，修改参数后再确认！")   // 信息
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                    return;
                }

                String str = "";
                // Builds the text in the prePlanTime layout, for example "时段3 7 30 9 0 2" for
                // period 3 from 7:30 to 9:00 with project value 2.
                str = "时段" + Integer.toHexString(pretSel);
                str += " ";
                str += startHour.getText().toString();
                str += " ";
                str += startMin.getText().toString();
                str += " ";
                str += endHour.getText().toString();
                str += " ";
                str += endMin.getText().toString();
                str += " ";
                str += doProj.getText().toString();
                // An empty field would leave a token that the send cannot parse.
                if(!str.matches("时段\\d( \\d+){5}")){
                    infor.setText("时段参数有误，请在每一格输入数字！");
                    return;
                }

                // Any period up to the spinner count that was never confirmed keeps the text
                // stored earlier, either the all-zero default or the value from the read.
                if(NowtSel != null){
                    NowtSel.setText(str);
                    prePlanTime[preSel-1][pretSel-1] = str;
                    // The period count chosen in the spinner is the number of periods sent.
                    PlanDayTimeNum[preSel-1] = Integer.parseInt(timenum.getSelectedItem().toString());
                }

            }
        });

        //回调接口，返回结果，并呈现在界面
        myHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int PlanNumber;
                // 获取信息
                switch (msg.what) {

                    case 104:  // 时段参数查询成功
                        int i,j,k,m,n,p;
                        infor.setText("时段查询成功！");
                        // Every early return below leaves ParaExecuteFg set and DaytimeReadSign
                        // unchanged, so the send stays blocked if no read has succeeded yet.
                        if(DBUnit.NowLength == 0){
                            return;
                        }
                        if(DBUnit.NowAddr == 0){
                            return;
                        }
                        // RecPara[0] is the number of plans in the reply; it must be 1 to 8 to
                        // match the plan buttons.
                        PlanNumber = DBUnit.RecPara[0];    // 现场计划数
                        if(PlanNumber == 0){
                            return;
                        }
                        if(PlanNumber < 0 || PlanNumber > RadioButtons.length){
                            return;
                        }
                        // NowLength < 5 would give TempData a negative size. The upper check keeps
                        // the copy below inside RecPara.
                        if(DBUnit.NowLength < 5 || DBUnit.NowLength - 2 > DBUnit.RecPara.length){
                            return;
                        }
                        // TempData is RecPara[3 .. NowLength - 3], so the first three and the last
                        // two received values are left out. Example: NowLength 20 copies indices 3
                        // to 17, 15 values.
                        int[] TempData = new int[DBUnit.NowLength - 5];
                        int[][] PlanBuf = new int[24][200];
                        int myPhaseIndex = 0;
                        int myPhaseIndexCount = 0;
                        PlanNum = PlanNumber;
                        for(i=3;i<DBUnit.NowLength-2;i++){
                            TempData[i-3] = DBUnit.RecPara[i];
                        }
                        // Splits TempData into one buffer per plan: each BB BB AA AA starts the
                        // next plan. Every other AA or BB value is skipped, so a buffer holds the
                        // plan number, the period count, then AB…CD records. Java zero-fills the
                        // rest of the buffer.
                        for(i=0;i<DBUnit.NowLength-5;i++){
                            if((i + 3 < TempData.length) && (TempData[i] == 0xBB) && (TempData[i+1] == 0xBB) && (TempData[i+2] == 0xAA) && (TempData[i+3] == 0xAA)){  // 计划结束
                                myPhaseIndex++;
                                myPhaseIndexCount = 0;
                            }else if((TempData[i] != 0xAA) && (TempData[i] != 0xBB)){  // 非起始符
                                if(myPhaseIndex >= PlanBuf.length || myPhaseIndexCount >= PlanBuf[myPhaseIndex].length){
                                    return;
                                }
                                PlanBuf[myPhaseIndex][myPhaseIndexCount++] = TempData[i];
                            }
                        }

                        int[] LengthOfPlan = new int[24];
                        int[][] tempbyte = new int[24][100];
                        for(i=0;i<PlanNumber;i++){
                            // Starting j at 3 skips the plan number, the period count and index 2,
                            // where the first record's AB sits. Copying stops at the first run of
                            // four zeros, which the zero-filled tail supplies. Example: [P, 1, AB,
                            // f0..f4, CD, 0…] stops at j = 9, copies f0..f4 and CD, and sets the
                            // length to 5.
                            for(j=3;(j+3<PlanBuf[i].length) && (j-3<tempbyte[i].length);j++){
                                if((PlanBuf[i][j] == 0) && (PlanBuf[i][j+1] == 0) && (PlanBuf[i][j+2] == 0) && (PlanBuf[i][j+3] == 0)){
                                    // One less than the number of values copied. This drops the
                                    // final CD and keeps the j + 1 look-ahead below inside the
                                    // copied part. If no four-zero run is found, the length stays
                                    // 0 and the plan gets no periods.
                                    LengthOfPlan[i] = j - 4;
                                    break;
                                }
                                tempbyte[i][j-3] = PlanBuf[i][j];
                            }
                        }

                        int MaxPlan;
                        // Number of fields stored per period index. The text rebuild below uses it
                        // to know how many fields each period has.
                        int[] TimeCount = new int[16];
                        for(i=0;i<PlanNumber;i++){
                            myPhaseIndex = 0;
                            myPhaseIndexCount = 0;
                            // After splitting, entry 0 of each plan buffer is its plan number and
                            // entry 1 its period count.
                            int NowPlanIndex= PlanBuf[i][0];
                            PlanIndex[i] = NowPlanIndex;
                            int NowPlanNum = PlanBuf[i][1];
                            if(NowPlanIndex < 1 || NowPlanIndex > RadioButtons.length){
                                return;
                            }
                            // The count is checked against the row length of prePlanTime, 8,
                            // because the rebuild and the send both index that row with it.
                            if(NowPlanNum < 0 || NowPlanNum > prePlanTime[NowPlanIndex -1].length){
                                return;
                            }
                            PlanDayTimeNum[NowPlanIndex -1] = NowPlanNum;
                            // Clears this reply slot so that fields left from an earlier read
                            // cannot appear in periods that this reply leaves short.
                            for(k=0;k<16;k++){
                                for(p=0;p<5;p++){
                                    PlanDayTime[i][k][p] = 0;
                                }
                            }
                            // Example with two periods: tempbyte is f0..f4 CD AB g0..g4 CD and the
                            // length is 12. Index 5 (CD followed by AB) starts period 2, index 6
                            // (AB) is skipped, and g0..g4 fill period 2. The final CD lies outside
                            // the range.
                            for(j=0;j<LengthOfPlan[i];j++){
                                if((tempbyte[i][j] == 0xCD) && (tempbyte[i][j+1] == 0xAB)){  // 时段结束
                                    myPhaseIndex++;
                                    myPhaseIndexCount = 0;
                                }else if((tempbyte[i][j] != 0xAB) && (tempbyte[i][j] != 0xCD)){  // 非起始符
                                    if(myPhaseIndex >= PlanDayTime[i].length || myPhaseIndexCount >= PlanDayTime[i][myPhaseIndex].length){
                                        return;
                                    }
                                    PlanDayTime[i][myPhaseIndex][myPhaseIndexCount++] = tempbyte[i][j];
                                    // Records how many fields the current period holds. The
                                    // rebuild of a period reads this count back.
                                    TimeCount[myPhaseIndex]=myPhaseIndexCount;
                                }
                            }
                        }
                        // MaxPlan is the largest plan number reported. Selecting it in the plan
                        // spinner shows buttons 1 to MaxPlan. Example: plans 2 and 5 give spinner
                        // value 5.
                        MaxPlan = PlanIndex[0];
                        for(i=1;i<PlanNumber;i++){
                            if(MaxPlan < PlanIndex[i]){
                                MaxPlan = PlanIndex[i];
                            }
                        }
                        plannum1.setSelection(MaxPlan-1);

                        // First marks every shown plan 无效, then the loop below marks only the
                        // reported ones 有效. With plans 2 and 5 reported, plans 1, 3 and 4 end up
                        // disabled.
                        for(i=0;i<MaxPlan;i++){
                            RadioButtons[i].setText("计划" + Integer.toString(i+1) + " 无效");
                            preEnable[i] = false;
                        }

                        for(i=0;i<PlanNumber;i++){
                            int NowPlanIndex= PlanBuf[i][0];
                            RadioButtons[NowPlanIndex-1].setText("计划" + Integer.toString(NowPlanIndex) + " 有效");
                            preEnable[NowPlanIndex-1] = true;
                            // Rebuilds each period text with fields 1 to TimeCount - 1 first and
                            // field 0 last, which undoes the send order. Example: fields [2, 7,
                            // 30, 9, 0] give "时段1 7 30 9 0 2". Integer.toString writes no leading
                            // zeros.
                            for (m=0;m<PlanDayTimeNum[NowPlanIndex - 1];m++){
                                String tempStr = "";
                                for(n=1;n<TimeCount[m];n++){
                                    tempStr += Integer.toString(PlanDayTime[i][m][n]);
                                    tempStr += " ";
                                }
                                tempStr += Integer.toString(PlanDayTime[i][m][0]);
                                prePlanTime[PlanIndex[i] -1][m] = "时段" + Integer.toString(m+1) + " " + tempStr;
                            }
                        }

                        // Clears the busy flag and allows sending, now that the arrays hold the
                        // device's values.
                        DBUnit.ParaExecuteFg = false;
                        DaytimeReadSign = true;
                        break;

                    case 105:  // 时段设置成功
                        infor.setText("时段设置成功！");
                        // The busy flag is cleared the same way as after a read; DaytimeReadSign
                        // stays true, so later sends need no new read.
                        DBUnit.ParaExecuteFg = false;

                        break;

                }
            }
        };

        // Must stay after myHandler is assigned: the task calls myHandler.sendEmptyMessage, and a
        // first run 100 ms from now would otherwise find it null.
        timer.schedule(timerTask,100,100);

    }

    /**
     * Binds the plan-count spinner to PlanArrayValue. Its selection decides how many plan buttons
     * are visible and so how many plans the send checks.
     */
    private void InitSpinner1(){  ////计划选择spinner
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(DayTime.this,R.layout.item_select,PlanArrayValue);
        //dropdown style
        myAdapter.setDropDownViewResource(R.layout.item_dropdown);
        //get the conpoment we defined in the layout
        Spinner sp = (Spinner) findViewById(R.id.plannum);
        //add adapter for spinner
        sp.setAdapter(myAdapter);
        //set listener
        sp.setOnItemSelectedListener(new MySelectedListener());
    }

    /**
     * Shows plan buttons 1 to N for spinner value N and sets the rest to GONE. Hiding a button
     * does not clear its preEnable entry; the send skips it only because it loops up to pNum.
     */
    class MySelectedListener implements Spinner.OnItemSelectedListener{

        @Override
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id) {
            // For example, value "3" shows plan buttons 1 to 3 and sets buttons 4 to 8 to GONE.
            switch (PlanArrayValue[position]){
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
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Binds the period-count spinner. Its value becomes PlanDayTimeNum for the selected plan at
     * each period confirm.
     */
    private void InitSpinner2(){   //时段选择
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(DayTime.this,R.layout.item_select, timeArrayValue);
        //dropdown style
        myAdapter.setDropDownViewResource(R.layout.item_dropdown);
        //get the conpoment we defined in the layout
        Spinner sp = (Spinner) findViewById(R.id.timenum);
        //add adapter for spinner
        sp.setAdapter(myAdapter);
        //set listener
        sp.setOnItemSelectedListener(new MytimeSelectedListener());
    }

    /**
     * Changes visibility only. The count actually sent is taken from PlanDayTimeNum, which changes
     * only at a period confirm or a read.
     */
    class MytimeSelectedListener implements Spinner.OnItemSelectedListener{

        @Override
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id) {
            // For example, value "2" shows period buttons 1 and 2 and sets buttons 3 to 8 to GONE.
            switch (timeArrayValue[position]){
                case "1":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.GONE);
                    mytSel3.setVisibility(View.GONE);
                    mytSel4.setVisibility(View.GONE);
                    mytSel5.setVisibility(View.GONE);
                    mytSel6.setVisibility(View.GONE);
                    mytSel7.setVisibility(View.GONE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "2":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.GONE);
                    mytSel4.setVisibility(View.GONE);
                    mytSel5.setVisibility(View.GONE);
                    mytSel6.setVisibility(View.GONE);
                    mytSel7.setVisibility(View.GONE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "3":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.VISIBLE);
                    mytSel4.setVisibility(View.GONE);
                    mytSel5.setVisibility(View.GONE);
                    mytSel6.setVisibility(View.GONE);
                    mytSel7.setVisibility(View.GONE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "4":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.VISIBLE);
                    mytSel4.setVisibility(View.VISIBLE);
                    mytSel5.setVisibility(View.GONE);
                    mytSel6.setVisibility(View.GONE);
                    mytSel7.setVisibility(View.GONE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "5":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.VISIBLE);
                    mytSel4.setVisibility(View.VISIBLE);
                    mytSel5.setVisibility(View.VISIBLE);
                    mytSel6.setVisibility(View.GONE);
                    mytSel7.setVisibility(View.GONE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "6":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.VISIBLE);
                    mytSel4.setVisibility(View.VISIBLE);
                    mytSel5.setVisibility(View.VISIBLE);
                    mytSel6.setVisibility(View.VISIBLE);
                    mytSel7.setVisibility(View.GONE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "7":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.VISIBLE);
                    mytSel4.setVisibility(View.VISIBLE);
                    mytSel5.setVisibility(View.VISIBLE);
                    mytSel6.setVisibility(View.VISIBLE);
                    mytSel7.setVisibility(View.VISIBLE);
                    mytSel8.setVisibility(View.GONE);
                    break;
                case "8":
                    mytSel1.setVisibility(View.VISIBLE);
                    mytSel2.setVisibility(View.VISIBLE);
                    mytSel3.setVisibility(View.VISIBLE);
                    mytSel4.setVisibility(View.VISIBLE);
                    mytSel5.setVisibility(View.VISIBLE);
                    mytSel6.setVisibility(View.VISIBLE);
                    mytSel7.setVisibility(View.VISIBLE);
                    mytSel8.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Loads a plan into the editors. It shows the plan number, sets the checkbox from the label's
     * second token, sets the period spinner to the plan's count, and copies that many period texts
     * onto the period buttons.
     */
    private void setPlanpara(RadioButton CurSel){   //从组件中拿取数据
        int i;
        String temp;
        int Plan;
        temp = CurSel.getText().toString();
        String deliSign = " ";
        String[] all = temp.split(deliSign);
        String newStr = all[0].replace("计划", "");
        Plan = Integer.parseInt(newStr);
        TextView planIndex = (TextView)findViewById(R.id.planindex);
        CheckBox planEnable = (CheckBox) findViewById(R.id.planen) ;
        planIndex.setText(newStr);
        // all[1] is the 有效 or 无效 word, so the button text must contain a space, as every label
        // written by this activity does.
        preString = all[1];
        if("有效".equals(all[1])){
            planEnable.setChecked(true);
        }else{
            planEnable.setChecked(false);
        }
        // Plan number - 1 indexes PlanDayTimeNum, which is filled by plan number, not reply order.
        // A plan without periods shows its first one.
        int num = Math.max(PlanDayTimeNum[Plan-1], 1);
        // A changed selection lets MytimeSelectedListener hide the buttons past num. Those buttons
        // keep whatever text they had from the previously selected plan.
        timenum.setSelection(num-1);
        for(i=0;i<num;i++){
            RadioButtonsT[i].setText(prePlanTime[Plan-1][i]);
        }

    }

    /**
     * Splits the selected period button's text at spaces and puts tokens 1 to 5 into the five edit
     * fields. The text therefore needs six tokens, as every prePlanTime entry and every confirmed
     * text has.
     */
    private void setTimepara(RadioButton CurSel){  //把拿出来的数据放在相应的组件中
        String temp;
        temp = CurSel.getText().toString();
        String deliSign = " ";
        String[] all = temp.split(deliSign);
        String newStr = all[0].replace("时段", "");
        Integer.parseInt(newStr);
        EditText startHour = (EditText)findViewById(R.id.starthour);
        // The mapping of tokens to fields here must match the order the period confirm uses to
        // join them, or a confirm would shuffle the values.
        startHour.setText(all[1]);
        EditText startMin = (EditText)findViewById(R.id.startmin);
        startMin.setText(all[2]);
        EditText endHour = (EditText)findViewById(R.id.endhour);
        endHour.setText(all[3]);
        EditText endMin = (EditText)findViewById(R.id.endmin);
        endMin.setText(all[4]);
        EditText doProj = (EditText)findViewById(R.id.projnum);
        doProj.setText(all[5]);
    }

    @Override
    protected void onDestroy() {
        // Stops the polling thread, so no message is posted to myHandler after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }
}
