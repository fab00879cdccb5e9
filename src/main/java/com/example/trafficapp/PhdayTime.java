/*
 * Lets a user read, edit and write back a table of up to sixteen daily time-period records for the
 * item named in DBUnit.preRoud. Each record is a start hour, a start minute and a third number
 * from the projnum field, held as the text of one of sixteen radio buttons. The read button raises
 * request flags in DBUnit, and a 100 ms timer polls DBUnit.SetupFg and SetupType and forwards
 * results to a main-thread Handler, which decodes DBUnit.RecPara into the row texts. Choosing a
 * row copies its fields into edit boxes, and the confirm button writes the edited fields back into
 * that row. The send button parses the visible rows into DBUnit.SendPara, with hour and minute in
 * BCD, but only after a read of the checked kind has succeeded and the user confirms.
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

/**
 * Keeps the whole record table in the text of sixteen radio buttons, so every read, edit and send
 * goes through RadioButton text in the form label, hour, minute and number, separated by single
 * spaces.
 */
public class PhdayTime extends AppCompatActivity {
    /**
     * Rows 1 to 16 of the table, assigned in onCreate before the spinner adapter is set;
     * MySelectedListener touches all sixteen, so it needs these fields already assigned when the
     * spinner first reports a selection.
     */
    private RadioButton mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8,mySel9,mySel10,mySel11,mySel12,mySel13,mySel14,mySel15,mySel16;
    /**
     * Spinner entries, where position p holds the text of p + 1, so the handler selects position
     * count - 1 and onItemSelected maps a position back to a row count. The trailing comma adds no
     * seventeenth entry.
     */
    private String[] TimeArrayValue = {"1", "2", "3", "4","5","6", "7", "8", "9", "10","11","12", "13","14","15","16",};
    /**
     * Points at the row last chosen in the radio group, and configTime writes the edited fields
     * into its text. Stays null until the first choice.
     */
    private RadioButton NowSel = null;					//当前配置时段号
    /**
     * Holds 1 to 16 once a row has been chosen, always set together with NowSel; 0 means no choice
     * yet and makes configTime refuse to act.
     */
    private int preSel = 0;								//前一个配置时段号
    /**
     * Set true only by the handler when message 5 arrives, and the send button refuses a write
     * with the base option checked until then. Nothing in this class sets it back to false, so one
     * successful read unlocks base writes for the life of this activity instance.
     */
    private boolean PhdayBaseTimeReadSign = false;		//基本时段查询标志
    /**
     * Same gate as the base flag, but for the special option, and set only by the handler on
     * message 14.
     */
    private boolean PhdaySpecialTimeReadSign = false;	//特殊时段查询标志
    /**
     * Binds the views and wires the read, send, confirm and exit buttons, the row group and the
     * spinner. It builds the handler first and starts the timer only afterwards, because each
     * timer tick dereferences myHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phday_time);
        TextView selroudname=findViewById(R.id.name);
        // Shows the shared DBUnit.preRoud value; this screen reads it and never writes it.
        selroudname.setText(DBUnit.preRoud);

        Button btnesc=(Button)findViewById(R.id.exit);
        mySel1 = (RadioButton)findViewById(R.id.time1);
        mySel2 = (RadioButton)findViewById(R.id.time2);
        mySel3 = (RadioButton)findViewById(R.id.time3);
        mySel4 = (RadioButton)findViewById(R.id.time4);
        mySel5 = (RadioButton)findViewById(R.id.time5);
        mySel6 = (RadioButton)findViewById(R.id.time6);
        mySel7 = (RadioButton)findViewById(R.id.time7);
        mySel8 = (RadioButton)findViewById(R.id.time8);
        mySel9 = (RadioButton)findViewById(R.id.time9);
        mySel10 = (RadioButton)findViewById(R.id.time10);
        mySel11 = (RadioButton)findViewById(R.id.time11);
        mySel12 = (RadioButton)findViewById(R.id.time12);
        mySel13 = (RadioButton)findViewById(R.id.time13);
        mySel14 = (RadioButton)findViewById(R.id.time14);
        mySel15 = (RadioButton)findViewById(R.id.time15);
        mySel16 = (RadioButton)findViewById(R.id.time16);
        // Declared final so the listeners and the handler can use it; this one status line reports
        // queued requests, refusals and results alike.
        final TextView infor=(TextView)findViewById(R.id.infor);
        final Spinner timenum=(Spinner)findViewById(R.id.timenum);

        // Array view of the same sixteen buttons so the handler can fill row i by index; index 0
        // is row 1, index 15 is row 16.
        final RadioButton[] TimeRadioButtons = new RadioButton[]{mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8,
                mySel9,mySel10,mySel11,mySel12,mySel13,mySel14,mySel15,mySel16};
        // Edit boxes for the chosen row's hour, minute and number; setPara fills them from a row
        // and configTime checks them and copies them back.
        final EditText   startHour=(EditText)findViewById(R.id.starthour);
        final EditText   startMin=(EditText)findViewById(R.id.startmin);
        final EditText   doProj=(EditText)findViewById(R.id.projnum);
        // baseTime and specialTime choose which table a read or send addresses, and both the read
        // and send paths test baseTime first.
        final RadioButton baseTime=(RadioButton)findViewById(R.id.base);
        final RadioButton specialTime=(RadioButton)findViewById(R.id.special);
        Button readdaytime=(Button)findViewById(R.id.readdaytime);
        Button senddaytime=(Button)findViewById(R.id.senddaytime);

        // Requests the current table: SendType is set to 3 with base checked or 5 with special
        // checked, then SendSign and ParaExecuteFg are raised in DBUnit. If neither option is
        // checked, SendType keeps whatever value it already held.
        readdaytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseTime.isChecked()) {
                    DBUnit.SendType = 3;
                } else if (specialTime.isChecked()) {
                    DBUnit.SendType = 5;
                }

                // SendType is assigned before these flags, so the request kind is already in place
                // by the time SendSign reads true.
                DBUnit.SendSign = true;
                DBUnit.ParaExecuteFg = true;
                // The text only confirms that the request flags were raised; success is reported
                // later by the handler when the timer sees the result.
                infor.setText("时段参数查询命令已下发！");
                return;
            }
        });

        // Sends the visible rows in two stages: a gate that demands a completed read of the
        // checked kind, then a confirmation dialog whose positive button builds SendPara and
        // raises the send flags. Cancelling the dialog sends nothing.
        senddaytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //基本时段执行标志判定
                if (baseTime.isChecked()) {
                    // This flag becomes true only after the handler has loaded rows from a base
                    // result, so a base write cannot go out before the rows have been filled by a
                    // base read.
                    if (PhdayBaseTimeReadSign == false) {
                        Dialog dialog = new AlertDialog.Builder(PhdayTime.this)
                                .setTitle("提示信息")
                                .setMessage("命令未执行！请您先读取现场参数，修改后再下发！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                        // Showing the prompt and returning leaves SendType, SendPara and the
                        // DBUnit flags untouched.
                        dialog.show();
                        return;
                    }
                    //特殊时段执行标志判定
                } else if (specialTime.isChecked()) {
                    // Same gate for the special option, opened only by message 14 in the handler.
                    if (PhdaySpecialTimeReadSign == false) {
                        Dialog dialog = new AlertDialog.Builder(PhdayTime.this)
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
                }

                // Reached when the checked kind has been read, or when neither option is checked;
                // in that case no gate applies and SendType below keeps its previous value.
                Dialog dialog = new AlertDialog.Builder(PhdayTime.this)
                        .setTitle("下发确认？")
                        .setMessage("您确定要下发【时段设置】命令吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // These local lookups shadow the activity fields and the outer
                                // timenum of the same names and return the same views by id, so
                                // the locals and fields refer to the same buttons.
                                Spinner timenum = (Spinner) findViewById(R.id.timenum);
                                // The spinner text is always one of TimeArrayValue, so timeN is 1
                                // to 16 and equals the number of rows the spinner made visible.
                                int timeN = Integer.parseInt(timenum.getSelectedItem().toString(), 10);
                                // Only the first timeN slots are filled; the rest stay null and
                                // are never read, because the loop below stops at timeN.
                                String[] phaseStr = new String[16];
                                RadioButton mySel1 = (RadioButton) findViewById(R.id.time1);
                                RadioButton mySel2 = (RadioButton) findViewById(R.id.time2);
                                RadioButton mySel3 = (RadioButton) findViewById(R.id.time3);
                                RadioButton mySel4 = (RadioButton) findViewById(R.id.time4);
                                RadioButton mySel5 = (RadioButton) findViewById(R.id.time5);
                                RadioButton mySel6 = (RadioButton) findViewById(R.id.time6);
                                RadioButton mySel7 = (RadioButton) findViewById(R.id.time7);
                                RadioButton mySel8 = (RadioButton) findViewById(R.id.time8);
                                RadioButton mySel9 = (RadioButton) findViewById(R.id.time9);
                                RadioButton mySel10 = (RadioButton) findViewById(R.id.time10);
                                RadioButton mySel11 = (RadioButton) findViewById(R.id.time11);
                                RadioButton mySel12 = (RadioButton) findViewById(R.id.time12);
                                RadioButton mySel13 = (RadioButton) findViewById(R.id.time13);
                                RadioButton mySel14 = (RadioButton) findViewById(R.id.time14);
                                RadioButton mySel15 = (RadioButton) findViewById(R.id.time15);
                                RadioButton mySel16 = (RadioButton) findViewById(R.id.time16);
                                // Case n copies rows 1 to n into phaseStr[0] to phaseStr[n - 1];
                                // for timeN = 3, the texts of buttons 1, 2 and 3 are copied and
                                // rows 4 to 16 are ignored even if they hold data.
                                switch (timeN) {
                                    case 1:
                                        phaseStr[0] = mySel1.getText().toString();
                                        break;
                                    case 2:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        break;
                                    case 3:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        break;
                                    case 4:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        break;
                                    case 5:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        break;
                                    case 6:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        break;
                                    case 7:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        break;
                                    case 8:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        break;
                                    case 9:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        break;
                                    case 10:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        break;
                                    case 11:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        phaseStr[10] = mySel11.getText().toString();
                                        break;
                                    case 12:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        phaseStr[10] = mySel11.getText().toString();
                                        phaseStr[11] = mySel12.getText().toString();
                                        break;
                                    case 13:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        phaseStr[10] = mySel11.getText().toString();
                                        phaseStr[11] = mySel12.getText().toString();
                                        phaseStr[12] = mySel13.getText().toString();
                                        break;
                                    case 14:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        phaseStr[10] = mySel11.getText().toString();
                                        phaseStr[11] = mySel12.getText().toString();
                                        phaseStr[12] = mySel13.getText().toString();
                                        phaseStr[13] = mySel14.getText().toString();
                                        break;
                                    case 15:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        phaseStr[10] = mySel11.getText().toString();
                                        phaseStr[11] = mySel12.getText().toString();
                                        phaseStr[12] = mySel13.getText().toString();
                                        phaseStr[13] = mySel14.getText().toString();
                                        phaseStr[14] = mySel15.getText().toString();
                                        break;
                                    case 16:
                                        phaseStr[0] = mySel1.getText().toString();
                                        phaseStr[1] = mySel2.getText().toString();
                                        phaseStr[2] = mySel3.getText().toString();
                                        phaseStr[3] = mySel4.getText().toString();
                                        phaseStr[4] = mySel5.getText().toString();
                                        phaseStr[5] = mySel6.getText().toString();
                                        phaseStr[6] = mySel7.getText().toString();
                                        phaseStr[7] = mySel8.getText().toString();
                                        phaseStr[8] = mySel9.getText().toString();
                                        phaseStr[9] = mySel10.getText().toString();
                                        phaseStr[10] = mySel11.getText().toString();
                                        phaseStr[11] = mySel12.getText().toString();
                                        phaseStr[12] = mySel13.getText().toString();
                                        phaseStr[13] = mySel14.getText().toString();
                                        phaseStr[14] = mySel15.getText().toString();
                                        phaseStr[15] = mySel16.getText().toString();
                                        break;
                                }

                                // SendPara layout: slot 0 holds the row count, then three slots
                                // per row, so row i uses slots 3i+1 to 3i+3 and timeN = 16 reaches
                                // slot 48. Slots beyond 3 * timeN are not written here.
                                DBUnit.SendPara[0] = timeN;
                                for (int i = 0; i < timeN; i++) {
                                    // The row text must hold at least four tokens separated by
                                    // single spaces. Token 0 is the row label and is never read
                                    // here. Fewer tokens throw ArrayIndexOutOfBoundsException. The
                                    // confirm button takes only fields that Byte.parseByte reads.
                                    String[] all = phaseStr[i].split(" ");
                                    // Hour and minute go out in BCD: minute 30 becomes
                                    // DEC_TO_BCD(30) = 3 * 16 + 0 = 48, the byte 0x30.
                                    // Byte.parseByte accepts only -128 to 127, and any larger text
                                    // throws NumberFormatException.
                                    DBUnit.SendPara[(i * 3) + 1] = DEC_TO_BCD(Byte.parseByte(all[1], 10));
                                    DBUnit.SendPara[(i * 3) + 2] = DEC_TO_BCD(Byte.parseByte(all[2], 10));
                                    // The third value is stored as its plain binary value without
                                    // BCD, matching the handler, which reads that slot back
                                    // without BCD_TO_DEC.
                                    DBUnit.SendPara[(i * 3) + 3] = Byte.parseByte(all[3], 10);
                                }

                                // The write kind is chosen by the same checked option as in the
                                // read button: 4 with base, 6 with special.
                                if (baseTime.isChecked()) {
                                    DBUnit.SendType = 4;
                                } else if (specialTime.isChecked()) {
                                    DBUnit.SendType = 6;
                                }

                                // Raised only after every SendPara slot for this send is written,
                                // so the payload is complete by the time SendSign reads true.
                                DBUnit.SendSign = true;
                                DBUnit.ParaExecuteFg = true;
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancel closes the dialog with SendPara and all flags left as they
                            // were.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                // show returns at once; the send itself happens only later, in the positive button
                // callback.
                dialog.show();
            }
        });
        // Copies the three edit fields back into the chosen row's text, so edits change only that
        // text until a send parses it. Requires a chosen row and three fields that each parse as a
        // byte.
        Button configTime=(Button)findViewById(R.id.configetime);
        configTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = "";
                // preSel stays 0 until the radio group first reports a row, so this branch catches
                // a confirm pressed before any row was chosen.
                if (preSel == 0) {
                    Dialog dialog = new AlertDialog.Builder(PhdayTime.this).setTitle("提示信息")
                            .setMessage("请选择时段，修改参数后再确认！").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                    dialog.show();
                    return;
                }
                // The send parses each field as a byte, so one that is empty or not a number is
                // refused here.
                try {
                    // Only parseability within -128 to 127 is checked; the text is stored as
                    // typed, so "07" stays "07" in the row and parses to 7 when sent.
                    Byte.parseByte(startHour.getText().toString(), 10);
                    Byte.parseByte(startMin.getText().toString(), 10);
                    Byte.parseByte(doProj.getText().toString(), 10);
                } catch (NumberFormatException e) {
                    // Returning here leaves the chosen row's text unchanged.
                    infor.setText("时段参数有误，请输入数字！");
                    return;
                }

                // The label is written in hex: preSel 12 with fields 7, 30 and 2 gives "c 7 30 2",
                // while the handler writes that row as "12 7 30 2". Only tokens 1 to 3 are read by
                // setPara and the send, so the label form does not change what is sent.
                str = Integer.toHexString(preSel);
                str += " ";
                str += startHour.getText().toString();
                str += " ";
                str += startMin.getText().toString();
                str += " ";
                str += doProj.getText().toString();
                // NowSel is set together with preSel, so it is non-null once the check above has
                // passed.
                if (NowSel != null) {
                    NowSel.setText(str);
                }
            }
        });

        // Starts with the base option checked, so a read made before any choice asks for the base
        // table.
        baseTime.setChecked(true);
        //返回键，函数相应
        btnesc.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Finishing the activity leads to onDestroy, which cancels the polling timer.
                PhdayTime.this.finish();
            }
        });
            /*创建下拉式菜单*/
        InitSpinner1();

