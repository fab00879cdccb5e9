/*
 * Lists the entries of DBUnit.LaserStr, each marked 在线 or 离线, and lets the user pick one. A
 * background thread calls DBUnit.GetLaser, builds the labels and hands an adapter to the UI
 * thread. Tapping an entry shows it and stores its name, address and third field in DBUnit's
 * _laser fields. OK returns the shown text under the "roud" key and sets DBUnit.SelectedEndSign,
 * and cancel closes without a result.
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

public class SelectLaser extends AppCompatActivity{

    private String SelLaserString = "";
    TextView selnamestr = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_laser);

        Button btnOK = (Button) findViewById(R.id.ok);
        Button btncancel = (Button) findViewById(R.id.cancel);
        selnamestr = (TextView) findViewById(R.id.lasername);


        ListView lukousel = (ListView) findViewById(R.id.roudsel);
        lukousel.setOnItemClickListener(new MyOnItemClickListener());

        // Loads off the UI thread. The adapter is built here but attached inside runOnUiThread,
        // because only the UI thread may touch the ListView.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DBUnit.GetLaser();
                int mylenth = 0;

                // Counts the non-null entries among the first 300, then reads indexes 0 up to that
                // count minus one, so the entries must sit together at the start of LaserStr.
                for (int i = 0; i < 300; i++) {
                    if (DBUnit.LaserStr[i] != null) {
                        mylenth++;
                    }
                }

                String[] LaserStr1 = new String[mylenth];
                for (int i = 0; i < mylenth; i++) {
                    String[] strarray = DBUnit.LaserStr[i].split("-");
                    // Entries are dash-separated, with a 1-based decimal address as the second
                    // field. An entry with address 3 takes its status from MultiCommEnable[2].
                    int NowAddr =Integer.parseInt(strarray[1],10);
                    if (DBUnit.MultiCommEnable[NowAddr-1]) {
                        LaserStr1[i] = DBUnit.LaserStr[i] + "-在线";
                    } else {
                        LaserStr1[i] = DBUnit.LaserStr[i] + "-离线";
                    }
                }

                ArrayAdapter<String> roudAdapter = new ArrayAdapter<String>(SelectLaser.this, R.layout.item_select, LaserStr1);
                roudAdapter.setDropDownViewResource(R.layout.item_dropdown);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lukousel.setDividerHeight(15);
                        lukousel.setPadding(0, 15, 0, 15);

                        lukousel.setAdapter(roudAdapter);
                    }
                });
            }
        });

        thread.start();

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the label's current text, which the last tapped entry set.
                SelLaserString = selnamestr.getText().toString();

                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("roud", SelLaserString);
                mIntent.putExtras(mBundle);

                setResult(RESULT_OK, mIntent);
                DBUnit.SelectedEndSign = true;
                finish();
            }
        });
    }

    //实现路口列表实现类
    private class MyOnItemClickListener implements ListView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions match LaserStr indexes because the labels were built in the same
            // order. The label shows the entry without its status suffix.
            selnamestr.setText(DBUnit.LaserStr[position]);

            //获取路口和地址
            String[] all=DBUnit.LaserStr[position].split("-");
            DBUnit.preRoud_laser=all[0];
            // The address is parsed as decimal from the second field, and the third field is
            // stored as it is.
            DBUnit.preAddr_laser=Integer.parseInt(all[1],10);
            DBUnit.Guiyue_laser=all[2];
        }
    }

}
