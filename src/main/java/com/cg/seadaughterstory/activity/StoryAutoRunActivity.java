/*
 * Plays a story as an unattended slideshow: each page's background and detail images come from
 * listMapStr, and each page stays up for the length of its sound. onCreate reads the story state
 * and page list from the launching Intent, finds the page range min..max, draws the first page and
 * starts a background loop. The loop posts each page index to mhandler, which draws the page on
 * the main thread through getMapView. getMapView starts a thread that plays the page sound through
 * mediaPlayer1. Past the last page, or on Back, onBackPressed returns the state, index and lists
 * to MainActivity. The lifecycle callbacks stop, resume or restart the loop through isalive and
 * thread.
 */
package com.cg.seadaughterstory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher.ViewFactory;

import com.cg.seadaughterstory.bean.StoryPage;
import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.biz.StoryPageBiz;
import com.cg.seadaughterstory.biz.StoryPageDetailBiz;
import com.cg.seadaughterstory.tools.Fromant;
import com.cg.year.R;
import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class StoryAutoRunActivity extends BaseActivity implements
		OnItemSelectedListener, ViewFactory, OnItemClickListener,
		OnTouchListener {

	/**
	 * Value of Message.what for page updates sent to mhandler; arg1 carries the page index.
	 */
	public static int MSG_UPDATE = 1;
	public Bundle bd;
	Intent intent;
	public Map<String, String> mapPage;
	public StoryState state;
	public Thread thread;
	List<StoryPage> list;
	StoryPageBiz biz = new StoryPageBiz();
	public StoryPageDetailBiz detailbiz;
	StoryPage page;
	public String langType = "cn";
	int spId = 1;

	/**
	 * Position in listMapStr of the current page, shared by the loop thread and the main thread
	 * and returned to MainActivity on exit.
	 */
	int index = 0;
	/**
	 * The page loop runs while this is true. onStop, onDestroy and mhandler (past the last page)
	 * clear it; onResume and onRestart set it again.
	 */
	boolean isalive = true;
	public RelativeLayout layout;
	/**
	 * The loop thread, mediaPlayer1, onStop and onBackPressed each stop, release and replace this
	 * player while holding the lock on the activity.
	 */
	public MediaPlayer player1 = null;
	/**
	 * Background drawables cached by onTouch, keyed by the page index plus one as a string.
	 */
	public Hashtable<String, Drawable> htDrawable;

	public Handler mhandler = new Handler() {

		// Runs on the main thread. An index past max ends the story; any other index becomes the
		// current page and is drawn.
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE) {
				if (msg.arg1 > max) {
					isalive = false;
					Log.i("test", String.valueOf(max));
					onBackPressed();
				} else {
					index = msg.arg1;
					System.out.println("index--------->:" + index);
					getMapView(listMapStr, msg.arg1);
				}

			}
		}
	};

	public OnItemLongClickListener lonClick = new OnItemLongClickListener() {

		// Returning true consumes the long click, so no other handling follows it.
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return true;
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BMI", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置常亮
		setContentView(R.layout.auto);
		bakView = findViewById(R.id.detail_main_back);
		resView = findViewById(R.id.detail_main_left);
		lang = findViewById(R.id.page_lang);
		home = findViewById(R.id.page_home);
		next = findViewById(R.id.page_next);
		last = findViewById(R.id.page_last);
		pre = findViewById(R.id.page_pre);
		sound = findViewById(R.id.page_sound);

		intent = this.getIntent();
		bd = this.getIntent().getExtras();
		if (bd != null)
			state = (StoryState) bd.getSerializable("state");
		// Any language other than "cn" becomes "en"; with no state the default "cn" stays.
		if (state != null) {
			if ("cn".equals(state.getLangType())) {
				langType = "cn";
			} else {
				langType = "en";
			}
		}
		listInfoStr = (List<Map<String, String>>) bd.get("listInfoStr");
		listMapStr = (List<Map<String, String>>) bd.getSerializable("listMapStr");
		mapPage = this.getPageMapStr(listMapStr, index, state);
		// The page range comes from getPageMapStr and is parsed with parseInt, so a missing or
		// non-numeric "min" or "max" makes onCreate throw.
		min = Integer.parseInt(mapPage.get("min").toString());
		max = Integer.parseInt(mapPage.get("max").toString());
		this.initView();
		// Starts the loop only if none exists yet; onRestart starts it in the other cases.
		if (thread == null) {
			runs();
		}

	}

	public void setLayer() {
		layout = findViewById(R.id.auto_bg);
	}

	ByteArrayInputStream bis = null;

	private void runs() {
		thread = new Thread(new Runnable() {
			public void run() {
				while (isalive) {
					// The loop always begins at min or later. With min 2 and max 5 it shows pages
					// 2 to 5, then posts 6, and mhandler ends the story.
					if (index <= min)
						index = min;
					if (index > max) {
						// mhandler ends the story on the main thread
						mhandler.sendMessage(mhandler.obtainMessage(MSG_UPDATE, index, 0));
						break;
					}
					Message msg = mhandler.obtainMessage(MSG_UPDATE, index, 0);
					mhandler.sendMessage(msg);
					String filepath;
					try {
						filepath = listMapStr.get(index).get(
								"spd_datasound");

						// The sound thread and onStop use player1 too: one at a time.
						synchronized (StoryAutoRunActivity.this) {
							if (player1 != null) {
								if (player1.isPlaying())
									player1.stop();
								player1.release();
								player1 = null;
							}
							// The player is only prepared here, to read the duration; the sound
							// itself is started by mediaPlayer1 from getMapView's thread.
							player1 = new MediaPlayer();

							FileDescriptor fd = null;

							FileInputStream input = new FileInputStream(new File(
									filepath));// 获取文件输入流
							fd = input.getFD();
							player1.setDataSource(fd);
							input.close();
							player1.prepare();// 播放的准备

							// stay on the page for the length of its sound plus a short pause
							len = player1.getDuration();
						}
						System.out.println("thread ---->:> len = " + len);
						// The pause is the sound length plus 1500 ms, so a 4000 ms sound keeps its
						// page up for 5500 ms.
						len = len + 1500;
						Thread.sleep(len);
					} catch (Exception ex) {
						Log.e("Handler_Exception", ex.getMessage());
						// a page whose sound fails still stays up for the short pause
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
						}
					}
					// onRestart first lowers index by one, so this increment brings a woken loop
					// back to the page it left.
					index++;
				}
			}
		});
		thread.start();
	}

	public int len;

	/**
	 * getMapView calls handleMessage directly from a new thread rather than through the message
	 * queue, so this code runs off the main thread. It plays the sound of the page at index unless
	 * the state is in "read" mode.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

				String filepath;
			try {
				if (!"read".equals(state.getIsRead())) {
					filepath = listMapStr.get(index).get("spd_datasound");
					mediaPlayer1(filepath);

				}
			} catch (Exception ex) {
				Log.e("Handler-Exception", ex.getMessage());
			} finally {
				bis = null;

			}
		}
	};

	/**
	 * Draws the page at index, which is 0 when onCreate calls this. It first points bakView and
	 * resView at the auto_lang and auto_txt views, replacing the views onCreate looked up.
	 */
	public void initView() {
		Drawable d = null;
		try {
			bakView = findViewById(R.id.auto_lang);
			resView = findViewById(R.id.auto_txt);

			setLayer();

			mapPage = listMapStr.get(index);
			sp_bgimage = mapPage.get("sp_bgimage");
			spd_datasound = mapPage.get("spd_datasound");
			spd_dataimage = mapPage.get("spd_dataimage");

			Fromant.cleaeMemory(bg);
			bg = Drawable.createFromPath(sp_bgimage);
			bakView.setBackgroundDrawable(bg);
			Fromant.cleaeMemory(bg);

			Fromant.cleaeMemory(datail);
			datail = Drawable.createFromPath(spd_dataimage);
			resView.setImageDrawable(datail);
			Fromant.cleaeMemory(datail);
			// Only in "read" mode does the background view get the click listener.
			if ("read".equals(state.getIsRead())) {
				bakView.setOnClickListener(new ImageOnClickListener(this,intent, state));
			}

		} catch (Exception e) {
			Log.e("exception:", e.getMessage());
		} finally {
			Fromant.cleaeMemory(d);
		}

	}

	/**
	 * Keeps the context, Intent and state given to it; its click handler has no statements.
	 */
	public class ImageOnClickListener implements OnClickListener {
		public Context context;
		public StoryState state;
		public Intent intent;

		public ImageOnClickListener(Context context, Intent intent,
				StoryState state) {
			this.context = context;
			this.state = state;
			this.intent = intent;
		}

		public void onClick(View v) {
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int index,
			long id) {

		// The parameter hides the field. The position is clamped to the list's bounds, so with 5
		// pages a position of 7 shows page 4 and -1 shows page 0.
		if (index <= 0)
			index = 0;
		if (index + 1 >= listMapStr.size())
			index = listMapStr.size() - 1;
		getMapView(listMapStr, index);
		index = index + 1;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * ViewFactory callback: each view it makes is an image that fills its parent and is scaled to
	 * fit the centre.
	 */
	public View makeView() {
		ImageView v = new ImageView(this);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return v;
	}

	public void onItemClick(AdapterView<?> adatper, View view, int index,
			long l) {
	}

	/**
	 * On the first touch for a page, loads both images from their files through URIs, stores the
	 * page's spid in the state and caches the background. Later touches reuse the cached drawable.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Drawable d = null;

		Bitmap bm2 = null;
		try {

			setLayer();
			if (htDrawable == null) {
				this.htDrawable = new Hashtable<String, Drawable>();

			}
			if (!htDrawable.containsKey(String.valueOf(index + 1))) {
				mapPage = listMapStr.get(index);
				sp_bgimage = mapPage.get("sp_bgimage");
				spd_datasound = mapPage.get("spd_datasound");
				spd_dataimage = mapPage.get("spd_dataimage");
				int spId = Integer.parseInt(mapPage.get("spid"));
				state.setSpId(spId);
				Uri bgUri = Uri.fromFile(new File(sp_bgimage));
				bakView.setImageURI(bgUri);
				Uri datailuri = Uri.fromFile(new File(spd_dataimage));
				resView.setImageURI(datailuri);
				resView.setAlpha(500);
				resView.setScaleType(ScaleType.FIT_CENTER);
				d = Drawable.createFromPath(sp_bgimage);
				htDrawable.put(String.valueOf(index + 1), d);

			} else {

				bakView.setBackgroundDrawable(htDrawable.get(String
						.valueOf(index + 1)));

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("exception", e.getMessage());
		} finally {
			Fromant.clearBitmap(bm2);
			Fromant.cleaeMemory(d);
		}
		// Returning false leaves the touch unconsumed for other listeners.
		return false;
	}

	@Override
	public void onBackPressed() {
		Log.i("BMI", "onBackPressed");
		// Stops the sound under the same lock that the loop thread and mediaPlayer1 use.
		synchronized (this) {
			if(player1!=null)
			{
				if (player1.isPlaying())
					player1.stop();
				player1.release();
				player1 = null;
			}
		}
		bd.putSerializable("state", state);
		bd.putInt("index", index);
		bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
		bd.putSerializable("listMapStr", (Serializable) listMapStr);
		// mhandler and the user can both end the activity; this check keeps MainActivity from
		// being started again once the activity is finishing.
		if (!isFinishing()) {
			startActivity(new Intent(this, MainActivity.class).putExtras(bd));
			finish();
		}

		super.onBackPressed();

	}

	/**
	 * Reads the page from listMapStr by index; the list parameter is not read. Sets both images
	 * with zero padding, then starts the sound thread.
	 */
	public void getMapView(final List<Map<String, String>> listbts, int index) {
		Bitmap bm1 = null;
		Bitmap bm2 = null;
		try {
			Map<String, String> map = listMapStr.get(index);
			Fromant.cleaeMemory(bg);
			Fromant.cleaeMemory(datail);	
			bg = Drawable.createFromPath(map.get("sp_bgimage"));
			bakView.setPadding(0, 0, 0, 0);
			bakView.setBackgroundDrawable(bg);
			Fromant.cleaeMemory(bg);

			Fromant.cleaeMemory(datail);
			datail = Drawable.createFromPath(map
					.get("spd_dataimage"));
			resView.setPadding(0, 0, 0, 0);
			resView.setAlpha(500);
			resView.setScaleType(ScaleType.FIT_CENTER);
			resView.setImageDrawable(datail);
			Fromant.cleaeMemory(datail);
			// The sound is loaded on a separate thread so that preparing the player does not block
			// the main thread during drawing.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					handler.handleMessage(msg);
				}
			});
			thread.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Fromant.clearBitmap(bm1);
			Fromant.clearBitmap(bm2);
		}
	}

	/**
	 * Sizes both page layers to the screen and places the 60 px buttons 10 px in from each corner.
	 * On an 800x480 screen, last sits at left 730 and pre at top 410.
	 */
	public void stepView() {
		Map<String, Integer> map = getCurrMetrics();
		int basewidth = map.get("curr_width");
		int baseHeight = map.get("curr_height");

		// page layers fill the screen, buttons sit in the corners
		RelativeLayout.LayoutParams param_bak = (RelativeLayout.LayoutParams) bakView
				.getLayoutParams();
		param_bak.width = basewidth;
		param_bak.height = baseHeight;
		param_bak.setMargins(0, 0, 0, 0);
		bakView.setLayoutParams(param_bak);
		RelativeLayout.LayoutParams param_res = (RelativeLayout.LayoutParams) resView
				.getLayoutParams();
		param_res.width = basewidth;
		param_res.height = baseHeight;
		param_res.setMargins(0, 0, 0, 0);
		resView.setLayoutParams(param_res);

		RelativeLayout.LayoutParams param_home = (RelativeLayout.LayoutParams) home
				.getLayoutParams();
		param_home.width = 60;
		param_home.height = 60;
		param_home.setMargins(10, 10, 0, 0);
		home.setLayoutParams(param_home);

		RelativeLayout.LayoutParams param_last = (RelativeLayout.LayoutParams) last
				.getLayoutParams();
		param_last.width = 60;
		param_last.height = 60;
		param_last.setMargins(basewidth - param_last.width - 10, 10, 0, 0);
		last.setLayoutParams(param_last);

		RelativeLayout.LayoutParams param_pre = (RelativeLayout.LayoutParams) pre
				.getLayoutParams();
		param_pre.width = 60;
		param_pre.height = 60;
		param_pre.setMargins(10, baseHeight - param_pre.height - 10, 0, 0);
		pre.setLayoutParams(param_pre);

		RelativeLayout.LayoutParams param_next = (RelativeLayout.LayoutParams) next
				.getLayoutParams();
		// On or after the last page, next becomes a 180 px wide "more" image, so it moves to left
		// 610 on an 800 px screen.
		if (index >= max) {
			next.setImageResource(R.drawable.btn_more_cn);
			param_next.width = 180;
			param_next.height = 60;
		} else {
			next.setImageResource(R.drawable.next);
			param_next.width = 60;
			param_next.height = 60;
		}
		param_next.setMargins(basewidth - param_next.width - 10, baseHeight
				- param_pre.height - 10, 10, 10);
		next.setLayoutParams(param_next);
	}

	/**
	 * Synchronized on the activity, like the loop's player block. Releases any current player,
	 * then plays the file at filepath from its start.
	 */
	private synchronized void mediaPlayer1(String filepath) {
		try {
			if (player1 != null) {
				if (player1.isPlaying()) {
					player1.stop();
				}
				player1.release();
				player1 = null;
			}

			// With no path the method returns after the release, leaving player1 null.
			if (filepath == null || "".equals(filepath))
				return;
			if (player1 == null) {
				player1 = new MediaPlayer();
			}
			player1.setDataSource(filepath);
			player1.prepare();
			player1.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("BMI", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the loop might start again, so that the loop does not end at once.
		isalive = true;
		Log.i("BMI", "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("BMI", "onRestart");
		// Set before a new page loop starts, or it could see the flag that onStop cleared and end.
		isalive = true;
		if (thread != null) {
			// Paired with the loop's index++ after a broken sleep, so the page the loop was on is
			// shown again.
			index = index-1;
			Thread.State s = thread.getState();
			Log.i("test", "thread state:" + s.name());
			// A loop waiting between pages is woken (Android has no Thread.resume) and shows the
			// page again after the short pause.
			if (s.name() == Thread.State.TIMED_WAITING.toString()) {
				thread.interrupt();
			}
			// A loop that has ended cannot be started again, so a new thread replaces it.
			if (s.name() == Thread.State.TERMINATED.toString()) {
				thread=null;
				runs();
			}
		} else
			runs();
	}

	@Override
	public void onPause() {
		super.onPause();
		 Log.i("BMI", "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		Log.i("BMI", "onStop");
		// Frees the player, then clears isalive; a sleeping loop exits after its current pause,
		// when it next checks the flag.
		synchronized (this) {
			if(player1!=null)
			{
				if (player1.isPlaying())
					player1.stop();
				player1.release();
				player1 = null;
			}
		}

		isalive = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isalive = false;
		// Clearing the callbacks detaches the last page drawables from the views after
		// destruction.
		if (bg != null)
			bg.setCallback(null);
		if (datail != null)
			datail.setCallback(null);
		Log.i("BMI", "onDestroy");
	}
}
