/*
 * Lets the user pick an intersection from a list built from DBUnit.RoudStr and returns the choice
 * to the calling activity. A background thread calls DBUnit.GetRoudName, labels each entry online
 * or offline from DBUnit.MultiCommEnable, and hands the adapter to the UI thread. Tapping an item
 * shows it and parses its fields into DBUnit.preRoud, preAddr and Guiyue. OK returns the shown
 * text under the key "roud" and sets DBUnit.SelectedEndSign; Cancel only closes.
 */
package com.example.trafficapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

//机当前路口选择界面
public class SelectRoud extends AppCompatActivity
{
    /**
     * Holds the last tapped entry; OK returns whatever text this view shows at that moment.
     */
    TextView selnamestr = null;
    private String SelRoudString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_roud);

        Button btnOK = (Button) findViewById(R.id.ok);
        Button btnCancel = (Button) findViewById(R.id.cancel);
        selnamestr = (TextView) findViewById(R.id.roudname);
        final ListView lukouSel = (ListView) findViewById(R.id.roudsel);
        lukouSel.setOnItemClickListener(new MyOnItemClickListener());

        // Loading runs off the main thread; only the setAdapter step goes back through
        // runOnUiThread, since views may only be touched on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DBUnit.GetRoudName();
                int i;
                int myLength = 0;
                // Counts the non-null slots among the first 300, and the list then shows entries 0
                // to count-1, so a list position equals the index into DBUnit.RoudStr that the
                // click listener reads.
                for(i=0;i<300;i++)
                {
                    if(DBUnit.RoudStr[i]!=null)
                    {
                        myLength++;
                    }
                }
                String[] RoudStr1 = new String[myLength];
                int NowAddr;
                for(i=0;i<myLength;i++)
                {
                    // Entries are dash-separated and the second field is a decimal, 1-based
                    // address: an entry "A-3-B" gives address 3 and checks MultiCommEnable[2].
                    NowAddr = Integer.parseInt(DBUnit.RoudStr[i].split("-")[1], 10);
                    if(DBUnit.MultiCommEnable[NowAddr-1])
                    {RoudStr1[i] = DBUnit.RoudStr[i]+"-在线";}
                    else
                    {RoudStr1[i] = DBUnit.RoudStr[i]+"-离线";}
                }

                final ArrayAdapter<String> roudAdapter = new ArrayAdapter<String>(SelectRoud.this, R.layout.item_select, RoudStr1);
                roudAdapter.setDropDownViewResource(R.layout.item_dropdown);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lukouSel.setDividerHeight(15);
                        lukouSel.setPadding(0,15,0,15);
                        lukouSel.setAdapter(roudAdapter);
                    }
                });
            }
        });
        thread.start();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnOK.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){
                SelRoudString = selnamestr.getText().toString();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("roud", SelRoudString);
                //将Bundle添加到Intent
                intent.putExtras(bundle);
                //以RESULT_OK返回结果给调用的Activity
                SelectRoud.this.setResult(RESULT_OK,intent);

                // Set only after the result Intent is stored, just before the activity closes.
                DBUnit.SelectedEndSign = true;
                finish();
            }
        });
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            //textview显示所选路口，并解析出路口名、地址和规约
            selnamestr.setText(DBUnit.RoudStr[position]);
            String[] all;
            // Reads RoudStr directly, so the online/offline suffix on the list label is not part
            // of it; the split must yield at least three fields, with [1] parsed as a decimal
            // address.
            all = DBUnit.RoudStr[position].split("-");
            DBUnit.preRoud=all[0];
            DBUnit.preAddr=Integer.parseInt(all[1],10);
            DBUnit.Guiyue=all[2];
        }
    }
}
