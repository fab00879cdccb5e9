/*
 * Lets the user read, edit and send a signal controller's phase scheme: which of 24 signal lights
 * are on in each of up to eight phases, plus a phase time, a green flash time and a yellow time.
 * The query and set commands are both posted by writing the shared DBUnit fields (SendPara,
 * SendType, SendSign, ParaExecuteFg). A timer polls DBUnit.SetupFg every 100 ms and forwards each
 * reply to a main-thread Handler, which fills the form from DBUnit.RecPara. Each phase lives as
 * text on one of eight radio buttons in the form "index b1 b2 b3 b4 time", in hex, where each of
 * the four bytes packs the six lights of one approach. Checking a row unpacks that text into the
 * LightOnOff array and the images, tapping an image toggles one entry, and the confirm button
 * packs the entries back into the checked row's text. Sending is refused until a query reply has
 * been applied, and it builds SendPara from the row texts.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PhprojectPhase extends AppCompatActivity {
    /**
     * One entry per light image, 1 when set and 0 when cleared. Indices 0-5 are the east images,
     * 6-11 south, 12-17 west and 18-23 north, and each group runs in the order left, zx, right,
     * bike, man, erci. Entry k belongs to packed byte k / 6 under mask MASK[k % 6], so entry 9
     * (south bike) is bit 0x04 of the second byte.
     */
    private byte LightOnOff[] = new byte[24];
    /**
     * Bit used for the j-th light of a group. The six lights take bits 5 down to 0 of a byte, so
     * bytes packed by the confirm button never go above 0x3F.
     */
    private final int MASK[] = {0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
    /**
     * Each entry is the one-byte complement of the MASK entry at the same index, e.g. 0xDF is 0xFF
     * with bit 0x20 cleared, so ANDing with it clears just that light's bit.
     */
    private final int NMASK[] = {0xDF, 0xEF, 0xF7, 0xFB, 0xFD, 0xFE};

    ImageView nleft;
    ImageView nzx;
    ImageView nright;
    ImageView nbike;
    ImageView nman;
    ImageView nerci;
    ImageView wleft;
    ImageView wzx;
    ImageView wright;
    ImageView wbike;
    ImageView wman;
    ImageView werci;
    ImageView eleft;
    ImageView ezx;
    ImageView eright;
    ImageView ebike;
    ImageView eman;
    ImageView eerci;
    ImageView sleft;
    ImageView szx;
    ImageView sright;
    ImageView sbike;
    ImageView sman;
    ImageView serci;

    /**
     * The eight phase rows. Each row's text is the record of one phase, and the layout of that
     * text is described at setPara.
     */
    RadioButton mySel1;
    RadioButton mySel2;
    RadioButton mySel3;
    RadioButton mySel4;
    RadioButton mySel5;
    RadioButton mySel6;
    RadioButton mySel7;
    RadioButton mySel8;

    /**
     * Assigned in onCreate on the main thread. The timer task posts to it, so it must be set
     * before the timer is scheduled.
     */
    private Handler myHandler = null;

    /**
     * The row most recently checked, into which the confirm button writes the rebuilt record. It
     * is null until a row is checked and is always set in the same step as preSel.
     */
    RadioButton NowSel = null;

    /**
     * Runs timerTask on its own background thread; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // SetupFg is raised elsewhere when a reply has arrived, with SetupType 3 for a query
            // reply and 4 for a set reply. Views cannot be touched from this timer thread, so the
            // task only posts the code and the handler does the UI work.
            if (DBUnit.SetupFg) {
                if (DBUnit.SetupType == 3) myHandler.sendEmptyMessage(3); //查询结果
                else if(DBUnit.SetupType == 4) myHandler.sendEmptyMessage(4); //设置结果
                // Both fields are cleared after posting so each reply is forwarded only once. A
                // SetupType other than 3 or 4 posts nothing but still clears the flag.
                DBUnit.SetupFg = false;
                DBUnit.SetupType = 0;
            }
        }
    };

    /**
     * Number 1-8 of the checked row, or 0 until the user checks one. The confirm button refuses to
     * run while it is 0, and it writes this value as the record's first field.
     */
    private int preSel = 0;
    /**
     * Becomes true only when a query reply (message 3) has been applied and never goes back to
     * false. While it is false, the send button shows a notice and sends nothing.
     */
    private boolean PhprojectReadSign = false;
    /**
     * Choices for the phase-count spinner. MySelectedListener switches on these strings, and the
     * send handler parses the selected one as the number of phases.
     */
    private String[] ArrayValue= { "1","2","3","4","5","6","7","8" };
    /**
     * Choices for the scheme-number spinner. The selected string is sent as SendPara[0], and a
     * query reply selects position RecPara[0] - 1, so the reply's scheme number must lie in 1..16.
     */
    private String[] ProjArrayValue= { "1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is created only after every listener is wired, and the timer is scheduled as
        // the very last step so its task never posts to a null handler.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phproject_phase);
        Button btnesc = findViewById(R.id.exit);
        TextView selroudname = findViewById(R.id.name);
        // Read once at creation; a later change to DBUnit.preRoud is not shown here.
        selroudname.setText(DBUnit.preRoud);

        //实例化信号灯
        nleft = findViewById(R.id.north_left);
        nzx = findViewById(R.id.north_zx);
        nright = findViewById(R.id.north_right);
        nbike = findViewById(R.id.north_fj);
        nman = findViewById(R.id.north_man);
        nerci = findViewById(R.id.north_erci);
        wleft = findViewById(R.id.west_left);
        wzx = findViewById(R.id.west_zx);
        wright = findViewById(R.id.west_right);
        wbike = findViewById(R.id.west_fj);
        wman = findViewById(R.id.west_man);
        werci = findViewById(R.id.west_erci);
        eleft = findViewById(R.id.east_left);
        ezx = findViewById(R.id.east_zx);
        eright = findViewById(R.id.east_right);
        ebike = findViewById(R.id.east_fj);
        eman = findViewById(R.id.east_man);
        eerci = findViewById(R.id.east_erci);
        sleft = findViewById(R.id.south_left);
        szx = findViewById(R.id.south_zx);
        sright = findViewById(R.id.south_right);
        sbike = findViewById(R.id.south_fj);
        sman = findViewById(R.id.south_man);
        serci = findViewById(R.id.south_erci);

        mySel1 = findViewById(R.id.chksel1);
        mySel2 = findViewById(R.id.chksel2);
        mySel3 = findViewById(R.id.chksel3);
        mySel4 = findViewById(R.id.chksel4);
        mySel5 = findViewById(R.id.chksel5);
        mySel6 = findViewById(R.id.chksel6);
        mySel7 = findViewById(R.id.chksel7);
        mySel8 = findViewById(R.id.chksel8);

        Button phaseConfig = findViewById(R.id.phaseOK);
        Button readProject = findViewById(R.id.readproj);
        Button senddProject = findViewById(R.id.sendproj);
        final Spinner projIndex = findViewById(R.id.projectindex);
        final Spinner phaseIndex = findViewById(R.id.phaseindex);
        final TextView infor = findViewById(R.id.infor);
        final EditText greenspashtime = findViewById(R.id.greenspashtime);
        final EditText yellowtime = findViewById(R.id.yellowtime);
        final EditText phasetime = findViewById(R.id.phasetime);
        // Position i holds row i + 1, so the query reply can fill rows by index. The array has
        // only eight entries, so a reply's phase count must not exceed 8.
        final RadioButton[] RadioButtons = { mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8};

        readProject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spinner text is always one of the decimal strings "1".."16", so this parse
                // cannot fail. A query writes only SendPara[0]; the other slots keep whatever an
                // earlier send left in them.
                int pNum = Integer.parseInt(projIndex.getSelectedItem().toString(), 10);
                DBUnit.SendPara[0] = pNum;
                DBUnit.SendType = 1; //指定查询代码
                DBUnit.SendSign = true;    //启动下发
                DBUnit.ParaExecuteFg = true;  //设置标志，阻止操作
                // The reply comes back later as message 3, which fills the form and unlocks
                // sending.
                infor.setText("相位方案参数查询命令已下发！");
            }
        });

        senddProject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A send is allowed only after a query reply has filled the rows from the
                // controller in this screen.
                if (PhprojectReadSign == false) {
                    Dialog dialog = new AlertDialog.Builder(PhprojectPhase.this)
                            .setTitle("提示信息")
                            .setMessage("命令未执行！请您先读取现场参数，修改后再下发！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                    return;
                }

                // The send itself runs only from this dialog's confirm button. Cancel just closes
                // the dialog and leaves DBUnit untouched.
                Dialog dialog = new AlertDialog.Builder(PhprojectPhase.this)
                        .setTitle("下发确认？")
                        .setMessage("您确定要下发【相位参数设置】命令吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Scheme number 1-16 and phase count 1-8, both parsed from the
                                // spinner text.
                                int pNum = Integer.parseInt(projIndex.getSelectedItem().toString(), 10);
                                int xNum = Integer.parseInt(phaseIndex.getSelectedItem().toString(), 10);

                                    // Looking these up by id returns the same row views as
                                    // mySel1..mySel8.
                                    RadioButton chksel1 = findViewById(R.id.chksel1);
                                    RadioButton chksel2 = findViewById(R.id.chksel2);
                                    RadioButton chksel3 = findViewById(R.id.chksel3);
                                    RadioButton chksel4 = findViewById(R.id.chksel4);
                                    RadioButton chksel5 = findViewById(R.id.chksel5);
                                    RadioButton chksel6 = findViewById(R.id.chksel6);
                                    RadioButton chksel7 = findViewById(R.id.chksel7);
                                    RadioButton chksel8 = findViewById(R.id.chksel8);
                                    // Only the first xNum slots are filled, one per row from the
                                    // top. The rest stay null, and the loop below reads only the
                                    // first xNum.
                                    String[] phaseStr = new String[8];
                                    // xNum comes from the spinner and is always 1-8, so exactly
                                    // one case matches.
                                    switch (xNum) {
                                        case 1:
                                            phaseStr[0] = chksel1.getText().toString();
                                            break;
                                        case 2:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            break;
                                        case 3:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            phaseStr[2] = chksel3.getText().toString();
                                            break;
                                        case 4:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            phaseStr[2] = chksel3.getText().toString();
                                            phaseStr[3] = chksel4.getText().toString();
                                            break;
                                        case 5:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            phaseStr[2] = chksel3.getText().toString();
                                            phaseStr[3] = chksel4.getText().toString();
                                            phaseStr[4] = chksel5.getText().toString();
                                            break;
                                        case 6:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            phaseStr[2] = chksel3.getText().toString();
                                            phaseStr[3] = chksel4.getText().toString();
                                            phaseStr[4] = chksel5.getText().toString();
                                            phaseStr[5] = chksel6.getText().toString();
                                            break;
                                        case 7:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            phaseStr[2] = chksel3.getText().toString();
                                            phaseStr[3] = chksel4.getText().toString();
                                            phaseStr[4] = chksel5.getText().toString();
                                            phaseStr[5] = chksel6.getText().toString();
                                            phaseStr[6] = chksel7.getText().toString();
                                            break;
                                        case 8:
                                            phaseStr[0] = chksel1.getText().toString();
                                            phaseStr[1] = chksel2.getText().toString();
                                            phaseStr[2] = chksel3.getText().toString();
                                            phaseStr[3] = chksel4.getText().toString();
                                            phaseStr[4] = chksel5.getText().toString();
                                            phaseStr[5] = chksel6.getText().toString();
                                            phaseStr[6] = chksel7.getText().toString();
                                            phaseStr[7] = chksel8.getText().toString();
                                            break;
                                    }


                                    // Looked up at click time, so the values sent are whatever is
                                    // typed now, including edits made after the query.
                                    EditText gsplash = findViewById(R.id.greenspashtime);
                                    EditText yellowtime = findViewById(R.id.yellowtime);

                                    // Both times are typed in decimal. Unless both are numbers,
                                    // nothing is sent.
                                    if (!gsplash.getText().toString().matches("\\d+") || !yellowtime.getText().toString().matches("\\d+")) {
                                        infor.setText("绿闪或黄灯时间有误，请输入数字！");
                                        return;
                                    }
                                    // SendPara layout for a set command: [0] scheme, [1] green
                                    // flash, [2] yellow, [3] 0, [4] phase count, then seven slots
                                    // per phase starting at 5. This mirrors the RecPara layout
                                    // that the query reply is read from.
                                    DBUnit.SendPara[0] = pNum;
                                    DBUnit.SendPara[1] = Integer.parseInt(gsplash.getText().toString(),10);
                                    DBUnit.SendPara[2] = Integer.parseInt(yellowtime.getText().toString(),10);
                                    DBUnit.SendPara[3] = 0;
                                    DBUnit.SendPara[4] = xNum;
                                    // Each row splits on single spaces into six hex fields: index,
                                    // four light bytes, time. Phase i fills slots 5+i*7 through
                                    // 11+i*7 with the time first, then the four bytes, then two
                                    // zeros. For i = 1 that is slot 12 for the time, 13-16 for the
                                    // bytes, and 17 and 18 set to 0. The row's own index field
                                    // all[0] is not sent, because its position i decides the slot.
                                    // Each of the first xNum rows must hold six valid hex fields,
                                    // or parsing throws.
                                    for (int i=0;i<xNum;i++) {
                                        String all[] = phaseStr[i].split(" ");
                                        DBUnit.SendPara[5+i*7] = Integer.parseInt(all[5],16);
                                        DBUnit.SendPara[6+i*7] = Integer.parseInt(all[1],16);
                                        DBUnit.SendPara[7+i*7] = Integer.parseInt(all[2],16);
                                        DBUnit.SendPara[8+i*7] = Integer.parseInt(all[3],16);
                                        DBUnit.SendPara[9+i*7] = Integer.parseInt(all[4],16);
                                        DBUnit.SendPara[10+i*7] = 0;
                                        DBUnit.SendPara[11+i*7] = 0;
                                    }

                                    // SendType 2 marks a phase-set command, and its reply arrives
                                    // as message 4.
                                    DBUnit.SendType = 2; //指定相位参数代码
                                    DBUnit.SendSign = true;    //启动下发
                                    DBUnit.ParaExecuteFg = true;  //设置标志，阻止操作
                                    infor.setText("相位参数设置命令已下发！");

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();
            }
        });

        // The group keeps one row checked. Each new check loads that row into the images and
        // remembers it for the confirm button.
        RadioGroup radioGroup = findViewById(R.id.rg_sel);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // preSel and NowSel are updated only after setPara returns, so they change only
                // when the row's text parses. A row whose text lacks six hex fields throws inside
                // setPara.
                switch (checkedId) {
                    case R.id.chksel1:
                        setPara(mySel1);
                        preSel = 1;
                        NowSel = mySel1;
                        break;
                    case R.id.chksel2:
                        setPara(mySel2);
                        preSel = 2;
                        NowSel = mySel2;
                        break;
                    case R.id.chksel3:
                        setPara(mySel3);
                        preSel = 3;
                        NowSel = mySel3;
                        break;
                    case R.id.chksel4:
                        setPara(mySel4);
                        preSel = 4;
                        NowSel = mySel4;
                        break;
                    case R.id.chksel5:
                        setPara(mySel5);
                        preSel = 5;
                        NowSel = mySel5;
                        break;
                    case R.id.chksel6:
                        setPara(mySel6);
                        preSel = 6;
                        NowSel = mySel6;
                        break;
                    case R.id.chksel7:
                        setPara(mySel7);
                        preSel = 7;
                        NowSel = mySel7;
                        break;
                    case R.id.chksel8:
                        setPara(mySel8);
                        preSel = 8;
                        NowSel = mySel8;
                        break;
                }
            }
        });

        phaseConfig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // No row has been checked yet, so there is nowhere to write the record.
                if (preSel == 0) {
                    Dialog dialog = new AlertDialog.Builder(PhprojectPhase.this)
                            .setTitle("提示信息")
                            .setMessage("请选择相位，修改参数后再确认！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                    return;
                }

                // Starts at zero. Group i (east, south, west, north) becomes byte i, and light j
                // of the group becomes bit MASK[j]. Example: with only LightOnOff[0] and
                // LightOnOff[9] set, byte 0 is 0x20, byte 1 is 0x04, and bytes 2 and 3 are 0.
                int[] phaseByte = new int[4];

                for (int i=0;i<4;i++){
                    for (int j=0;j<6;j++){
                        if (LightOnOff[i*6+j] == 1) phaseByte[i] = phaseByte[i] | MASK[j];
                        else phaseByte[i] = phaseByte[i] & NMASK[j];
                    }
                }

                // The record is preSel in hex, then each packed byte as two uppercase hex digits,
                // then the time as two hex digits, all separated by single spaces. This is exactly
                // the form that setPara and the send loop split. Example: row 3 with bytes 0x20,
                // 0x04, 0, 0 and time 48 gives "3 20 04 00 00 30".
                String str= Integer.toHexString(preSel);
                str = str + " " + int2HexStr(phaseByte[0]) + " " + int2HexStr(phaseByte[1])+ " " + int2HexStr(phaseByte[2])+ " " + int2HexStr(phaseByte[3]) + " ";

                EditText phaseTime = findViewById(R.id.phasetime);
                // The time is typed in decimal and stored in hex, one byte, so only 0..255 is
                // taken.
                if (!phaseTime.getText().toString().matches("\\d{1,3}") || Integer.parseInt(phaseTime.getText().toString()) > 255) {
                    infor.setText("相位时间有误，请输入0到255！");
                    return;
                }
                // Already checked to be 0-255, so str2HexStr returns exactly two digits; 48
                // becomes "30" and 200 becomes "C8".
                str = str + str2HexStr(phaseTime.getText().toString());

                // NowSel is set together with preSel, so past the check above it is non-null. Only
                // the row text changes here; nothing goes out until the send button reads every
                // row's text again.
                if (NowSel != null) NowSel.setText(str);
            }
        });


        // InitSpinner1 also installs the listener that shows only as many rows as the chosen phase
        // count.
        InitSpinner1();
        InitSpinner2();


        btnesc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves the screen; onDestroy then stops the poll timer.
                finish();
            }
        });

        //东方向
        eleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each image flips its own LightOnOff entry and swaps between its g picture when
                // set and its b picture when cleared. It must use the same pictures setPara uses
                // for that index. East images use entries 0-5. A toggle changes no row text until
                // the confirm button is pressed.
                if (LightOnOff[0] == 0) {
                    LightOnOff[0] = 1;
                    eleft.setImageDrawable(getResources().getDrawable(R.drawable.upg));
                }else {
                    LightOnOff[0] = 0;
                    eleft.setImageDrawable(getResources().getDrawable(R.drawable.upb));
                }
            }
        });
        ezx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[1] == 0) {
                    LightOnOff[1] = 1;
                    ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
                }else {
                    LightOnOff[1] = 0;
                    ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
                }
            }
        });
        eright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[2] == 0) {
                    LightOnOff[2] = 1;
                    eright.setImageDrawable(getResources().getDrawable(R.drawable.downg));
                }else {
                    LightOnOff[2] = 0;
                    eright.setImageDrawable(getResources().getDrawable(R.drawable.downb));
                }
            }
        });
        ebike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[3] == 0) {
                    LightOnOff[3] = 1;
                    ebike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
                }else {
                    LightOnOff[3] = 0;
                    ebike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
                }
            }
        });
        eman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[4] == 0) {
                    LightOnOff[4] = 1;
                    eman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else {
                    LightOnOff[4] = 0;
                    eman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        eerci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[5] == 0) {
                    LightOnOff[5] = 1;
                    eerci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
                }else {
                    LightOnOff[5] = 0;
                    eerci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
                }
            }
        });

        //南方向
        sleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // South images use entries 6-11, which become the second packed byte.
                if (LightOnOff[6] == 0) {
                    LightOnOff[6] = 1;
                    sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
                }else {
                    LightOnOff[6] = 0;
                    sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
                }
            }
        });
        szx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[7] == 0) {
                    LightOnOff[7] = 1;
                    szx.setImageDrawable(getResources().getDrawable(R.drawable.downg));
                }else {
                    LightOnOff[7] = 0;
                    szx.setImageDrawable(getResources().getDrawable(R.drawable.downb));
                }
            }
        });
        sright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[8] == 0) {
                    LightOnOff[8] = 1;
                    sright.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
                }else {
                    LightOnOff[8] = 0;
                    sright.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
                }
            }
        });
        sbike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[9] == 0) {
                    LightOnOff[9] = 1;
                    sbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
                }else {
                    LightOnOff[9] = 0;
                    sbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
                }
            }
        });
        sman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[10] == 0) {
                    LightOnOff[10] = 1;
                    sman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else {
                    LightOnOff[10] = 0;
                    sman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        serci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[11] == 0) {
                    LightOnOff[11] = 1;
                    serci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
                }else {
                    LightOnOff[11] = 0;
                    serci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
                }
            }
        });

        //西方向
        wleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // West images use entries 12-17, which become the third packed byte.
                if (LightOnOff[12] == 0) {
                    LightOnOff[12] = 1;
                    wleft.setImageDrawable(getResources().getDrawable(R.drawable.downg));
                }else {
                    LightOnOff[12] = 0;
                    wleft.setImageDrawable(getResources().getDrawable(R.drawable.downb));
                }
            }
        });
        wzx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[13] == 0) {
                    LightOnOff[13] = 1;
                    wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
                }else {
                    LightOnOff[13] = 0;
                    wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
                }
            }
        });
        wright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[14] == 0) {
                    LightOnOff[14] = 1;
                    wright.setImageDrawable(getResources().getDrawable(R.drawable.upg));
                }else {
                    LightOnOff[14] = 0;
                    wright.setImageDrawable(getResources().getDrawable(R.drawable.upb));
                }
            }
        });
        wbike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[15] == 0) {
                    LightOnOff[15] = 1;
                    wbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
                }else {
                    LightOnOff[15] = 0;
                    wbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
                }
            }
        });
        wman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[16] == 0) {
                    LightOnOff[16] = 1;
                    wman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else {
                    LightOnOff[16] = 0;
                    wman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        werci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[17] == 0) {
                    LightOnOff[17] = 1;
                    werci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
                }else {
                    LightOnOff[17] = 0;
                    werci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
                }
            }
        });

        //北方向
        nleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // North images use entries 18-23, which become the fourth packed byte.
                if (LightOnOff[18] == 0) {
                    LightOnOff[18] = 1;
                    nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
                }else {
                    LightOnOff[18] = 0;
                    nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
                }
            }
        });
        nzx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[19] == 0) {
                    LightOnOff[19] = 1;
                    nzx.setImageDrawable(getResources().getDrawable(R.drawable.upg));
                }else {
                    LightOnOff[19] = 0;
                    nzx.setImageDrawable(getResources().getDrawable(R.drawable.upb));
                }
            }
        });
        nright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[20] == 0) {
                    LightOnOff[20] = 1;
                    nright.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
                }else {
                    LightOnOff[20] = 0;
                    nright.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
                }
            }
        });
        nbike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[21] == 0) {
                    LightOnOff[21] = 1;
                    nbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
                }else {
                    LightOnOff[21] = 0;
                    nbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
                }
            }
        });
        nman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[22] == 0) {
                    LightOnOff[22] = 1;
                    nman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
                }else {
                    LightOnOff[22] = 0;
                    nman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
                }
            }
        });
        nerci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (LightOnOff[23] == 0) {
                    LightOnOff[23] = 1;
                    nerci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
                }else {
                    LightOnOff[23] = 0;
                    nerci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
                }
            }
        });

        // Built inside onCreate without a Looper argument, so it is bound to the main thread and
        // may update views. The timer thread only ever posts codes 3 and 4 to it.
        myHandler = new Handler() {
            //重写handleMessage方法,根据msg中what的值判断是否执行后续操作
            @Override
            public void handleMessage(Message msg) {
                // 更新UI
                switch (msg.what) {
                    // Query reply. RecPara uses the same layout the set command writes into
                    // SendPara: [0] scheme, [1] green flash, [2] yellow, [4] phase count, then
                    // seven slots per phase starting at 5.
                    case 3:
                        infor.setText("相位查询成功！");
                        // These values become spinner positions, so RecPara[0] must be 1-16 and
                        // RecPara[4] must be 1-8.
                        projIndex.setSelection(DBUnit.RecPara[0] - 1);
                        phaseIndex.setSelection(DBUnit.RecPara[4] - 1);
                        greenspashtime.setText(Integer.toString(DBUnit.RecPara[1]));
                        yellowtime.setText(Integer.toString(DBUnit.RecPara[2]));

                        // Row i gets "i+1 b1 b2 b3 b4 time", with the bytes from slots i*7+6..9
                        // and the time from slot i*7+5. They are written in lowercase hex without
                        // padding, so 4 prints "4" and 0x2a prints "2a"; setPara and the send loop
                        // accept either case. Rows past RecPara[4] keep their old text. A row that
                        // is already checked does not repaint its images until it is checked
                        // again.
                        for (int i=0;i<DBUnit.RecPara[4];i++) {
                            RadioButtons[i].setText(Integer.toString(i + 1) + " " + Integer.toHexString(DBUnit.RecPara[i * 7 + 6]) +
                                    " " + Integer.toHexString(DBUnit.RecPara[i * 7 + 7]) + " " + Integer.toHexString(DBUnit.RecPara[i * 7 + 8]) +
                                    " " + Integer.toHexString(DBUnit.RecPara[i * 7 + 9])+ " " + Integer.toHexString(DBUnit.RecPara[i*7+5]));
                        }
                        // Clears the in-flight flag raised by the query button and unlocks sending
                        // for the rest of this screen's life.
                        DBUnit.ParaExecuteFg = false;
                        PhprojectReadSign = true;
                        break;
                    // Set reply. It only reports success and clears the in-flight flag; the rows
                    // keep the text that was sent.
                    case 4:
                        infor.setText("相位设置成功！");
                        DBUnit.ParaExecuteFg = false;
                        break;
                }
            }
        };

        // First run after 100 ms, then every 100 ms. It is scheduled last so myHandler is already
        // assigned when the task first posts.
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * Takes whichever row was checked, not only the first, and reads its text "index b1 b2 b3 b4
     * time" as hex fields split on single spaces. It makes LightOnOff and all 24 images match the
     * text, so the confirm button packs exactly what is shown. Byte k drives entries 6k..6k+5,
     * with entry 6k+j on when bit MASK[j] is set. Example: "3 20 04 00 00 30" turns on only
     * entries 0 and 9 and puts 48 in the time field. Bits 0x40 and 0x80 of a byte are ignored.
     * Fewer than six fields, or a non-hex field, throws.
     */
    private void setPara(RadioButton mySel1) {
        String all[] = mySel1.getText().toString().split(" ");
        int phaseByte1 = Integer.parseInt(all[1],16);
        int phaseByte2 = Integer.parseInt(all[2],16);
        int phaseByte3 = Integer.parseInt(all[3],16);
        int phaseByte4 = Integer.parseInt(all[4],16);

        // Every one of the 24 branches sets both the picture and the entry, so no stale entry
        // survives from the previously checked row.
        if ((MASK[0] & phaseByte1) > 0) {
            eleft.setImageDrawable(getResources().getDrawable(R.drawable.upg));
            LightOnOff[0] = 1;
        }
        else {
            eleft.setImageDrawable(getResources().getDrawable(R.drawable.upb));
            LightOnOff[0] = 0;
        }
        if ((MASK[1] & phaseByte1) > 0) {
            ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
            LightOnOff[1] = 1;
        }
        else {
            ezx.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
            LightOnOff[1] = 0;
        }
        if ((MASK[2] & phaseByte1) > 0) {
            eright.setImageDrawable(getResources().getDrawable(R.drawable.downg));
            LightOnOff[2] = 1;
        }
        else {
            eright.setImageDrawable(getResources().getDrawable(R.drawable.downb));
            LightOnOff[2] = 0;
        }
        if ((MASK[3] & phaseByte1) > 0) {
            ebike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
            LightOnOff[3] = 1;
        }
        else {
            ebike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
            LightOnOff[3] = 0;
        }
        if ((MASK[4] & phaseByte1) > 0) {
            eman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[4] = 1;
        }
        else {
            eman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[4] = 0;
        }
        if ((MASK[5] & phaseByte1) > 0) {
            eerci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
            LightOnOff[5] = 1;
        }
        else {
            eerci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
            LightOnOff[5] = 0;
        }

        // Second byte: south entries 6-11.
        if ((MASK[0] & phaseByte2) > 0) {
            sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
            LightOnOff[6] = 1;
        }
        else {
            sleft.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
            LightOnOff[6] = 0;
        }
        if ((MASK[1] & phaseByte2) > 0) {
            szx.setImageDrawable(getResources().getDrawable(R.drawable.downg));
            LightOnOff[7] = 1;
        }
        else {
            szx.setImageDrawable(getResources().getDrawable(R.drawable.downb));
            LightOnOff[7] = 0;
        }
        if ((MASK[2] & phaseByte2) > 0) {
            sright.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
            LightOnOff[8] = 1;
        }
        else {
            sright.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
            LightOnOff[8] = 0;
        }
        if ((MASK[3] & phaseByte2) > 0) {
            sbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
            LightOnOff[9] = 1;
        }
        else {
            sbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
            LightOnOff[9] = 0;
        }
        if ((MASK[4] & phaseByte2) > 0) {
            sman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[10] = 1;
        }
        else {
            sman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[10] = 0;
        }
        if ((MASK[5] & phaseByte2) > 0) {
            serci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
            LightOnOff[11] = 1;
        }
        else {
            serci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
            LightOnOff[11] = 0;
        }

        // Third byte: west entries 12-17.
        if ((MASK[0] & phaseByte3) > 0) {
            wleft.setImageDrawable(getResources().getDrawable(R.drawable.downg));
            LightOnOff[12] = 1;
        }
        else {
            wleft.setImageDrawable(getResources().getDrawable(R.drawable.downb));
            LightOnOff[12] = 0;
        }
        if ((MASK[1] & phaseByte3) > 0) {
            wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
            LightOnOff[13] = 1;
        }
        else {
            wzx.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
            LightOnOff[13] = 0;
        }
        if ((MASK[2] & phaseByte3) > 0) {
            wright.setImageDrawable(getResources().getDrawable(R.drawable.upg));
            LightOnOff[14] = 1;
        }
        else {
            wright.setImageDrawable(getResources().getDrawable(R.drawable.upb));
            LightOnOff[14] = 0;
        }
        if ((MASK[3] & phaseByte3) > 0) {
            wbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
            LightOnOff[15] = 1;
        }
        else {
            wbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
            LightOnOff[15] = 0;
        }
        if ((MASK[4] & phaseByte3) > 0) {
            wman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[16] = 1;
        }
        else {
            wman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[16] = 0;
        }
        if ((MASK[5] & phaseByte3) > 0) {
            werci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
            LightOnOff[17] = 1;
        }
        else {
            werci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
            LightOnOff[17] = 0;
        }

        // Fourth byte: north entries 18-23.
        if ((MASK[0] & phaseByte4) > 0) {
            nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftg));
            LightOnOff[18] = 1;
        }
        else {
            nleft.setImageDrawable(getResources().getDrawable(R.drawable.leftb));
            LightOnOff[18] = 0;
        }
        if ((MASK[1] & phaseByte4) > 0) {
            nzx.setImageDrawable(getResources().getDrawable(R.drawable.upg));
            LightOnOff[19] = 1;
        }
        else {
            nzx.setImageDrawable(getResources().getDrawable(R.drawable.upb));
            LightOnOff[19] = 0;
        }
        if ((MASK[2] & phaseByte4) > 0) {
            nright.setImageDrawable(getResources().getDrawable(R.drawable.rightg));
            LightOnOff[20] = 1;
        }
        else {
            nright.setImageDrawable(getResources().getDrawable(R.drawable.rightb));
            LightOnOff[20] = 0;
        }
        if ((MASK[3] & phaseByte4) > 0) {
            nbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeg));
            LightOnOff[21] = 1;
        }
        else {
            nbike.setImageDrawable(getResources().getDrawable(R.drawable.bikeb));
            LightOnOff[21] = 0;
        }
        if ((MASK[4] & phaseByte4) > 0) {
            nman.setImageDrawable(getResources().getDrawable(R.drawable.mang));
            LightOnOff[22] = 1;
        }
        else {
            nman.setImageDrawable(getResources().getDrawable(R.drawable.manb));
            LightOnOff[22] = 0;
        }
        if ((MASK[5] & phaseByte4) > 0) {
            nerci.setImageDrawable(getResources().getDrawable(R.drawable.ercig));
            LightOnOff[23] = 1;
        }
        else {
            nerci.setImageDrawable(getResources().getDrawable(R.drawable.ercib));
            LightOnOff[23] = 0;
        }

        // The row stores the time in hex, but the field is edited in decimal; the confirm button
        // converts it back with str2HexStr.
        EditText phaseTime = findViewById(R.id.phasetime);
        int tim=Integer.parseInt(all[5],16);
        phaseTime.setText(String.valueOf(tim));
    }

    /**
     * Turns a decimal string that the caller has checked to be 0-255 into exactly two uppercase
     * hex digits.
     */
    private String str2HexStr(String str){

        // The cast makes 128-255 negative, but each nibble is masked after promotion to int, so
        // only the low eight bits count. For example, 200 becomes byte -56, whose masks give a
        // high nibble of 0xC and a low nibble of 8, i.e. "C8".
        byte src = (byte) Integer.parseInt(str,10);

        char[] HEX_CHAR_TABLE = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder sb = new StringBuilder();
        int bit;

        // 高低半字节分别查表，按无符号处理
        bit = (src & 0x0F0) >> 4;
        sb.append(HEX_CHAR_TABLE[bit]);
        bit = src & 0x0F;
        sb.append(HEX_CHAR_TABLE[bit]);
        return sb.toString().trim();
    }

    /**
     * Returns the low eight bits of num as two uppercase hex digits, dropping higher bits; 0x124
     * would give "24". Packed light bytes never exceed 0x3F, so they always fit.
     */
    private String int2HexStr(int num){

        char[] HEX_CHAR_TABLE = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder sb = new StringBuilder();
        int bit;

        bit = (num & 0x0F0) >> 4;
        sb.append(HEX_CHAR_TABLE[bit]);
        bit = num & 0x0F;
        sb.append(HEX_CHAR_TABLE[bit]);
        return sb.toString().trim();
    }

    /**
     * Fills the phase-count spinner with 1-8 and attaches MySelectedListener, which hides the rows
     * beyond the chosen count.
     */
    private void InitSpinner1() {
        // 将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.item_select, ArrayValue);

        // 设置下拉列表的风格
        myAdapter.setDropDownViewResource(R.layout.item_dropdown);

        // 将adapter 添加到spinner中
        Spinner sp= findViewById(R.id.phaseindex);
        sp.setPrompt("请选择相位号");
        sp.setAdapter(myAdapter);

        // 添加Spinner事件监听
        sp.setOnItemSelectedListener(new MySelectedListener());
    }

    /**
     * Fills the scheme-number spinner with 1-16. Its listener does nothing; the number is read
     * from the selection when the query or send button is clicked.
     */
    private void InitSpinner2() {
        // 将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> projAdapter = new ArrayAdapter<String>(this, R.layout.item_select, ProjArrayValue);

        // 设置下拉列表的风格
        projAdapter.setDropDownViewResource(R.layout.item_dropdown);


        // 将adapter 添加到spinner中
        Spinner proSp= findViewById(R.id.projectindex);
        proSp.setPrompt("请选择方案号");
        proSp.setAdapter(projAdapter);

        // 添加Spinner事件监听
        proSp.setOnItemSelectedListener(new PhprojectPhase.ProjSelectedListener());
    }

    /**
     * For a chosen count n, shows rows 1..n and sets the rest to GONE so they take no space.
     * Hiding a row neither unchecks it nor clears its text. The send always reads exactly n rows
     * from the top.
     */
    class MySelectedListener implements AdapterView.OnItemSelectedListener{
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
            // The adapter was built from ArrayValue, so position indexes that same array and each
            // position matches one case.
            switch (ArrayValue[position]) {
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
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Gives the scheme spinner a listener. A selection takes effect only when the query or send
     * button reads it.
     */
    class ProjSelectedListener implements AdapterView.OnItemSelectedListener{
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the poll timer so nothing is posted to this screen's handler after it is gone. A
        // command still in flight is not waited for.
        timer.cancel();
        super.onDestroy();
    }
}