        // Choosing a row fills the edit fields from its text through setPara, then records its
        // number and button for configTime. setPara runs first, so a row text with fewer than four
        // tokens throws before preSel and NowSel change.
        final RadioGroup mRdoGroup = (RadioGroup) findViewById(R.id.rg_sel);
        mRdoGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps each of the sixteen button ids to its row number; any other id
                        // leaves preSel, NowSel and the edit fields unchanged.
                        switch (checkedId) {
                            case R.id.time1:
                                PhdayTime.this.setPara(mySel1);
                                preSel = 1;
                                NowSel = mySel1;
                                break;
                            case R.id.time2:
                                PhdayTime.this.setPara(mySel2);
                                preSel = 2;
                                NowSel = mySel2;
                                break;
                            case R.id.time3:
                                PhdayTime.this.setPara(mySel3);
                                preSel = 3;
                                NowSel = mySel3;
                                break;
                            case R.id.time4:
                                PhdayTime.this.setPara(mySel4);
                                preSel = 4;
                                NowSel = mySel4;
                                break;
                            case R.id.time5:
                                PhdayTime.this.setPara(mySel5);
                                preSel = 5;
                                NowSel = mySel5;
                                break;
                            case R.id.time6:
                                PhdayTime.this.setPara(mySel6);
                                preSel = 6;
                                NowSel = mySel6;
                                break;
                            case R.id.time7:
                                PhdayTime.this.setPara(mySel7);
                                preSel = 7;
                                NowSel = mySel7;
                                break;
                            case R.id.time8:
                                PhdayTime.this.setPara(mySel8);
                                preSel = 8;
                                NowSel = mySel8;
                                break;
                            case R.id.time9:
                                PhdayTime.this.setPara(mySel9);
                                preSel = 9;
                                NowSel = mySel9;
                                break;
                            case R.id.time10:
                                PhdayTime.this.setPara(mySel10);
                                preSel = 10;
                                NowSel = mySel10;
                                break;
                            case R.id.time11:
                                PhdayTime.this.setPara(mySel11);
                                preSel = 11;
                                NowSel = mySel11;
                                break;
                            case R.id.time12:
                                PhdayTime.this.setPara(mySel12);
                                preSel = 12;
                                NowSel = mySel12;
                                break;
                            case R.id.time13:
                                PhdayTime.this.setPara(mySel13);
                                preSel = 13;
                                NowSel = mySel13;
                                break;
                            case R.id.time14:
                                PhdayTime.this.setPara(mySel14);
                                preSel = 14;
                                NowSel = mySel14;
                                break;
                            case R.id.time15:
                                PhdayTime.this.setPara(mySel15);
                                preSel = 15;
                                NowSel = mySel15;
                                break;
                            case R.id.time16:
                                PhdayTime.this.setPara(mySel16);
                                preSel = 16;
                                NowSel = mySel16;
                                break;
                        }
                    }
                });

        // Created in onCreate on the main thread, so this no-argument Handler runs handleMessage
        // on the main looper; the timer posts to it from its own thread, and only here are views
        // updated with results.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes come from the timer task, which copies DBUnit.SetupType: 5 and 14 carry
                // rows in DBUnit.RecPara, while 6 and 15 only report a finished write. Every
                // handled code clears ParaExecuteFg.
                switch (msg.what) {
                    case 5: //基本时段查询
                        infor.setText("基本时段查询成功！");
                        // RecPara[0] is the row count; selecting position count - 1 makes
                        // MySelectedListener show that many rows, so a count of 3 selects position
                        // 2, whose text is "3".
                        timenum.setSelection(DBUnit.RecPara[0] - 1);
                        // Row i is built from slots 3i+1 to 3i+3, the layout the send writes:
                        // slots 0x07, 0x30 and 2 give row 1 the text "1 7 30 2". Rows past the
                        // count keep their old text and are hidden by the spinner listener.
                        for (int i = 0; i < DBUnit.RecPara[0]; i++) {
                            TimeRadioButtons[i].setText(Integer.toString(i + 1) + " "
                                    + Integer.toString(BCD_TO_DEC(DBUnit.RecPara[(i * 3) + 1]))
                                    + " " + Integer.toString(BCD_TO_DEC(DBUnit.RecPara[(i * 3) + 2])) + " "
                                    + Integer.toString(DBUnit.RecPara[(i * 3) + 3]));
                        }
                        // The read flag is set only after the rows have been filled; from then on,
                        // the send button accepts a write with base checked.
                        DBUnit.ParaExecuteFg = false;
                        //设置基本时段读取标志
                        PhdayBaseTimeReadSign = true;
                        break;
                    case 6://基本时段设置
                        infor.setText("基本时段设置成功！");
                        // A write result leaves the rows as they are; only the status text and
                        // ParaExecuteFg change.
                        DBUnit.ParaExecuteFg = false;
                        break;
                    case 14://特殊时段查询
                        infor.setText("特殊时段查询成功！");
                        // Same decoding as the base case; both tables share the sixteen rows, so
                        // reading one kind overwrites any rows shown for the other.
                        timenum.setSelection(DBUnit.RecPara[0] - 1);
                        for (int i = 0; i < DBUnit.RecPara[0]; i++) {
                            TimeRadioButtons[i].setText(Integer.toString(i + 1) + " "
                                    + Integer.toString(BCD_TO_DEC(DBUnit.RecPara[(i * 3) + 1])) + " "
                                    + Integer.toString(BCD_TO_DEC(DBUnit.RecPara[(i * 3) + 2])) + " "
                                    + Integer.toString(DBUnit.RecPara[(i * 3) + 3]));
                        }
                        // After the rows are filled, the special read flag is set, unlocking
                        // writes with the special option checked.
                        DBUnit.ParaExecuteFg = false;
                        //设置特殊时段读取标志
                        PhdaySpecialTimeReadSign = true;
                        break;
                    case 15://特殊时段设置
                        infor.setText("特殊时段设置成功！");
                        DBUnit.ParaExecuteFg = false;
                        break;
                    // The timer task posts only 5, 6, 14 and 15, so this branch is not reached
                    // from it.
                    default:
                        break;
                }
            }
        };
        // First poll after 100 ms, then every 100 ms on the Timer's own thread. This call must
        // follow the assignment of myHandler above, because each tick calls
        // myHandler.sendEmptyMessage.
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * Formats a decimal string as two uppercase hex digits: "26" parses to 26, then 26 / 16 = 1
     * picks "1" and 26 % 16 = 10 picks "A", giving "1A". The appended space is removed by trim, so
     * the result is two characters. Expects 0 to 127, the range in which the byte cast keeps the
     * value non-negative.
     */
    private String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        int bit;
        byte num = (byte) Integer.parseInt(str, 10);
        bit = num / 16;
        sb.append(chars[bit]);
        bit = num % 16;
        sb.append(chars[bit]);
        sb.append(' ');
        return sb.toString().trim();
    }

    //***********************************************************
    //函数功能：将BCD码转换为10进制数据
    //***********************************************************
    private byte BCD_TO_DEC(int dat) {
        // Splits a packed BCD value into tens in the high nibble and units in the low nibble: 0x59
        // is 89, so 89 / 16 = 5 and 89 % 16 = 9, giving 5 * 10 + 9 = 59. The handler applies this
        // to the hour and minute slots of RecPara.
        byte temp1 = (byte) (dat / 16);
        byte temp2 = (byte) (dat % 16);

        return (byte) (temp1 * 10 + temp2);
    }

    //***********************************************************
    //函数功能：将10进制数转换为BCD码
    //***********************************************************
    private byte DEC_TO_BCD(byte dat) {
        // Reverse of BCD_TO_DEC for 0 to 99: 45 gives 45 / 10 = 4 and 45 % 10 = 5, packed as 4 *
        // 16 + 5 = 69, the byte 0x45. From 80 up, the packed value exceeds 127, so the cast stores
        // it as a negative byte with the same bits; 99 becomes 0x99, read as -103.
        byte temp1 = (byte) (dat / 10);
        byte temp2 = (byte) (dat % 10);

        return (byte) (temp1 * 16 + temp2);
    }
    /**
     * Loads tokens 1, 2 and 3 of the row text, split on single spaces, into the hour, minute and
     * number boxes; token 0, the label, is skipped. Fewer than four tokens throws
     * ArrayIndexOutOfBoundsException, and a double space yields an empty token that shifts the
     * later fields.
     */
    private void setPara(RadioButton sel) {
        String str = sel.getText().toString();
        String[] all = str.split(" ");

        EditText startHour = (EditText) findViewById(R.id.starthour);
        startHour.setText(all[1]);

        EditText startMin = (EditText) findViewById(R.id.startmin);
        startMin.setText(all[2]);

        EditText doProj = (EditText) findViewById(R.id.projnum);
        doProj.setText(all[3]);
    }

