/*
 * Lets the user view and edit up to eight timing schemes, each with up to eight phases, where a
 * phase is a phase time plus a set of sixteen lights: left, zx, right and man for each of east,
 * west, south and north. An edit passes through three layers: the on-screen light toggles in
 * LightOnOff, the text of the scheme and phase radio buttons, and the per-scheme tables
 * preProject, prePhasenum and preEnable. The query and send buttons only set flags in DBUnit. A
 * 100 ms timer polls DBUnit for a finished request and hands it to a Handler on the UI thread,
 * which parses a query reply into the tables and then allows sending. Sending is refused until one
 * query reply has been parsed, and the send frame is built from the tables, not from the toggles.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ProjectPhase extends AppCompatActivity {

    /**
     * Sixteen light images, four per approach. Each one switches between its ...g drawable when on
     * and its ...b drawable when off, and mirrors one LightOnOff flag.
     */
    private ImageView nleft,nzx,nright,nman;
    private ImageView wleft,wzx,wright,wman;
    private ImageView eleft,ezx,eright,eman;
    private ImageView sleft,szx,sright,sman;
    /**
     * Scheme buttons 1 to 8. Their text, such as 方案3 有效, is where the chosen scheme's number and
     * enable state live; setProjpara parses that text back.
     */
    private RadioButton mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8;
    /**
     * Phase buttons 1 to 8 of the scheme in view. Each text holds one phase as 相位N HH LL T, which
     * is two hex light bytes and a decimal time, and setPhasepara parses it.
     */
    private RadioButton mytSel1,mytSel2,mytSel3,mytSel4,mytSel5,mytSel6,mytSel7,mytSel8;
    /**
     * The button of the last checked scheme and of the last checked phase. The confirm buttons
     * write their new text into these, and skip the write while they are still null.
     */
    private RadioButton NowSel = null;
    private RadioButton NowtSel = null;
    /**
     * Field copy of the phase buttons in index order, so that setProjpara, which runs outside
     * onCreate, can fill them by number.
     */
    private RadioButton[] RadioButtonsT = new RadioButton[8];
    /**
     * Labels for the phase-count and scheme-count spinners. The selection listeners switch on
     * these labels, so position 0 means one visible button.
     */
    private String ArrayValue[] = {"1","2","3","4","5","6","7","8"};
    private String ProjArrayValue[] = {"1","2","3","4","5","6","7","8"};
    /**
     * The scheme and the phase picked in the radio groups, counted from 1. A value of 0 means
     * nothing has been picked yet, and both confirm buttons refuse to act on 0.
     */
    private int preSel = 0;
    private int pretSel = 0;
    /**
     * One 0/1 flag per light. Flags 0-3 are east left, zx, right and man; 4-7 are the same for
     * west; 8-11 for south; 12-15 for north. Flags 0-7 form the first phase byte and flags 8-15
     * the second, each starting from the top bit.
     */
    private byte[] LightOnOff = new byte[16];
    /**
     * MASK[j] selects bit j counted from the most significant end, so flag i*8+j maps to MASK[j]
     * in byte i. Example: LightOnOff[5] set gives 0x04 in the first byte.
     */
    private final int MASK[] = {0x80,0x40,0x20,0x10,0x08,0x04,0x02,0x01};
    /**
     * The complement of MASK within one byte, used to clear bit j. For example, NMASK[0] is 0x7F,
     * and 0x7F & 0x80 is 0.
     */
    private final int NMASK[] = {0x7F,0xBF,0xDF,0xEF,0xF7,0xFB,0xFD,0xFE};
    private String preString = null;
    private boolean ProjectReadSign = false;
    /**
     * Working copy of every scheme's phases, indexed [scheme-1][phase-1], each in the 相位N HH LL T
     * text form. The send path splits these strings, so they must keep four space-separated
     * fields: hex bytes at 1 and 2 and a decimal time at 3.
     */
    private String[][] preProject = {
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"},
            {"相位1 00 00 00","相位2 00 00 00","相位3 00 00 00","相位4 00 00 00","相位5 00 00 00","相位6 00 00 00","相位7 00 00 00","相位8 00 00 00"}};
    /**
     * Raw phase bytes from the last query reply, indexed [scheme-1][phase][k]. Entry k=0 is the
     * phase time and later entries are light codes; only scheme rows 0 to 7 are ever written.
     */
    int[][][] ProjectPhasePara = new int[24][16][16];       //相位数据表(方案序号，相位序号，相位数据字节)
    /**
     * Green-flash time, yellow time and phase count for each scheme from the last query reply, at
     * index scheme-1.
     */
    int[] ProjectGreenFlash = new int[24];
    int[] ProjectYellowTime = new int[24];
    int[] ProjectPhaseNum = new int[24];
    /**
     * Enabled flag per scheme. Only enabled schemes get a block in the send frame. Both the scheme
     * confirm and a query reply set it.
     */
    private boolean[] preEnable = new boolean[8];
    /**
     * Phase count per scheme: how many preProject entries are sent and shown for it. It starts at
     * 1, and the reply parser stores a value only after checking that it is at most 8.
     */
    private byte[] prePhasenum = {1,1,1,1,1,1,1,1};
    /**
     * Code sent for each set bit of the first phase byte, by bit position from the top. Example:
     * 0x80 (east left) sends 12 and 0x01 (west man) sends 13. The reply parser maps codes back to
     * bits with these same tables, so the two arrays must stay paired.
     */
    private byte[] PhaseBufH = {12,11,10,14,9,8,7,13};
    /**
     * The same for the second phase byte. Example: 0x80 (south left) sends 6 and 0x01 (north man)
     * sends 16.
     */
    private byte[] PhaseBufL = {6,5,4,15,3,2,1,16};
    /**
     * The phase-count spinner. It is kept in a field because setProjpara moves its selection.
     */
    Spinner phaseindex;

    //**************************添加定时器功能
    private Handler myHandler = null;
    /**
     * Runs on the timer's own thread. The task below never touches views; it only posts what=102
     * or what=103 to myHandler, which does the UI work.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // SetupFg and SetupType live in DBUnit, outside this screen. Each poll that finds the
            // flag set clears both values, even when the type is neither 102 nor 103, so such a
            // type is dropped without a message.
            if(DBUnit.SetupFg){
                if(DBUnit.SetupType == 102){
                    myHandler.sendEmptyMessage(102);
                }else if(DBUnit.SetupType == 103){
                    myHandler.sendEmptyMessage(103);
                }
                DBUnit.SetupFg = false;
                DBUnit.SetupType = 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_phase);

        //***************获得当前界面的名称
        TextView selroudname = (TextView) findViewById(R.id.name);
        selroudname.setText(DBUnit.preRoud);

        //*************初始化相位状态图形
        nleft = (ImageView)findViewById(R.id.north_left);
        nzx = (ImageView)findViewById(R.id.north_zx);
        nright = (ImageView)findViewById(R.id.north_right);
        nman = (ImageView)findViewById(R.id.north_man);
        wleft = (ImageView)findViewById(R.id.west_left);
        wzx = (ImageView)findViewById(R.id.west_zx);
        wright = (ImageView)findViewById(R.id.west_right);
        wman = (ImageView)findViewById(R.id.west_man);
        eleft = (ImageView)findViewById(R.id.east_left);
        ezx = (ImageView)findViewById(R.id.east_zx);
        eright = (ImageView)findViewById(R.id.east_right);
        eman = (ImageView)findViewById(R.id.east_man);
        sleft = (ImageView)findViewById(R.id.south_left);
        szx = (ImageView)findViewById(R.id.south_zx);
        sright = (ImageView)findViewById(R.id.south_right);
        sman = (ImageView)findViewById(R.id.south_man);


        //**************点击退出按钮事件处理**********
        Button btnesc=(Button)findViewById(R.id.exit);


        //***********初始化方案单选框
        mySel1 = (RadioButton)findViewById(R.id.projsel1);
        mySel2 = (RadioButton)findViewById(R.id.projsel2);
        mySel3 = (RadioButton)findViewById(R.id.projsel3);
        mySel4 = (RadioButton)findViewById(R.id.projsel4);
        mySel5 = (RadioButton)findViewById(R.id.projsel5);
        mySel6 = (RadioButton)findViewById(R.id.projsel6);
        mySel7 = (RadioButton)findViewById(R.id.projsel7);
        mySel8 = (RadioButton)findViewById(R.id.projsel8);
        // Local array of the scheme buttons, indexed scheme-1. The Handler captures it to rewrite
        // scheme texts after a query.
        final RadioButton[] RadioButtons = {mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8};

        //***********初始化相位单选框
        mytSel1 = (RadioButton)findViewById(R.id.phasesel1);
        mytSel2 = (RadioButton)findViewById(R.id.phasesel2);
        mytSel3 = (RadioButton)findViewById(R.id.phasesel3);
        mytSel4 = (RadioButton)findViewById(R.id.phasesel4);
        mytSel5 = (RadioButton)findViewById(R.id.phasesel5);
        mytSel6 = (RadioButton)findViewById(R.id.phasesel6);
        mytSel7 = (RadioButton)findViewById(R.id.phasesel7);
        mytSel8 = (RadioButton)findViewById(R.id.phasesel8);
        RadioButtonsT[0] = mytSel1;
        RadioButtonsT[1] = mytSel2;
        RadioButtonsT[2] = mytSel3;
        RadioButtonsT[3] = mytSel4;
        RadioButtonsT[4] = mytSel5;
        RadioButtonsT[5] = mytSel6;
        RadioButtonsT[6] = mytSel7;
        RadioButtonsT[7] = mytSel8;


        //***********初始化提示信息
        final TextView infor=(TextView)findViewById(R.id.infor);

        //***********获得下拉选择框（方案数、相位数）
        Spinner projectindex = (Spinner)findViewById(R.id.projectindex);
        phaseindex = (Spinner)findViewById(R.id.phaseindex);

        //***********************参数查询按钮************************
        Button readProject = (Button) findViewById(R.id.readproj);
        //***********************参数下发按钮************************
        Button senddProject = (Button) findViewById(R.id.sendproj);

        //********************读取方案参数按钮监听************
        readProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Query request: sets type 18 and raises SendSign and ParaExecuteFg. The reply
                // comes back later through the timer as what=102; here only the status text
                // changes.
                DBUnit.SendType = 18;
                DBUnit.SendSign = true;
                DBUnit.ParaExecuteFg = true;
                infor.setText("相位方案参数查询命令已下发！");
            }
        });

        //********************下发方案参数按钮监听************
        senddProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProjectReadSign becomes true only at the end of a parsed query reply. Until then
                // this branch only shows a notice, so the tables are filled with queried data
                // before any send.
                if(!ProjectReadSign){
                    Dialog alertDialog = new AlertDialog.Builder(ProjectPhase.this).
                            setTitle("提示信息").
                            setMessage("命令未执行！请您先读取现场参数，修改后再下发！").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).
                            create();
                    alertDialog.show();
                }else{
                    // A confirmed send writes one frame per enabled scheme back to back into
                    // DBUnit.SendPara, then stores the total byte count and raises the flags with
                    // type 19.
                    Dialog alertDialog = new AlertDialog.Builder(ProjectPhase.this).
                            setTitle("下发确认？").
                            setMessage("您确定要下发【方案相位设置】命令吗？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Nothing is sent unless both times are numbers.
                                    if(!((EditText) findViewById(R.id.greenspashtime)).getText().toString().matches("\\d+")
                                            || !((EditText) findViewById(R.id.yellowtime)).getText().toString().matches("\\d+")){
                                        infor.setText("绿闪或黄灯时间有误，请输入数字！");
                                        return;
                                    }

                                    int SendCount = 0;//发送数据缓存数据索引
                                    int ProjectNum= 0;//方案数
                                    Spinner spinner = (Spinner)findViewById(R.id.projectindex);
                                    // The scheme-count spinner sets how many schemes, counting
                                    // from scheme 1, are considered. An enabled scheme beyond that
                                    // count is not sent.
                                    ProjectNum = Integer.parseInt(spinner.getSelectedItem().toString(),10);
                                    for(int i=0;i<ProjectNum;i++){
                                        byte DataCount = 0;//方案信息数据计数
                                        // A disabled scheme adds no bytes at all; the next enabled
                                        // scheme follows directly.
                                        if(preEnable[i]){           //如果第i个方案有效
                                            // Layout of each scheme's frame: AB CD 01 01, a length
                                            // byte, then the scheme number, green-flash time,
                                            // yellow time and phase count. After those comes each
                                            // phase as AB, its time, one code per lit light, and
                                            // CD.
                                            DBUnit.SendPara[SendCount++] = 0xAB;    //帧头
                                            DBUnit.SendPara[SendCount++] = 0xCD;    //帧头
                                            DBUnit.SendPara[SendCount++] = 0x01;
                                            DBUnit.SendPara[SendCount++] = 0x01;
                                            int NowCount = SendCount;   //标识当前帧长度来自第几个索引，先占位，后面再写值
                                            DBUnit.SendPara[SendCount++] = 0x00;    //数据长度，以后在换
                                            // i counts from 0 here and goes out as a scheme number
                                            // from 1. DataCount counts every byte after the length
                                            // byte, starting with this one.
                                            DBUnit.SendPara[SendCount++] = i+1;     //方案索引
                                            DataCount++;
                                            EditText greenspashtime = (EditText) findViewById(R.id.greenspashtime);
                                            // Both are numbers, checked above. Every enabled
                                            // scheme gets these same two values from the edit
                                            // fields.
                                            int gTime = Integer.parseInt(greenspashtime.getText().toString(),10);   //绿闪时间
                                            DBUnit.SendPara[SendCount++] = gTime;
                                            DataCount++;
                                            EditText yellowtime = (EditText) findViewById(R.id.yellowtime);
                                            int yTime = Integer.parseInt(yellowtime.getText().toString(),10);       //黄灯时间
                                            DBUnit.SendPara[SendCount++] = yTime;
                                            DataCount++;
                                            // The count comes from prePhasenum, not from how many
                                            // phases were edited. Phases up to that count that
                                            // were never confirmed or queried go out with their
                                            // stored zero bytes and zero time.
                                            DBUnit.SendPara[SendCount++] = prePhasenum[i];  //发送相位个数
                                            DataCount++;
                                            for(int j=0;j<prePhasenum[i];j++) {
                                                DBUnit.SendPara[SendCount++] = 0xAB;  //相位帧头
                                                DataCount++;
                                                // The phase text splits into all[1] and all[2], the
                                                // hex light bytes, and all[3], the decimal time.
                                                String[] all = preProject[i][j].split(" ");
                                                int pTime = Integer.parseInt(all[3], 10);
                                                DBUnit.SendPara[SendCount++] = pTime;   //当前相位时间
                                                DataCount++;
                                                int phaseByte1 = Integer.parseInt(all[1], 16);
                                                int phaseByte2 = Integer.parseInt(all[2], 16);
                                                // Sends one code per set bit, from the top bit down,
                                                // so the order of lights in the frame depends on bit
                                                // position, not on click order. Example: a first
                                                // byte of 0x90 yields 12 then 14.
                                                for(int m=0;m<8;m++){
                                                    if((phaseByte1 & MASK[m]) > 0){
                                                        DBUnit.SendPara[SendCount++] = PhaseBufH[m];
                                                        DataCount++;
                                                    }
                                                }
                                                // The second byte uses PhaseBufL. Example: 0x44
                                                // (south zx and north zx) yields 5 then 2.
                                                for(int m=0;m<8;m++){
                                                    if((phaseByte2 & MASK[m]) > 0){
                                                        DBUnit.SendPara[SendCount++] = PhaseBufL[m];
                                                        DataCount++;
                                                    }
                                                }
                                                DBUnit.SendPara[SendCount++] = 0xCD; //相位帧尾
                                                DataCount++;
                                            }
                                            // Worked example: scheme 1 with one phase of time 30
                                            // and only east left lit. The bytes after the length
                                            // are 01, green, yellow, 01, AB, 30, 12, CD, so the
                                            // length written here is 8.
                                            DBUnit.SendPara[NowCount] = DataCount;
                                        }
                                    }
                                    // HdSendCount is the total byte count across all schemes. It
                                    // is 0 when no counted scheme is enabled, and the flags below
                                    // are raised in that case as well.
                                    DBUnit.HdSendCount = SendCount;
                                    DBUnit.SendType = 19;
                                    DBUnit.SendSign = true;
                                    DBUnit.ParaExecuteFg = true;
                                }
                            }).
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).
                            create();
                    alertDialog.show();
                }

            }
        });

        //*********方案索引号单选框
        RadioGroup projGroup = (RadioGroup) findViewById(R.id.proj_sel);
        // Picking a scheme first loads its state into the editor through setProjpara, and only
        // then records it in preSel and NowSel.
        projGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup p1, int p2) {
                switch (p2) {
                    case R.id.projsel1:
                        setProjpara(mySel1);
                        preSel = 1;
                        NowSel = mySel1;
                        break;
                    case R.id.projsel2:
                        setProjpara(mySel2);
                        preSel = 2;
                        NowSel = mySel2;
                        break;
                    case R.id.projsel3:
                        setProjpara(mySel3);
                        preSel = 3;
                        NowSel = mySel3;
                        break;
                    case R.id.projsel4:
                        setProjpara(mySel4);
                        preSel = 4;
                        NowSel = mySel4;
                        break;
                    case R.id.projsel5:
                        setProjpara(mySel5);
                        preSel = 5;
                        NowSel = mySel5;
                        break;
                    case R.id.projsel6:
                        setProjpara(mySel6);
                        preSel = 6;
                        NowSel = mySel6;
                        break;
                    case R.id.projsel7:
                        setProjpara(mySel7);
                        preSel = 7;
                        NowSel = mySel7;
                        break;
                    case R.id.projsel8:
                        setProjpara(mySel8);
                        preSel = 8;
                        NowSel = mySel8;
                        break;
                }
            }
        });

        //***********相位索引号单选框
        RadioGroup phaseGroup = (RadioGroup) findViewById(R.id.phase_sel);
        // Picking a phase loads its lights and time into the editor. The phase-confirm button
        // later writes them back to this same button and table slot.
        phaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup p1, int p2) {
                switch (p2) {
                    case R.id.phasesel1:
                        setPhasepara(mytSel1);
                        pretSel = 1;
                        NowtSel = mytSel1;
                        break;
                    case R.id.phasesel2:
                        setPhasepara(mytSel2);
                        pretSel = 2;
                        NowtSel = mytSel2;
                        break;
                    case R.id.phasesel3:
                        setPhasepara(mytSel3);
                        pretSel = 3;
                        NowtSel = mytSel3;
                        break;
                    case R.id.phasesel4:
                        setPhasepara(mytSel4);
                        pretSel = 4;
                        NowtSel = mytSel4;
                        break;
                    case R.id.phasesel5:
                        setPhasepara(mytSel5);
                        pretSel = 5;
                        NowtSel = mytSel5;
                        break;
                    case R.id.phasesel6:
                        setPhasepara(mytSel6);
                        pretSel = 6;
                        NowtSel = mytSel6;
                        break;
                    case R.id.phasesel7:
                        setPhasepara(mytSel7);
                        pretSel = 7;
                        NowtSel = mytSel7;
                        break;
                    case R.id.phasesel8:
                        setPhasepara(mytSel8);
                        pretSel = 8;
                        NowtSel = mytSel8;
                        break;
                }
            }
        });

        //************************相位ON/OFF事件***************
        //east
        eleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each light switches its LightOnOff flag between 0 and 1 and swaps its drawable.
                // Nothing is stored in the phase until the phase confirm builds the bytes from
                // these flags.
                if(LightOnOff[0] == 0){
                    LightOnOff[0] = 1;
                    eleft.setImageDrawable(getResources().getDrawable(R.drawable.upg));
                }else{
                    LightOnOff[0] = 0;
                    eleft.setImageDrawable(getResources().getDrawable(R.drawable.upb));
                }
            }
        });
        ezx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[1] == 0){
                    LightOnOff[1] = 1;
                    ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
                }else{
                    LightOnOff[1] = 0;
                    ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
                }
            }
        });
        eright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[2] == 0){
                    LightOnOff[2] = 1;
                    eright.setImageDrawable(getResources().getDrawable(R.drawable.downg));
                }else{
                    LightOnOff[2] = 0;
                    eright.setImageDrawable(getResources().getDrawable(R.drawable.downb));
                }
            }
        });
        eman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[3] == 0){
                    LightOnOff[3] = 1;
                    eman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else{
                    LightOnOff[3] = 0;
                    eman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        //south
        sleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // South flags use indexes 8 to 11, which are the top half of the second phase
                // byte.
                if(LightOnOff[8] == 0){
                    LightOnOff[8] = 1;
                    sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
                }else{
                    LightOnOff[8] = 0;
                    sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
                }
            }
        });
        szx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[9] == 0){
                    LightOnOff[9] = 1;
                    szx.setImageDrawable(getResources().getDrawable(R.drawable.downg));
                }else{
                    LightOnOff[9] = 0;
                    szx.setImageDrawable(getResources().getDrawable(R.drawable.downb));
                }
            }
        });
        sright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[10] == 0){
                    LightOnOff[10] = 1;
                    sright.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
                }else{
                    LightOnOff[10] = 0;
                    sright.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
                }
            }
        });
        sman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[11] == 0){
                    LightOnOff[11] = 1;
                    sman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else{
                    LightOnOff[11] = 0;
                    sman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        //west
        wleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // West flags use indexes 4 to 7, which are the low half of the first phase byte.
                if(LightOnOff[4] == 0){
                    LightOnOff[4] = 1;
                    wleft.setImageDrawable(getResources().getDrawable(R.drawable.downg));
                }else{
                    LightOnOff[4] = 0;
                    wleft.setImageDrawable(getResources().getDrawable(R.drawable.downb));
                }
            }
        });
        wzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[5] == 0){
                    LightOnOff[5] = 1;
                    wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
                }else{
                    LightOnOff[5] = 0;
                    wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
                }
            }
        });
        wright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[6] == 0){
                    LightOnOff[6] = 1;
                    wright.setImageDrawable(getResources().getDrawable(R.drawable.upg));
                }else{
                    LightOnOff[6] = 0;
                    wright.setImageDrawable(getResources().getDrawable(R.drawable.upb));
                }
            }
        });
        wman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[7] == 0){
                    LightOnOff[7] = 1;
                    wman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else{
                    LightOnOff[7] = 0;
                    wman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        //north
        nleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // North flags use indexes 12 to 15, which are the low half of the second phase
                // byte.
                if(LightOnOff[12] == 0){
                    LightOnOff[12] = 1;
                    nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
                }else{
                    LightOnOff[12] = 0;
                    nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
                }
            }
        });
        nzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[13] == 0){
                    LightOnOff[13] = 1;
                    nzx.setImageDrawable(getResources().getDrawable(R.drawable.upg));
                }else{
                    LightOnOff[13] = 0;
                    nzx.setImageDrawable(getResources().getDrawable(R.drawable.upb));
                }
            }
        });
        nright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[14] == 0){
                    LightOnOff[14] = 1;
                    nright.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
                }else{
                    LightOnOff[14] = 0;
                    nright.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
                }
            }
        });
        nman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LightOnOff[15] == 0){
                    LightOnOff[15] = 1;
                    nman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else{
                    LightOnOff[15] = 0;
                    nman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });

        //*************************点击退出命令按钮*******************
        btnesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen leads to onDestroy, which stops the polling timer.
                finish();
            }
        });

        // 最后在这里初始化Spinner的内容
        this.InitSpinner1();
        // Both spinners are set up after the radio-button fields are assigned, because their
        // listeners show and hide those buttons.
        this.InitSpinner2();

        //*****************确认方案设置按钮监听************************
        final Button projCon = (Button) findViewById(R.id.projOK);

        //*****************确认相位设置按钮监听************************
        final Button phaseCon = (Button) findViewById(R.id.phaseOK);

        //********************方案设置确认按钮事件处理**********
        projCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preSel == 0) {
                    Dialog alertDialog = new AlertDialog.Builder(ProjectPhase.this).
                            setTitle("提示信息").
                            setMessage("请选择方案号后再确认！").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).
                            create();
                    alertDialog.show();
                    return;
                }else {
                    // Scheme confirm: writes 方案N 有效 or 方案N 无效 into the chosen button and the
                    // matching preEnable entry. setProjpara later reads that text back, so the
                    // enable word must match its check.
                    CheckBox projEn = (CheckBox) findViewById(R.id.projen);
                    String str = "方案";
                    // toHexString gives the same digits as decimal for 1 to 8, which matters
                    // because setProjpara parses this number as decimal.
                    str = str + Integer.toHexString(preSel);
                    str = str + " ";
                    if(projEn.isChecked()){
                        str = str + "有效";
                        preEnable[preSel-1] = true;
                    }else{
                        str = str + "无效";
                        preEnable[preSel-1] = false;
                    }
                    if(NowSel != null) {
                        NowSel.setText(str);
                    }
                }
            }
        });

        //********************相位设置确认按钮事件处理**********
        phaseCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a scheme and a phase must be picked, since the result is stored at
                // preProject[preSel-1][pretSel-1].
                if(preSel == 0 || pretSel == 0) {
                    Dialog alertDialog = new AlertDialog.Builder(ProjectPhase.this).
                            setTitle("提示信息").
                            setMessage("请选择方案号和相位，修改参数后再确认！").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).
                            create();
                    alertDialog.show();
                    return;
                }else {
                    //按照字节组合相位灯状态
                    int[] phaseByte = new int[2];
                    // Packs the sixteen flags into two bytes. Example: flags 0, 3 and 9 on give
                    // 0x90 and 0x40.
                    for(int i=0;i<2;i++){
                        for(int j=0;j<8;j++){
                            if(LightOnOff[i*8+j] == 1){
                                phaseByte[i] |= MASK[j];
                            }else{
                                phaseByte[i] &= NMASK[j];
                            }
                        }
                    }
                    String str = "相位";
                    str = str + Integer.toHexString(pretSel);
                    str = str + " ";
                    // int2HexStr pads to two uppercase digits: 0x90 becomes 90 and 0x04 becomes
                    // 04.
                    str = str + int2HexStr(phaseByte[0]);
                    str = str + " ";
                    str = str + int2HexStr(phaseByte[1]);
                    str = str + " ";
                    EditText phaseTime = (EditText) findViewById(R.id.phasetime);
                    // The send parses the time, so it must be a number.
                    if(!phaseTime.getText().toString().matches("\\d+")){
                        infor.setText("相位时间有误，请输入数字！");
                        return;
                    }
                    str = str + phaseTime.getText().toString();
                    if(NowtSel != null){
                        NowtSel.setText(str);
                        // The button and the table get the same string, so the send path and
                        // setProjpara see exactly what is shown.
                        preProject[preSel-1][pretSel-1] = str;
                        Spinner phaseNum = (Spinner)findViewById(R.id.phaseindex);
                        // The phase count saved for the scheme is whatever the phase spinner shows
                        // at this confirm. The scheme confirm does not change it.
                        byte pNum = Byte.parseByte(phaseNum.getSelectedItem().toString(),10);
                        prePhasenum[preSel-1] = pNum;
                    }
                }
            }
        });

        //*******************************定时器通信************************
        myHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                // The Handler was built on the UI thread in onCreate, so this runs there and may
                // update views.
                switch(msg.what){
                    case 102:         //显示查询到的参数
                        // This status text is set before the checks below. Any early return leaves
                        // ProjectReadSign and ParaExecuteFg unchanged.
                        infor.setText("方案相位查询成功！");
                        if(DBUnit.NowLength == 0){
                            return;
                        }
                        if(DBUnit.NowAddr == 0){
                            return;
                        }
                        // The reply needs at least 5 bytes, and NowLength-2 must fit in RecPara,
                        // because the payload runs from RecPara[3] to RecPara[NowLength-3].
                        if(DBUnit.NowLength < 5 || DBUnit.NowLength - 2 > DBUnit.RecPara.length){
                            return;
                        }
                        // RecPara[0] is the number of scheme blocks to parse. A value of zero
                        // leaves the screen unchanged.
                        int nowProjectNum = DBUnit.RecPara[0];
                        if(nowProjectNum == 0){
                            return;
                        }
                        // The payload without its first three and last two bytes. Example:
                        // NowLength 40 gives 35 bytes, RecPara[3] to RecPara[37].
                        int[] TempData = new int[DBUnit.NowLength-5];
                        int[][] ProjectBuf = new int[24][200];
                        int myPhaseIndex = 0;
                        int myPhaseIndexCount = 0;
                        for(int i=3;i<(DBUnit.NowLength-2);i++){
                            TempData[i-3] = DBUnit.RecPara[i];
                        }
                        // Splits the payload into scheme blocks. Each BB BB AA AA run starts the
                        // next block, and every other AA or BB byte is dropped, so those two
                        // values never appear as data.
                        for(int i=0;i<(DBUnit.NowLength-5);i++){
                            // Only the first byte of the separator is skipped here. The following
                            // BB, AA and AA are then dropped by the rule below.
                            if(i + 3 < TempData.length && TempData[i] == 0xBB && TempData[i+1] == 0xBB && TempData[i+2] == 0xAA && TempData[i+3] == 0xAA){
                                myPhaseIndex++;     //后面的数据属于下一个方案
                                myPhaseIndexCount = 0;
                                continue;
                            }
                            if(TempData[i] == 0xAA || TempData[i] == 0xBB){
                                continue;
                            }
                            // Blocks past the 24th, or bytes past 200 within a block, are
                            // discarded instead of being written out of range.
                            if(myPhaseIndex >= ProjectBuf.length || myPhaseIndexCount >= ProjectBuf[myPhaseIndex].length){
                                continue;
                            }
                            ProjectBuf[myPhaseIndex][myPhaseIndexCount++] = TempData[i];
                        }//将前一次参数拆分为方案i的所有参数（除去帧头和帧尾）
                        // Limits the number of blocks parsed to the 24 rows of ProjectBuf.
                        if(nowProjectNum > ProjectBuf.length){
                            nowProjectNum = ProjectBuf.length;
                        }
                        int[] LengthOfProject = new int[24];
                        int[][] tempbyte = new int[24][100];
                        // Copies each block from offset 5 into tempbyte and stops at the first 0,
                        // whether that is a data 0 or the unfilled zero tail. Offsets 0 to 3 are
                        // header fields read below; offset 4 is not read.
                        for(int i=0;i<nowProjectNum;i++){
                            for(int p=5;p<200;p++){
                                if(ProjectBuf[i][p] == 0 || p-5 >= tempbyte[i].length){
                                    // The length is one less than the number of bytes copied, so
                                    // the p+1 look-ahead below stays within copied bytes. Example:
                                    // offsets 5 to 12 nonzero and 13 zero copy 8 bytes and give
                                    // length 7. A 0 at offset 5 gives -1, and then no phases are
                                    // parsed.
                                    LengthOfProject[i] = p-6;
                                    break;      //跳出该方案索引循环
                                }
                                tempbyte[i][p-5] = ProjectBuf[i][p];
                            }
                        }
                        // MaxProj is the highest scheme number found in any block. That many
                        // scheme buttons are shown and reset below.
                        int MaxProj = ProjectBuf[0][0];
                        for(int i=1;i<nowProjectNum;i++){
                            if(MaxProj < ProjectBuf[i][0]){
                                MaxProj = ProjectBuf[i][0];
                            }
                        }
                        // A highest scheme number outside 1 to 8 aborts the whole reply.
                        if(MaxProj < 1 || MaxProj > RadioButtons.length){
                            return;
                        }
                        //设置方案下拉框显示
                        projectindex.setSelection(MaxProj-1);
                        //初始化所有方案显示
                        for(int i=0;i<MaxProj;i++){
                            // Marks every scheme up to MaxProj invalid first. Only schemes present
                            // in the reply are set valid again, so a scheme number the reply omits
                            // stays invalid.
                            RadioButtons[i].setText("方案" + Integer.toString(i+1) + " 无效");
                            preEnable[i] = false;
                        }
                        //开始设计每个方案的内容，从中获取方案的信息
                        for(int i=0;i<nowProjectNum;i++){
                            // phaseCount[k] will hold how many bytes phase k received: its time
                            // plus its codes.
                            int phaseCount[] = new int[16];
                            myPhaseIndex = 0;
                            myPhaseIndexCount = 0;
                            // Block order in the reply need not match scheme numbers. The number
                            // at offset 0 picks the button and the table row.
                            int NowProjectIndex = ProjectBuf[i][0];
                            // A block with a bad scheme number, or with more phases than the 8
                            // table slots, is skipped without stopping the other blocks.
                            if(NowProjectIndex < 1 || NowProjectIndex > RadioButtons.length
                                    || ProjectBuf[i][3] < 0 || ProjectBuf[i][3] > preProject[NowProjectIndex-1].length){
                                continue;
                            }
                            RadioButtons[NowProjectIndex-1].setText("方案" + Integer.toString(NowProjectIndex) + " 有效");
                            preEnable[NowProjectIndex-1] = true;
                            // Header layout of a block: offset 0 is the scheme number, 1 the
                            // green-flash time, 2 the yellow time and 3 the phase count.
                            int NowGreenFlash = ProjectBuf[i][1];
                            ProjectGreenFlash[NowProjectIndex-1] = NowGreenFlash;
                            int NowYellowTime = ProjectBuf[i][2];
                            ProjectYellowTime[NowProjectIndex-1] = NowYellowTime;
                            int NowPhaseNum = ProjectBuf[i][3];
                            ProjectPhaseNum[NowProjectIndex-1] = NowPhaseNum;
                            // prePhasenum takes the reply's count, so a later send and setProjpara
                            // use it.
                            prePhasenum[NowProjectIndex-1] = (byte) NowPhaseNum;
                            //依据相位索引将每个方案的相位数据进行拆分和赋值
                            for(int p=0;p<LengthOfProject[i];p++){
                                // CD followed by AB ends one phase and starts the next. Any other
                                // AB or CD byte is framing and is dropped, so 0xAB and 0xCD are
                                // never kept as data.
                                if(tempbyte[i][p] == 0xCD && tempbyte[i][p+1] == 0xAB){//相位帧尾后接帧头，换下一个相位
                                    myPhaseIndex++;
                                    myPhaseIndexCount = 0;
                                    continue;
                                }
                                if(tempbyte[i][p] == 0xAB || tempbyte[i][p] == 0xCD){   //去掉相位帧头帧尾
                                    continue;
                                }
                                // Bytes beyond 16 phases, or beyond 16 bytes in one phase, are
                                // discarded.
                                if(myPhaseIndex >= phaseCount.length
                                        || myPhaseIndexCount >= ProjectPhasePara[NowProjectIndex-1][myPhaseIndex].length){
                                    continue;
                                }
                                ProjectPhasePara[NowProjectIndex-1][myPhaseIndex][myPhaseIndexCount++] = tempbyte[i][p];
                                phaseCount[myPhaseIndex] = myPhaseIndexCount; //每个相位的数据总数
                            }
                            //根据相位参数显示到相位界面
                            for(int m=0;m<(NowPhaseNum);m++){
                                // Rebuilds the two light bytes by matching each code against
                                // PhaseBufH and PhaseBufL. Example: phase bytes 30, 12, 6 give
                                // time 30, ByteH 0x80 and ByteL 0x80.
                                int ByteH = 0;
                                int ByteL = 0;
                                // Entry 0 is the phase time, so codes start at 1. A code found in
                                // neither table sets no bit.
                                for(int n=1; n<(phaseCount[m]);n++) {//跳过第0字节的相位时间
                                    for (int xxp = 0; xxp < 8; xxp++) {
                                        if (ProjectPhasePara[NowProjectIndex-1][m][n] == PhaseBufH[xxp]) {
                                            ByteH |= MASK[xxp];
                                        } else if (ProjectPhasePara[NowProjectIndex-1][m][n] == PhaseBufL[xxp]) {
                                            ByteL |= MASK[xxp];
                                        }
                                    }
                                }
                                // toHexString gives lower case without padding, such as 0 or 8a.
                                // The radix-16 parse in setPhasepara and in the send path accepts
                                // both forms.
                                preProject[NowProjectIndex-1][m] = "相位" + Integer.toString(m+1) + " " + Integer.toHexString(ByteH) + " " + Integer.toHexString(ByteL)
                                        + " " + Integer.toString(ProjectPhasePara[NowProjectIndex-1][m][0]);
                            }
                        }
                        // Clears the busy flag and sets ProjectReadSign, which allows the send
                        // confirmation.
                        DBUnit.ParaExecuteFg = false;
                        ProjectReadSign = true;
                        break;
                    case 103:         //提醒方案相位修改成功
                        // Reply 103 only confirms a send; no data is read back from it.
                        infor.setText("方案相位设置成功！");
                        DBUnit.ParaExecuteFg = false;
                        break;
                }
            }
        };
        // Scheduled last, so myHandler is already assigned when the first poll runs after 100 ms.
        timer.schedule(timerTask,100,100);
    }

    /**
     * Converts decimal text to two uppercase hex digits through a byte. Example: 12 gives 0C, and
     * inputs from 0 to 127 give 00 to 7F.
     */
    private String str2HexStr(String str) {
        byte num = (byte)Integer.parseInt(str,10);
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        int bit;
        bit = num / 16;
        sb.append(chars[bit]);
        bit = num % 16;
        sb.append(chars[bit]);
        return sb.toString().trim();
    }

    /**
     * Builds two uppercase hex digits from num/16 and num%16, for values 0 to 255. Example: 171
     * gives AB and 4 gives 04.
     */
    private String int2HexStr(int num) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        int bit;
        bit = num / 16;
        sb.append(chars[bit]);
        bit = num % 16;
        sb.append(chars[bit]);
        return sb.toString().trim();
    }

    /**
     * Loads one phase text 相位N HH LL T into the editor: it sets each light's flag and drawable
     * from its bit and puts the time in the phase-time field. A confirm with no clicks in between
     * therefore writes the same phase back.
     */
    private void setPhasepara(RadioButton mySel1) {
        String[] all = mySel1.getText().toString().split(" ");

        int phaseByte1 = Integer.parseInt(all[1],16);
        int phaseByte2 = Integer.parseInt(all[2],16);

        // First byte: bits 0x80 to 0x10 are east, and bits 0x08 to 0x01 are west.
        if((MASK[0] & phaseByte1) > 0){
            //east
            eleft.setImageDrawable(getResources().getDrawable(R.drawable.upg));
            LightOnOff[0] = 1;
        }else{
            eleft.setImageDrawable(getResources().getDrawable(R.drawable.upb));
            LightOnOff[0] = 0;
        }
        if((MASK[1] & phaseByte1) > 0){
            ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
            LightOnOff[1] = 1;
        }else{
            ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
            LightOnOff[1] = 0;
        }
        if((MASK[2] & phaseByte1) > 0){
            eright.setImageDrawable(getResources().getDrawable(R.drawable.downg));
            LightOnOff[2] = 1;
        }else{
            eright.setImageDrawable(getResources().getDrawable(R.drawable.downb));
            LightOnOff[2] = 0;
        }
        if((MASK[3] & phaseByte1) > 0){
            eman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[3] = 1;
        }else{
            eman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[3] = 0;
        }
        //south
        if((MASK[0] & phaseByte2) > 0){
            // Second byte: bits 0x80 to 0x10 are south, and bits 0x08 to 0x01 are north.
            sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
            LightOnOff[8] = 1;
        }else{
            sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
            LightOnOff[8] = 0;
        }
        if((MASK[1] & phaseByte2) > 0){
            szx.setImageDrawable(getResources().getDrawable(R.drawable.downg));
            LightOnOff[9] = 1;
        }else{
            szx.setImageDrawable(getResources().getDrawable(R.drawable.downb));
            LightOnOff[9] = 0;
        }
        if((MASK[2] & phaseByte2) > 0){
            sright.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
            LightOnOff[10] = 1;
        }else{
            sright.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
            LightOnOff[10] = 0;
        }
        if((MASK[3] & phaseByte2) > 0){
            sman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[11] = 1;
        }else{
            sman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[11] = 0;
        }
        //west
        if((MASK[4] & phaseByte1) > 0){
            wleft.setImageDrawable(getResources().getDrawable(R.drawable.downg));
            LightOnOff[4] = 1;
        }else{
            wleft.setImageDrawable(getResources().getDrawable(R.drawable.downb));
            LightOnOff[4] = 0;
        }
        if((MASK[5] & phaseByte1) > 0){
            wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
            LightOnOff[5] = 1;
        }else{
            wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
            LightOnOff[5] = 0;
        }
        if((MASK[6] & phaseByte1) > 0){
            wright.setImageDrawable(getResources().getDrawable(R.drawable.upg));
            LightOnOff[6] = 1;
        }else{
            wright.setImageDrawable(getResources().getDrawable(R.drawable.upb));
            LightOnOff[6] = 0;
        }
        if((MASK[7] & phaseByte1) > 0){
            wman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[7] = 1;
        }else{
            wman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[7] = 0;
        }
        //north
        if((MASK[4] & phaseByte2) > 0){
            nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
            LightOnOff[12] = 1;
        }else{
            nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
            LightOnOff[12] = 0;
        }
        if((MASK[5] & phaseByte2) > 0){
            nzx.setImageDrawable(getResources().getDrawable(R.drawable.upg));
            LightOnOff[13] = 1;
        }else{
            nzx.setImageDrawable(getResources().getDrawable(R.drawable.upb));
            LightOnOff[13] = 0;
        }
        if((MASK[6] & phaseByte2) > 0){
            nright.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
            LightOnOff[14] = 1;
        }else{
            nright.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
            LightOnOff[14] = 0;
        }
        if((MASK[7] & phaseByte2) > 0){
            nman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[15] = 1;
        }else{
            nman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[15] = 0;
        }
        EditText phaseTime = (EditText) findViewById(R.id.phasetime);
        // The time goes through Integer.parseInt, so leading zeros in the stored text do not
        // appear in the field.
        int tim = Integer.parseInt(all[3], 10);
        phaseTime.setText(String.valueOf(tim));
    }

    /**
     * Loads a scheme button text 方案N 有效 or 方案N 无效 into the editor: the scheme number label, the
     * enable box, the phase spinner, and the texts of the scheme's first prePhasenum phase
     * buttons.
     */
    private void setProjpara(RadioButton mySel1) {
        String[] all = mySel1.getText().toString().split(" ");

        // N must be decimal digits once the prefix is removed, and it must be 1 to 8 to index
        // prePhasenum.
        String newStr = all[0].replace("方案","");
        int Project = Integer.parseInt(newStr);

        TextView projNum = (TextView) findViewById(R.id.projnum);
        CheckBox projEnable = (CheckBox) findViewById(R.id.projen);
        projNum.setText(newStr);
        preString = all[1];
        if("有效".equals(all[1])){
            projEnable.setChecked(true);
        }else{
            projEnable.setChecked(false);
        }

        // The count that is sent: set by a query result or by the phase confirm, 1 before either.
        int num = prePhasenum[Project-1];
        // Moving the spinner to num-1 changes the visible phase buttons through MySelectedListener
        // when the position changes. Buttons past num keep their old text while hidden.
        phaseindex.setSelection(num-1);
        for(int i=0;i<num;i++){
            RadioButtonsT[i].setText(preProject[Project-1][i]);
        }

    }

    /**
     * The phase-count spinner over 1 to 8. Its listener shows that many phase buttons.
     */
    private void InitSpinner1()
    {
        //******使用上面数组中的值来定义一个ArrayAdapter
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(ProjectPhase.this,
                R.layout.item_select, ArrayValue);
        myAdapter.setDropDownViewResource(R.layout.item_dropdown);
 //*****将适配器添加到Spinner中去
        Spinner sp = (Spinner) findViewById(R.id.phaseindex);
        sp.setPrompt("请选择相位号");
        sp.setAdapter(myAdapter);
        sp.setOnItemSelectedListener(new MySelectedListener());
    }

    //初始化方案号下拉框
    private void InitSpinner2(){
        // The scheme-count spinner over 1 to 8. The send loop reads its selection as the number of
        // schemes to consider.
        ArrayAdapter<String> projAdapter = new ArrayAdapter<String>(ProjectPhase.this,
                R.layout.item_select, ProjArrayValue);
        projAdapter.setDropDownViewResource(R.layout.item_dropdown);
        Spinner proSp = (Spinner) findViewById(R.id.projectindex);
        proSp.setPrompt("请选择方案号");
        proSp.setAdapter(projAdapter);
        proSp.setOnItemSelectedListener(new ProjSelectedListener());
    }

//相位项选择监听器类
    class MySelectedListener implements Spinner.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id)
        {
            // Shows the first N phase buttons and hides the rest with GONE, so hidden buttons take
            // no space. Example: label 3 leaves buttons 1 to 3 visible.
            switch (ArrayValue[position]){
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
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }

    //方案项选择监听器类
    class ProjSelectedListener implements Spinner.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id)
        {
            // The same pattern for the scheme buttons. A query reply moves this spinner to the
            // highest scheme number found.
            switch (ProjArrayValue[position]){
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
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the 100 ms poll. Without it, the timer thread would keep running and could post to
        // the Handler after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }
}
