/*
 * Screen that sends a read request and a write frame of four time values through
 * MainActivity.sendByteSocket, and fills its four input fields when DBUnit reports a reply. Each
 * button starts a worker thread that checks a shared half-second debounce, builds a byte frame and
 * reports status into the tishi view via MainActivity.show. A Timer polls DBUnit every 100 ms.
 * When SetupFg is raised with SetupType 15, it posts message 15 to myHandler, which copies
 * DBUnit.one to four and the all_open flag into the views on the main thread. onDestroy cancels
 * the Timer so polling stops with the activity.
 */
package com.example.trafficapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Ltime extends AppCompatActivity {
	private RadioButton mySel1, mySel2, mySel3, mySel4, mySel5, mySel6,mySel7, mySel8, mySel9, mySel10, mySel11, mySel12,mySel13, mySel14, mySel15, mySel16;
	private String[] TimeArrayValue = { "1", "2", "3", "4", "5", "6","7", "8", "9", "10", "11", "12","13", "14", "15", "16" };
	private RadioButton NowSel = null;
	private int preSel = 0;
	private boolean PhdayBaseTimeReadSign = false;
	private boolean PhdaySpecialTimeReadSign = false;
	private Handler myHandler = null;
	EditText ecurtime, one, two, three, four;
	CheckBox all_open;
	private EditText cur_time;
	private TextView tishi;
	/**
	 * Last accepted press time in milliseconds, shared by both buttons, so a press of either
	 * within CLICK_INTERVAL of the last accepted one is refused; rejected or failed presses leave
	 * it unchanged.
	 */
	private long lastClickTime = 0;
	private static final long CLICK_INTERVAL = 500; // 间隔时间阈值

	private Timer timer = new Timer();
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run()     //我们复写run方法，把要进行的操作放到这个方法中就可以了
		{
			// The flag is cleared whatever the type, so a raised flag with a type other than 15 is
			// dropped rather than kept for a later poll.
			if (DBUnit.SetupFg) {
				if (DBUnit.SetupType == 15) {
					myHandler.sendEmptyMessage(15);
				}
				DBUnit.SetupFg = false;
				DBUnit.SetupType = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ltime);
		Button btnesc = findViewById(R.id.exit);
		one = findViewById(R.id.one);
		two = findViewById(R.id.two);
		three = findViewById(R.id.three);
		four = findViewById(R.id.four);
		all_open = findViewById(R.id.all_open);
		btnesc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Ltime.this.finish();
			}
		});

		Button get_time = findViewById(R.id.get_time);
		final TextView tishi = findViewById(R.id.tishi);

		get_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new Runnable() {
					@SuppressLint("SetTextI18n")
					public void run() {
						long currentTime = System.currentTimeMillis();
						// Example: a press at 1000 ms after an accepted one at 700 ms gives 300,
						// not above 500, so only the warning is shown and nothing is sent.
						if (currentTime - lastClickTime > CLICK_INTERVAL) {
							int[] tbuf1 = new int[]{153, 227, 255};
							byte[] tbuf = new byte[tbuf1.length];
							for (int i = 0; i < tbuf1.length; i++) {
								tbuf[i] = (byte) tbuf1[i];
							}
							MainActivity.sendByteSocket(tbuf);
							lastClickTime = currentTime;
							MainActivity.show(tishi, "");
						} else {
							MainActivity.show(tishi, "请不要频繁操作");
						}

					}
				}).start();
			}
		});

		Button set_time = findViewById(R.id.set_time);
		set_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new Runnable() {
					@SuppressLint("SetTextI18n")
					public void run() {
						long currentTime = System.currentTimeMillis();
						Integer one_time = 0, two_time = 0, three_time = 0, four_time = 0;
						if (currentTime - lastClickTime > CLICK_INTERVAL) {
							// A checked box replaces the typed values with fixed ones, so the four
							// fields are not parsed at all.
							if (all_open.isChecked()) { // 如果单选框被选中
								one_time = 0;
								two_time = 36;
								three_time = 0;
								four_time = 36;
							} else { // 如果单选框未被选中
								try {
									one_time = Integer.parseInt(one.getText().toString());
									two_time = Integer.parseInt(two.getText().toString());
									three_time = Integer.parseInt(three.getText().toString());
									four_time = Integer.parseInt(four.getText().toString());
								} catch (NumberFormatException e) {
									MainActivity.show(tishi, "请输入数字");
									return;
								}
							}
							// Values of 20 or more are shifted up by 6 before sending, e.g. 25
							// goes out as 31 and the checked-box 36 as 42, while 19 stays 19.
							if (one_time >= 20) {
								one_time = one_time + 6;
							}
							if (two_time >= 20) {
								two_time = two_time + 6;
							}
							if (three_time >= 20) {
								three_time = three_time + 6;
							}
							if (four_time >= 20) {
								four_time = four_time + 6;
							}
							// Only the first eight slots are filled and the rest stay zero; the
							// byte array is ten longer still, so 30 bytes go out, the last 22
							// zero. Narrowing keeps only the low 8 bits, so a typed 300 becomes
							// 306 and then 50.
							int[] tbuf1 = new int[20];
							int k = 0;
							tbuf1[k++] = 0x99;
							tbuf1[k++] = 0xe2;
							tbuf1[k++] = one_time;
							tbuf1[k++] = two_time;
							tbuf1[k++] = three_time;
							tbuf1[k++] = four_time;
							tbuf1[k++] = 0x25;
							tbuf1[k++] = 0xff;
							byte[] tbuf = new byte[tbuf1.length + 10];
							for (int i = 0; i < tbuf1.length; i++) {
								tbuf[i] = (byte) tbuf1[i];
							}
							MainActivity.sendByteSocket(tbuf);
							lastClickTime = currentTime;
							MainActivity.show(tishi, "设置成功");
						} else {
							MainActivity.show(tishi, "请不要频繁操作");
						}

					}

				}).start();
			}
		});
		// Created on the main thread, so view updates requested from the Timer's thread arrive
		// here as message 15 instead of touching views directly.
		myHandler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(final Message msg) {
				if (msg.what == 15) {
					one.setText(DBUnit.one);
					two.setText(DBUnit.two);
					three.setText(DBUnit.three);
					four.setText(DBUnit.four);
					// Only ever checks the box; a later value other than 1 leaves it as it was.
					if (DBUnit.all_open == 1) {
						all_open.setChecked(true);
					}
				}
			}
		};

		// READ
		timer.schedule(timerTask, 100, 100); // 既设定一个延迟执行，又设定一个间隔执行

	}

	private String str2HexStr(String str) {
		byte num = (byte) Integer.parseInt(str, 10);
		char[] chars = "0123456789ABCDEF".toCharArray();
		// Splits the parsed byte into high and low hex digits, e.g. "37" gives 2 and 5, so "25";
		// inputs from 0 to 127 map to two digits.
		int high = num / 16;
		int low = num % 16;
		return ("" + chars[high] + chars[low]).trim();
	}

	// BCD码转换为十进制
	private byte BCD_TO_DEC(final int dat) {
		// Reads the high nibble as tens and the low as units: 0x25 (37) gives 2*10+5 = 25.
		byte temp1 = (byte) (dat / 16);
		byte temp2 = (byte) (dat % 16);
		return (byte) (temp1 * 10 + temp2);
	}

	// 十进制转换为BCD码
	private byte DEC_TO_BCD(final byte dat) {
		// Inverse of BCD_TO_DEC: 25 gives 2*16+5 = 37, that is 0x25.
		byte temp1 = (byte) (dat / 10);
		byte temp2 = (byte) (dat % 10);
		return (byte) (temp1 * 16 + temp2);
	}

	private void setPara(final RadioButton mySel1) {
		// Expects at least three space-separated tokens in the button text; the second fills the
		// start hour and the third the start minute.
		String[] all = mySel1.getText().toString().split(" ");
		EditText starthour = findViewById(R.id.starthour);
		starthour.setText(all[1]);
		EditText startmin = findViewById(R.id.startmin);
		startmin.setText(all[2]);
	}

	class MySelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
			// The spinner position indexes TimeArrayValue, so position 0 maps to "1", which shows
			// only mySel1 and hides the other fifteen; other positions change nothing.
			switch (TimeArrayValue[arg2]) {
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

			}

		}

		public void onNothingSelected(final AdapterView<?> arg0) {
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the Timer so its task stops posting to the handler of a finished activity.
		timer.cancel();
		super.onDestroy();
	}
}