/**
 * Binds TimeArrayValue to the count spinner and attaches MySelectedListener. It runs after the
 * sixteen row fields are assigned, because the spinner reports its initial selection to the
 * listener, which then uses every row field.
 */
private void InitSpinner1() {
    ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
            R.layout.item_select, TimeArrayValue);
    // 第一个参数是context 后两个分别为Item的布局和array的数据
    myAdapter.setDropDownViewResource(R.layout.item_dropdown);
    // 创建一个下拉列表项的样式
    Spinner sp = (Spinner) findViewById(R.id.timenum);
    // 引入Spinner
    sp.setPrompt("请选择时段数");
    //设置提示内容
    sp.setAdapter(myAdapter);
    // 将adapter 添加到spinner中
    sp.setOnItemSelectedListener(new MySelectedListener());
    // 添加事件Spinner事件监听
}
    //  设置Spinner点击监听
    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Shows the first n rows and hides the rest with GONE, which also removes them from the
         * layout, where n is the selected text; choosing "3" shows rows 1 to 3 and hides 4 to 16.
         * All sixteen are set each time, so a smaller count hides rows shown before, and hidden
         * rows keep their text and checked state.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (TimeArrayValue[position]) {
                case "1":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.GONE);
                    mySel3.setVisibility(View.GONE);
                    mySel4.setVisibility(View.GONE);
                    mySel5.setVisibility(View.GONE);
                    mySel6.setVisibility(View.GONE);
                    mySel7.setVisibility(View.GONE);
                    mySel8.setVisibility(View.GONE);
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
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
                    mySel9.setVisibility(View.GONE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "9":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.GONE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "10":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.GONE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "11":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.VISIBLE);
                    mySel12.setVisibility(View.GONE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "12":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.VISIBLE);
                    mySel12.setVisibility(View.VISIBLE);
                    mySel13.setVisibility(View.GONE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "13":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.VISIBLE);
                    mySel12.setVisibility(View.VISIBLE);
                    mySel13.setVisibility(View.VISIBLE);
                    mySel14.setVisibility(View.GONE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "14":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.VISIBLE);
                    mySel12.setVisibility(View.VISIBLE);
                    mySel13.setVisibility(View.VISIBLE);
                    mySel14.setVisibility(View.VISIBLE);
                    mySel15.setVisibility(View.GONE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "15":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.VISIBLE);
                    mySel12.setVisibility(View.VISIBLE);
                    mySel13.setVisibility(View.VISIBLE);
                    mySel14.setVisibility(View.VISIBLE);
                    mySel15.setVisibility(View.VISIBLE);
                    mySel16.setVisibility(View.GONE);
                    break;
                case "16":
                    mySel1.setVisibility(View.VISIBLE);
                    mySel2.setVisibility(View.VISIBLE);
                    mySel3.setVisibility(View.VISIBLE);
                    mySel4.setVisibility(View.VISIBLE);
                    mySel5.setVisibility(View.VISIBLE);
                    mySel6.setVisibility(View.VISIBLE);
                    mySel7.setVisibility(View.VISIBLE);
                    mySel8.setVisibility(View.VISIBLE);
                    mySel9.setVisibility(View.VISIBLE);
                    mySel10.setVisibility(View.VISIBLE);
                    mySel11.setVisibility(View.VISIBLE);
                    mySel12.setVisibility(View.VISIBLE);
                    mySel13.setVisibility(View.VISIBLE);
                    mySel14.setVisibility(View.VISIBLE);
                    mySel15.setVisibility(View.VISIBLE);
                    mySel16.setVisibility(View.VISIBLE);
                    break;
                // Every entry of TimeArrayValue has its own case, so this branch is not reached
                // with the current array.
                default:
                    break;
            }
        }

        /**
         * Leaves row visibility as it was when the spinner loses its selection.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent)

        {
        }
    }
    /**
     * Assigned once in onCreate and null before that, which is why the timer is scheduled only
     * after the assignment.
     */
    private Handler myHandler = null;
    /**
     * One Timer per activity instance, cancelled in onDestroy; once cancelled, a Timer cannot be
     * scheduled again.
     */
    private Timer timer = new Timer();
    /**
     * Polls the shared DBUnit state from the timer thread and turns a raised SetupFg into a
     * handler message numbered by SetupType. It then clears both fields whatever the type, so a
     * type other than 5, 6, 14 or 15 is consumed without any message.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The reset after posting keeps one result from being posted again on the next tick,
            // 100 ms later.
            if (DBUnit.SetupFg == true) {  //判断是否是参数设置成功或失败状态
                if (DBUnit.SetupType == 5) {
                    PhdayTime.this.myHandler.sendEmptyMessage(5);
                } else if (DBUnit.SetupType == 6) {
                    PhdayTime.this.myHandler.sendEmptyMessage(6);
                } else if (DBUnit.SetupType == 14) {
                    PhdayTime.this.myHandler.sendEmptyMessage(14);
                } else if (DBUnit.SetupType == 15) {
                    PhdayTime.this.myHandler.sendEmptyMessage(15);
                }
                DBUnit.SetupFg = false;
                // Resetting the type as well means a later raise of SetupFg without a new type
                // posts nothing.
                DBUnit.SetupType = 0x00;
            }
        }
    };

    /**
     * Cancels the timer before the activity is torn down, so no further ticks read DBUnit or post
     * to the handler after this point.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
                   }
