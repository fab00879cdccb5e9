/*
 * Lets the user view and edit up to sixteen special-date entries plus two week checkboxes, and
 * exchanges them with other code through static fields of DBUnit. Each entry lives only as the
 * text of one of sixteen radio buttons, in the form "index startMonth startDay endMonth endDay
 * enable". The read button posts request type 7, and the send button posts request type 8 after
 * packing the shown entries into DBUnit.SendPara in BCD. A 100 ms timer polls DBUnit.SetupFg and
 * SetupType on a background thread and forwards replies to a main-thread Handler. The Handler
 * unpacks DBUnit.RecPara into the views and unlocks sending after the first read. Checking a radio
 * button loads its fields into the editors, and the confirm button writes the edited fields back
 * into that button's text.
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

/**
 * The sixteen entries, the selection state and the timer are all per-instance, so each opening of
 * this screen starts unselected and locked for sending until a read reply arrives.
 */
public class PhdayPlay extends AppCompatActivity {
    /**
     * Spinner entries for the entry count: position p holds the count p+1. MySelectedListener
     * switches on these exact strings, and the send path parses the selected item as a decimal
     * int, so the texts must stay plain numbers.
     */
    private String TimeArrayValue[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11","12","13","14","15","16"};
    /**
     * One button per entry slot. The text of each is split on single spaces; fields 1 to 4 are the
     * start month, start day, end month and end day, and field 5 is the enable flag. Field 0 is an
     * index that only labels the entry.
     */
    private RadioButton mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8,mySel9,mySel10,mySel11,mySel12,mySel13,mySel14,mySel15,mySel16;
    /**
     * The button checked most recently in the radio group; the confirm button writes the rebuilt
     * entry text into it. It stays null until the first check.
     */
    private RadioButton NowSel=null;
    /**
     * The 1-based number of the checked entry, from 1 to 16, or 0 while nothing has been checked
     * yet. The confirm button refuses to run while it is 0, and it turns the value into the hex
     * index field.
     */
    private int preSel=0;
    /**
     * Becomes true only when a type 7 reply has been unpacked into the views. The send button
     * shows a dialog and stops while it is false, so nothing can be sent before the screen has
     * been filled from a read.
     */
    private boolean PhdayplanReadSign=false;
    /**
     * Assigned late in onCreate. The timer thread posts through it so that all view updates run on
     * the main thread.
     */
    private Handler myHandler=null;

    /**
     * java.util.Timer runs its tasks on its own background thread, so the task below must not
     * touch any views directly.
     */
    private Timer timer = new Timer();
    /**
     * This task polls every 100 ms for a finished exchange. It turns SetupType 7 or 8 into a
     * Handler message whose what value is the same number.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            //需要做的事:发送消息
            if(DBUnit.SetupFg){
                if(DBUnit.SetupType==7){
                    // The what value must match the case labels in myHandler: 7 is the read reply
                    // and 8 is the send reply.
                    myHandler.sendEmptyMessage(7);
                }else if(DBUnit.SetupType==8){
                    myHandler.sendEmptyMessage(8);
                }
                // The flag and the type are both cleared even when the type is neither 7 nor 8.
                // Other types are therefore dropped, and each finished exchange is reported only
                // once.
                DBUnit.SetupFg=false;
                DBUnit.SetupType=0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phday_play);
        Button btnesc=(Button)findViewById(R.id.exit);
       // Shows the current DBUnit.preRoud string in the name view. It is read once here and not
       // refreshed later.
       TextView selroudname=(TextView)findViewById(R.id.name);
       selroudname.setText(DBUnit.preRoud);

        // These buttons are kept in fields because the radio-group listener, the nested
        // MySelectedListener and the Handler all need them after onCreate returns.
        mySel1=(RadioButton)findViewById(R.id.time1);
        mySel2=(RadioButton)findViewById(R.id.time2);
        mySel3=(RadioButton)findViewById(R.id.time3);
        mySel4=(RadioButton)findViewById(R.id.time4);
        mySel5=(RadioButton)findViewById(R.id.time5);
        mySel6=(RadioButton)findViewById(R.id.time6);
        mySel7=(RadioButton)findViewById(R.id.time7);
        mySel8=(RadioButton)findViewById(R.id.time8);
        mySel9=(RadioButton)findViewById(R.id.time9);
        mySel10=(RadioButton)findViewById(R.id.time10);
        mySel11=(RadioButton)findViewById(R.id.time11);
        mySel12=(RadioButton)findViewById(R.id.time12);
        mySel13=(RadioButton)findViewById(R.id.time13);
        mySel14=(RadioButton)findViewById(R.id.time14);
        mySel15=(RadioButton)findViewById(R.id.time15);
        mySel16=(RadioButton)findViewById(R.id.time16);
        CheckBox week6=(CheckBox)findViewById(R.id.week6);
        CheckBox week7=(CheckBox)findViewById(R.id.week7);
        // The array is indexed 0 to 15, so the Handler's loop can put entry i into button i+1
        // without a switch.
        RadioButton RadioButtons[]=new RadioButton[]{mySel1,mySel2,mySel3,mySel4,mySel5,mySel6,mySel7,mySel8,mySel9,mySel10,
                mySel11,mySel12,mySel13,mySel14,mySel15,mySel16};
        // A status line that the read, send and confirm paths and the Handler all write to.
        TextView infor=(TextView)findViewById(R.id.infor);
        Spinner datenum = (Spinner)findViewById(R.id.datenum);
        EditText startMonth=(EditText)findViewById(R.id.startmonth);
        EditText startDay=(EditText)findViewById(R.id.startday);
        EditText endMonth=(EditText)findViewById(R.id.endmonth);
        EditText endDay=(EditText)findViewById(R.id.endday);
        CheckBox enable=(CheckBox)findViewById(R.id.enable);
        Button readdayplan=(Button)findViewById(R.id.readdayplan);
        Button senddayplan=(Button)findViewById(R.id.senddayplan);
        // The read button only raises shared flags. Request type 7, SendSign and ParaExecuteFg are
        // set in DBUnit, and the reply comes back when the timer sees SetupFg with SetupType 7.
        readdayplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUnit.SendType=7;
                DBUnit.SendSign=true;
                DBUnit.ParaExecuteFg=true;
                infor.setText("日期计划参数查询命令已下发！");
            }
        });
        senddayplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This blocks a send until a read reply has filled the entries, so that SendPara
                // is built from values that came from a read.
                if(!PhdayplanReadSign){
                    Dialog dialog = new AlertDialog.Builder(PhdayPlay.this)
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
                // The packing and the type 8 request happen only in the positive button. Cancel
                // leaves SendPara and the flags unchanged.
                Dialog dialog = new AlertDialog.Builder(PhdayPlay.this)
                        .setTitle("下发确认？")
                        .setMessage("您确定要下发【特殊日期设置】命令吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The views are looked up again inside the callback. dateN comes
                                // from the spinner text, so it is always between 1 and 16 and sets
                                // how many entries are packed.
                                Spinner datenum = (Spinner)findViewById(R.id.datenum);
                                int dateN=Integer.parseInt(datenum.getSelectedItem().toString(),10);
                                // Sixteen slots for entry texts. Only the first dateN are filled,
                                // and the packing loop reads only those, so the null slots are
                                // never split.
                                String []phaseStr=new String[16];
                                String []all;
                                RadioButton time1= (RadioButton) findViewById(R.id.time1);;
                                RadioButton time2= (RadioButton) findViewById(R.id.time2);;
                                RadioButton time3= (RadioButton) findViewById(R.id.time3);;
                                RadioButton time4= (RadioButton) findViewById(R.id.time4);;
                                RadioButton time5= (RadioButton) findViewById(R.id.time5);;
                                RadioButton time6= (RadioButton) findViewById(R.id.time6);;
                                RadioButton time7= (RadioButton) findViewById(R.id.time7);;
                                RadioButton time8= (RadioButton) findViewById(R.id.time8);;
                                RadioButton time9= (RadioButton) findViewById(R.id.time9);;
                                RadioButton time10= (RadioButton) findViewById(R.id.time10);;
                                RadioButton time11= (RadioButton) findViewById(R.id.time11);;
                                RadioButton time12= (RadioButton) findViewById(R.id.time12);;
                                RadioButton time13= (RadioButton) findViewById(R.id.time13);;
                                RadioButton time14= (RadioButton) findViewById(R.id.time14);;
                                RadioButton time15= (RadioButton) findViewById(R.id.time15);;
                                RadioButton time16= (RadioButton) findViewById(R.id.time16);;
                                // Case n copies the text of time1 through timen. Buttons beyond
                                // the chosen count may still hold older text, but they are not
                                // sent.
                                switch (dateN){
                                    case 1:
                                        phaseStr[0]=time1.getText().toString();
                                        break;
                                    case 2:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        break;
                                    case 3:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        break;
                                    case 4:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        break;
                                    case 5:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        break;
                                    case 6:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        break;
                                    case 7:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        break;
                                    case 8:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        break;
                                    case 9:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        break;
                                    case 10:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        break;
                                    case 11:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        phaseStr[10]=time11.getText().toString();
                                        break;
                                    case 12:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        phaseStr[10]=time11.getText().toString();
                                        phaseStr[11]=time12.getText().toString();
                                        break;
                                    case 13:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        phaseStr[10]=time11.getText().toString();
                                        phaseStr[11]=time12.getText().toString();
                                        phaseStr[12]=time13.getText().toString();
                                        break;
                                    case 14:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        phaseStr[10]=time11.getText().toString();
                                        phaseStr[11]=time12.getText().toString();
                                        phaseStr[12]=time13.getText().toString();
                                        phaseStr[13]=time14.getText().toString();
                                        break;
                                    case 15:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        phaseStr[10]=time11.getText().toString();
                                        phaseStr[11]=time12.getText().toString();
                                        phaseStr[12]=time13.getText().toString();
                                        phaseStr[13]=time14.getText().toString();
                                        phaseStr[14]=time15.getText().toString();
                                        break;
                                    case 16:
                                        phaseStr[0]=time1.getText().toString();
                                        phaseStr[1]=time2.getText().toString();
                                        phaseStr[2]=time3.getText().toString();
                                        phaseStr[3]=time4.getText().toString();
                                        phaseStr[4]=time5.getText().toString();
                                        phaseStr[5]=time6.getText().toString();
                                        phaseStr[6]=time7.getText().toString();
                                        phaseStr[7]=time8.getText().toString();
                                        phaseStr[8]=time9.getText().toString();
                                        phaseStr[9]=time10.getText().toString();
                                        phaseStr[10]=time11.getText().toString();
                                        phaseStr[11]=time12.getText().toString();
                                        phaseStr[12]=time13.getText().toString();
                                        phaseStr[13]=time14.getText().toString();
                                        phaseStr[14]=time15.getText().toString();
                                        phaseStr[15]=time16.getText().toString();
                                        break;
                                }
                                // SendPara[0] and SendPara[1] carry the two week checkboxes as 1
                                // for checked and 0 for unchecked. The Handler reads RecPara[0]
                                // and RecPara[1] the same way.
                                CheckBox week6 = (CheckBox)findViewById(R.id.week6);
                                if(week6.isChecked())
                                    DBUnit.SendPara[0]=1;
                                else
                                    DBUnit.SendPara[0]=0;
                                CheckBox week7 = (CheckBox)findViewById(R.id.week7);
                                if(week7.isChecked())
                                    DBUnit.SendPara[1]=1;
                                else
                                    DBUnit.SendPara[1]=0;
                                // SendPara[2] holds the entry count. The Handler uses RecPara[2]
                                // as the count when it unpacks a read.
                                DBUnit.SendPara[2]=dateN;
                                // Each entry takes five bytes starting at index 3, so entry i uses
                                // i*5+3 to i*5+7. For example, for i=1 and the text "2 12 25 12 31
                                // 01", bytes 8 to 11 get 0x12, 0x25, 0x12 and 0x31, and byte 12
                                // gets 1. Field 0 is ignored.
                                for(int i=0;i<dateN;i++){
                                    all=phaseStr[i].split(" ");
                                    // Month and day fields are parsed as decimal and sent as
                                    // packed BCD. The confirm button takes only fields that
                                    // Byte.parseByte reads.
                                    DBUnit.SendPara[i*5+3]=DEC_TO_BCD(Byte.parseByte(all[1],10));
                                    DBUnit.SendPara[i*5+4]=DEC_TO_BCD(Byte.parseByte(all[2],10));
                                    DBUnit.SendPara[i*5+5]=DEC_TO_BCD(Byte.parseByte(all[3],10));
                                    DBUnit.SendPara[i*5+6]=DEC_TO_BCD(Byte.parseByte(all[4],10));
                                    // The enable field is sent as a plain decimal byte, not in
                                    // BCD, so "01" becomes 1 and "00" becomes 0.
                                    DBUnit.SendPara[i*5+7]=Byte.parseByte(all[5],10);
                                }
                                // The request type is set only after SendPara has been fully
                                // written. The reply shows up as SetupType 8 in the timer.
                                DBUnit.SendType=8;
                                DBUnit.SendSign=true;
                                DBUnit.ParaExecuteFg=true;
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog.show();
            }
        });
        Button configDate=(Button)findViewById(R.id.configDate);
        // Attaches the count spinner's adapter and the listener that shows only as many entry
        // buttons as the chosen count.
        InitSpinner1();//初始化下拉列表

        // Finishing the activity leads to onDestroy, which stops the polling timer.
        btnesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup rdoGroup = (RadioGroup)findViewById(R.id.rg_sel);
        // Checking an entry copies its fields into the editors and records which button the
        // confirm button will write to.
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId that matches no case, such as -1 after a clear, changes nothing, so
                // preSel and NowSel keep their last values.
                switch(checkedId) {
                    case R.id.time1:
                        // setPara needs the button text to have at least six space-separated
                        // fields, because it reads indexes 1 to 5.
                        setPara(mySel1);
                        preSel=1;
                        NowSel=mySel1;
                        break;
                    case R.id.time2:
                        setPara(mySel2);
                        preSel=2;
                        NowSel=mySel2;
                        break;
                    case R.id.time3:
                        setPara(mySel3);
                        preSel=3;
                        NowSel=mySel3;
                        break;
                    case R.id.time4:
                        setPara(mySel4);
                        preSel=4;
                        NowSel=mySel4;
                        break;
                    case R.id.time5:
                        setPara(mySel5);
                        preSel=5;
                        NowSel=mySel5;
                        break;
                    case R.id.time6:
                        setPara(mySel6);
                        preSel=6;
                        NowSel=mySel6;
                        break;
                    case R.id.time7:
                        setPara(mySel7);
                        preSel=7;
                        NowSel=mySel7;
                        break;
                    case R.id.time8:
                        setPara(mySel8);
                        preSel=8;
                        NowSel=mySel8;
                        break;
                    case R.id.time9:
                        setPara(mySel9);
                        preSel=9;
                        NowSel=mySel9;
                        break;
                    case R.id.time10:
                        setPara(mySel10);
                        preSel=10;
                        NowSel=mySel10;
                        break;
                    case R.id.time11:
                        setPara(mySel11);
                        preSel=11;
                        NowSel=mySel11;
                        break;
                    case R.id.time12:
                        setPara(mySel12);
                        preSel=12;
                        NowSel=mySel12;
                        break;
                    case R.id.time13:
                        setPara(mySel13);
                        preSel=13;
                        NowSel=mySel13;
                        break;
                    case R.id.time14:
                        setPara(mySel14);
                        preSel=14;
                        NowSel=mySel14;
                        break;
                    case R.id.time15:
                        setPara(mySel15);
                        preSel=15;
                        NowSel=mySel15;
                        break;
                    case R.id.time16:
                        setPara(mySel16);
                        preSel=16;
                        NowSel=mySel16;
                        break;
                }
            }
        });
        // Confirm rebuilds the checked entry's text from the editors. It changes only that
        // button's text; nothing is sent until the send button is used.
        configDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While preSel is 0 there is no button to write to, so a dialog asks the user to
                // pick an entry first.
                if(preSel==0){
                    Dialog dialog = new AlertDialog.Builder(PhdayPlay.this)
                            .setTitle("提示信息")
                            .setMessage("请选择特殊日期，修改参数后再确认！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                    Byte.parseByte(startMonth.getText().toString(), 10);
                    Byte.parseByte(startDay.getText().toString(), 10);
                    Byte.parseByte(endMonth.getText().toString(), 10);
                    Byte.parseByte(endDay.getText().toString(), 10);
                } catch (NumberFormatException e) {
                    infor.setText("日期参数有误，请输入数字！");
                    return;
                }
                // The index is written in hex, so preSel 12 becomes "c" and the text starts "c ".
                // A read fills the same field in decimal ("12"). setPara and the send path both
                // skip field 0, so either form works.
                String str= Integer.toHexString(preSel);
                str=str+" ";
                // The fields are copied exactly as typed, so "05" stays "05". Byte.parseByte still
                // reads it as 5 when the entry is packed for sending.
                str=str+startMonth.getText().toString();
                str=str+" ";
                str=str+startDay.getText().toString();
                str=str+" ";
                str=str+endMonth.getText().toString();
                str=str+" ";
                str=str+endDay.getText().toString();
                str=str+" ";
                // The enable flag is written as "01" or "00". setPara treats both "01" and the "1"
                // written by a read as checked.
                boolean ena=enable.isChecked();
                if(ena)
                    str=str+"01";
                else
                    str=str+"00";
                // NowSel is set in the same radio-group case that sets preSel to a non-zero value.
                if (NowSel != null)
                    NowSel.setText(str);
            }
        });

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. The timer thread can therefore hand off replies that update views.
        myHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    // RecPara uses the same layout as SendPara: two week flags, the count at index
                    // 2, then five bytes per entry from index 3.
                    case 7://读取现场特殊日期辅助控制参数
                        infor.setText("特殊日期查询成功！");
                        if(DBUnit.RecPara[0]==1)week6.setChecked(true);
                        else week6.setChecked(false);
                        if(DBUnit.RecPara[1]==1)week7.setChecked(true);
                        else week7.setChecked(false);
                        // The spinner position is the count minus one, because TimeArrayValue[0]
                        // is "1". Changing the selection goes through MySelectedListener, which
                        // shows that many entry buttons.
                        datenum.setSelection(DBUnit.RecPara[2]-1);
                        // Entry i is rebuilt in decimal with a 1-based index. For example,
                        // RecPara[2]=1 with bytes 0x05, 0x01, 0x05, 0x03 and 1 gives button 1 the
                        // text "1 5 1 5 3 1".
                        for(int i=0;i<DBUnit.RecPara[2];i++){
                            RadioButtons[i].setText(Integer.toString(i+1)+" "+Integer.toString(BCD_TO_DEC(DBUnit.RecPara[i*5+3]))+" "+Integer.toString(BCD_TO_DEC(DBUnit.RecPara[i*5+4]))+
                                    " "+Integer.toString(BCD_TO_DEC(DBUnit.RecPara[i*5+5]))+" "+Integer.toString(BCD_TO_DEC(DBUnit.RecPara[i*5+6]))+" "+Integer.toString(DBUnit.RecPara[i*5+7]));
                        }
                        // Clearing ParaExecuteFg marks the exchange as done. Setting
                        // PhdayplanReadSign unlocks the send button for the rest of this screen's
                        // life.
                        DBUnit.ParaExecuteFg=false;
                        PhdayplanReadSign=true;
                        break;
                    // The send reply only updates the status and clears ParaExecuteFg. The read
                    // flag stays set, so more sends can follow without reading again.
                    case 8://设置现场特殊日期辅助控制参数
                        infor.setText("特殊日期设置成功！");
                        DBUnit.ParaExecuteFg=false;
                        break;
                }
            }
        };
        // The task is scheduled only after myHandler has been assigned, so its first run after 100
        // ms never posts through a null handler. It then repeats every 100 ms.
        timer.schedule(timerTask, 100, 100);//周期100ms
    }
    //BCD转十进制
    private byte BCD_TO_DEC(int dat)
    {
        // The high nibble is the tens digit and the low nibble the units digit. For example, 0x25
        // (37) gives 37/16=2 and 37%16=5, so the result is 2*10+5=25.
        byte temp1,temp2;
        byte result;
        temp1=(byte) (dat/16);
        temp2=(byte) (dat%16);
        result=(byte) (temp1*10+temp2);
        return result;
    }
    //十进制转BCD码
    private byte DEC_TO_BCD(byte dat)
    {
        // This splits a decimal value into tens and units and packs them into the high and low
        // nibbles. For example, 31 gives 3*16+1=49 (0x31). For 99 the sum is 153, and the byte
        // cast keeps the bits 0x99 as -103.
        byte temp1,temp2;
        byte result;
        temp1=(byte) (dat/10);
        temp2=(byte) (dat%10);
        result=(byte) (temp1*16+temp2);
        return result;
    }
    /**
     * Loads one entry's fields into the editors and the enable checkbox. The views are looked up
     * again each time rather than captured from onCreate.
     */
    private void setPara(RadioButton mySel){
        // The text is split on single spaces, so a double space would shift the fields. Index 0,
        // the entry number, is not used.
        String []all=mySel.getText().toString().split(" ");
        EditText startMonth=(EditText)findViewById(R.id.startmonth);
        startMonth.setText(all[1]);
        EditText startDay=(EditText)findViewById(R.id.startday);
        startDay.setText(all[2]);
        EditText endMonth=(EditText)findViewById(R.id.endmonth);
        endMonth.setText(all[3]);
        EditText endDay=(EditText)findViewById(R.id.endday);
        endDay.setText(all[4]);
        CheckBox enable=(CheckBox)findViewById(R.id.enable);
        // Both "1" (written by a read) and "01" (written by confirm) count as enabled. Any other
        // value, including "00", unchecks the box.
        if("1".equals(all[5]) || "01".equals(all[5]))
            enable.setChecked(true);
        else
            enable.setChecked(false);
    }
    /**
     * Fills the count spinner from TimeArrayValue using the item_select and item_dropdown layouts.
     * The listener then keeps the number of visible entry buttons equal to the chosen count.
     */
    private void InitSpinner1(){
        ArrayAdapter<String> myAdapter;
        myAdapter = new ArrayAdapter<String>(PhdayPlay.this, R.layout.item_select,TimeArrayValue);
        myAdapter.setDropDownViewResource(R.layout.item_dropdown);
        Spinner sp1 = (Spinner) findViewById(R.id.datenum);
        sp1.setPrompt("请选择特殊日期数");
        sp1.setAdapter(myAdapter);
        sp1.setOnItemSelectedListener(new MySelectedListener());
    }
    /**
     * Shows entry buttons 1 to n and hides the rest, where n is the chosen count. The send path
     * packs the same first n buttons.
     */
    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
            // Case n makes the first n buttons VISIBLE and the others GONE, so hidden buttons take
            // no space in the layout. Hiding a button does not change its text or its checked
            // state.
            switch(TimeArrayValue[position]){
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
            }
        }

        /**
         * With no selection the buttons keep whatever visibility they had last.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so the polling task stops and posts no more messages to the Handler
        // after the activity has been destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
