/*
 * Builds the story's full-screen home page from the StoryState and the two string lists carried in
 * the launching intent's extras. Every image is sized and placed by scaling design pixel sizes
 * against the current screen metrics, and the auto or hand image pair is highlighted. A tip sound
 * is posted to the handler, which plays it through the static player. Click listeners update the
 * shared state field, then either redraw this page or forward the state and lists to the story,
 * auto-run, help or index screens. onCreate must fill basewidth and baseHeight before initView
 * runs, and initView must run before change.
 */
package com.cg.seadaughterstory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.tools.Constant;
import com.cg.seadaughterstory.tools.MediaPlayerUtil;
import com.cg.year.R;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * StoryName 首页
 *
 */
public class MainActivity extends BaseActivity {
	private ImageView imgMain;
	private ImageView imgTitle;
	private ImageView imgSelf;
	private ImageView imgforMe;
	private ImageView imgHelp;
	private ImageView imgBackIndex;
	private ImageView imgPageBg;
	private ImageView imgPageAuto;
	private ImageView imgPageHand;
	private Intent intent;
	private StoryState state;
	private AbsoluteLayout layout;
	/**
	 * Screen width in pixels from getCurrMetrics' "curr_width" entry; every horizontal size and
	 * position in initView is scaled from it.
	 */
	public int basewidth;
	public int baseHeight;
	/**
	 * Static, so one player is shared by all instances; it is released in onStop, in onBackPressed
	 * and before each new tip sound starts.
	 */
	public static MediaPlayer player;
	public MediaPlayerUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		imgMain = findViewById(R.id.main_img);
		imgTitle = findViewById(R.id.main_title);
		imgSelf = findViewById(R.id.main_right_reader);
		imgforMe = findViewById(R.id.main_right_listener);
		imgHelp = findViewById(R.id.main_right_tohelp);
		imgBackIndex = findViewById(R.id.btn_back);
		imgPageBg = findViewById(R.id.main_button_page_bg);
		imgPageAuto = findViewById(R.id.main_buttom_page_auto);
		imgPageHand = findViewById(R.id.main_buttom_page_hander);
		// The metrics are read here because initView, called just after, needs basewidth and
		// baseHeight.
		Map<String, Integer> map = getCurrMetrics();
		basewidth = map.get("curr_width");
		baseHeight = map.get("curr_height");

		intent = getIntent();
		initView();
		change();
	}

	protected void initView() {

        // Reads into the activity's bd, listInfoStr and listMapStr fields. Clicks on MainListener
        // add extras to this same intent and call initView again, so a rerun picks up the updated
        // state.
        bd = intent.getExtras();
        if (bd != null) {
			state = (StoryState) bd.getSerializable("state");
			//查询语言版本信息List
			listInfoStr = (List<Map<String, String>>) bd.getSerializable("listInfoStr");
			//查询内容字符串List
	        listMapStr = (List<Map<String, String>>) bd.getSerializable("listMapStr");

	    }

        if (state == null) {
			state = new StoryState();// 初始化state;
		}

		// 获取当前语言版本
		Map<String, String> map = getMapStr(listInfoStr, state);

		AbsoluteLayout.LayoutParams param_title = (AbsoluteLayout.LayoutParams) imgTitle
				.getLayoutParams();
		// Sizes are design pixels scaled by screen size over the design size. For example, when
		// basewidth equals DEFAULT_DB_WIDTH, the title is exactly 797 wide.
		param_title.width = Math.round(basewidth * 797 / Constant.DEFAULT_DB_WIDTH);
		param_title.height = Math.round(baseHeight * 59 / Constant.DEFAULT_DB_HEIGHT);
		// Centres the title horizontally. A 1000-wide screen with a 797-wide title gives (1000 -
		// 797) / 2 = 101.
		param_title.x = Math.round((basewidth - param_title.width) / 2);
		param_title.y = Math.round(baseHeight * Constant.titleYc);
		title = Drawable.createFromPath(map.get("si_titleimage").toString());

		imgTitle.setImageDrawable(title);
		imgTitle.setLayoutParams(param_title);

		AbsoluteLayout.LayoutParams param_main = (AbsoluteLayout.LayoutParams) imgMain
				.getLayoutParams();
		param_main.width = Math.round(basewidth * 383 / Constant.DEFAULT_DB_WIDTH);
		param_main.height = Math.round(baseHeight * 327 / Constant.DEFAULT_DB_HEIGHT);
		param_main.x = param_title.x;
		param_main.y = Math.round(baseHeight * Constant.crowYc);
		imgMain.setLayoutParams(param_main);

		AbsoluteLayout.LayoutParams param_imgforMe = (AbsoluteLayout.LayoutParams) imgforMe
				.getLayoutParams();
		param_imgforMe.width = Math.round(basewidth * 348 / Constant.DEFAULT_DB_WIDTH);
		param_imgforMe.height = Math.round(baseHeight * 105 / Constant.DEFAULT_DB_HEIGHT);

		// Offsets the right column from the screen's right edge by the main image's left margin
		// plus its width. With x = 101 and width 383 on a 1000-wide screen, this gives 1000 - 101
		// - 383 = 516.
		param_imgforMe.x = basewidth - param_main.x - param_main.width;
		param_imgforMe.y = param_main.y;
		imgforMe.setLayoutParams(param_imgforMe);

		AbsoluteLayout.LayoutParams param_imgSelf = (AbsoluteLayout.LayoutParams) imgSelf
				.getLayoutParams();
		param_imgSelf.width = param_imgforMe.width;
		param_imgSelf.height = param_imgforMe.height;
		param_imgSelf.x = param_imgforMe.x;
		// The listen, read and help buttons stack downward in one column, each placed 10 pixels
		// below the previous one.
		param_imgSelf.y = param_imgforMe.y + param_imgforMe.height + 10;
		imgSelf.setLayoutParams(param_imgSelf);

		AbsoluteLayout.LayoutParams param_imgHelp = (AbsoluteLayout.LayoutParams) imgHelp
				.getLayoutParams();
		param_imgHelp.width = param_imgSelf.width;
		param_imgHelp.height = param_imgSelf.height;
		param_imgHelp.x = param_imgSelf.x;
		param_imgHelp.y = param_imgSelf.y + param_imgSelf.height + 10;
		imgHelp.setLayoutParams(param_imgHelp);

		AbsoluteLayout.LayoutParams param_imgBack = (AbsoluteLayout.LayoutParams) imgBackIndex
				.getLayoutParams();
		param_imgBack.width = Math.round(basewidth * 344 / Constant.DEFAULT_DB_WIDTH);
		param_imgBack.height = Math.round(baseHeight * 84 / Constant.DEFAULT_DB_HEIGHT);
		param_imgBack.x = param_title.x;
		param_imgBack.y = Math.round(baseHeight * Constant.backYc);

		imgBackIndex.setLayoutParams(param_imgBack);
		imgBackIndex.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				startActivity(new Intent(MainActivity.this,
						IndexActivity.class));
				finish();
			}
		});

		AbsoluteLayout.LayoutParams param_imgPageBg = (AbsoluteLayout.LayoutParams) imgPageBg
				.getLayoutParams();
		param_imgPageBg.width = Math.round(basewidth * 330 / Constant.DEFAULT_DB_WIDTH);
		param_imgPageBg.height = Math.round(baseHeight * 72 / Constant.DEFAULT_DB_HEIGHT);
		param_imgPageBg.x = param_imgforMe.x;
		// The page background sits one pixel above the back button's row, and the two mode buttons
		// sit 4 pixels below that row, so they overlap the background.
		param_imgPageBg.y = param_imgBack.y - 1;

		imgPageBg.setLayoutParams(param_imgPageBg);
		imgPageBg.setBackgroundResource(R.drawable.page_cn);

		AbsoluteLayout.LayoutParams param_imgPageAuto = (AbsoluteLayout.LayoutParams) imgPageAuto
				.getLayoutParams();
		param_imgPageAuto.width = Math.round(basewidth * 110 / Constant.DEFAULT_DB_WIDTH);
		param_imgPageAuto.height = Math.round(baseHeight * 59 / Constant.DEFAULT_DB_HEIGHT);
		// The auto button is inset 95 scaled design pixels from the right column's x. The hand
		// button follows 8 pixels after the auto button's right edge.
		param_imgPageAuto.x = param_imgforMe.x
				+ Math.round(basewidth * 95 / Constant.DEFAULT_DB_WIDTH);
		param_imgPageAuto.y = param_imgBack.y + 4;
		imgPageAuto.setLayoutParams(param_imgPageAuto);

		AbsoluteLayout.LayoutParams param_imgPageHand = (AbsoluteLayout.LayoutParams) imgPageHand
				.getLayoutParams();
		param_imgPageHand.width = param_imgPageAuto.width;
		param_imgPageHand.height = param_imgPageAuto.height;
		param_imgPageHand.x = param_imgPageAuto.x + param_imgPageAuto.width
				+ 8;
		param_imgPageHand.y = param_imgPageAuto.y;
		imgPageHand.setLayoutParams(param_imgPageHand);

		// Only "auto" and "hand" swap the images. Any other isAuto value leaves the layout's
		// default images in place.
		if ("auto".equals(state.getIsAuto())) {
			imgPageAuto.setImageResource(R.drawable.auto_cn_a);
			imgPageHand.setImageResource(R.drawable.manual_cn_b);

		}

		if ("hand".equals(state.getIsAuto())) {
			imgPageAuto.setImageResource(R.drawable.auto_cn_b);
			imgPageHand.setImageResource(R.drawable.manual_cn_a);
		}

		// The message goes through the handler's queue, so the sound setup runs on the main thread,
		// where onStop and the auto/hand taps also release the static player.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	protected void change() {

		// Both mode buttons share the activity's intent, so each tap writes its extras onto the
		// intent that initView reads.
		imgPageAuto.setOnClickListener(new MainListener(this, null, "auto", intent));
		imgPageHand.setOnClickListener(new MainListener(this, null, "hand", intent));

		
		imgforMe.setOnClickListener(new ReadOnclickListener(this, intent,
				"listen"));

		imgSelf.setOnClickListener(new ReadOnclickListener(this, intent, "read"));

		
		imgHelp.setOnClickListener(new HelpOnClickListener(this, intent, state));
		
		
		

	}

	/**
	 * 获取 state
	 */
	public StoryState putState(String langType, String isAuto, String isRead) {

		if (state == null) {
			state = new StoryState();
		}

		if (langType != null && !"".equals(langType)) {
			state.setLangType(langType);
		}
		if (isAuto != null && !"".equals(isAuto)) {

			state.setIsAuto(isAuto);
		}
		if (isRead != null && !"".equals(isRead)) {
			state.setIsRead(isRead);
		}

		return state;
	}
	
	

	public class MainListener implements OnClickListener {
		private Context context;
		private Intent intent;
		private Bundle bd;
		private String langType;
		private String isAuto;

		public MainListener(Context context, String langType, String isAuto,
				Intent intent) {
			this.context = context;
			this.langType = langType;
			this.isAuto = isAuto;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			StoryState st = null;
			if (intent != null) {
				bd = intent.getExtras();
				if (bd != null) {
					st = (StoryState) bd.getSerializable("state");
				}
			}

			if (intent == null) {
				intent = new Intent();
			}

			if (bd == null) {
				bd = new Bundle();
			}

			if (st == null) {
				st = new StoryState();
			}
			
			

			state = putState(langType, isAuto, null);

			bd.putSerializable("state", state);
			bd.putSerializable("listMapStr", (Serializable) listMapStr);
			bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
			intent.putExtras(bd);
			initView();
		}
	}
	

	public class ReadOnclickListener implements OnClickListener {
		private Context context;
		private Intent intent;
		private Bundle bd;
		private String isRead;

		public ReadOnclickListener(Context context, Intent intent, String isRead) {
			this.context = context;
			this.intent = intent;
			this.isRead = isRead;
		}

		@Override
		public void onClick(View v) {
			StoryState st = null;
			if (intent != null) {
				bd = intent.getExtras();
				if (bd != null) {
					st = (StoryState) bd.getSerializable("state");
				}
			}

			if (intent == null) {
				intent = new Intent();
			}

			if (bd == null) {
				bd = new Bundle();
			}

			if (st == null) {
				st = new StoryState();
			}
			
			state = putState(null, null, isRead);
			if ("listen".equals(isRead)) {
				state.setIsRead("listen");
				
			}

			if ("read".equals(isRead)) {
				state.setIsRead("read");
				
			}
			
			if ("hand".equals(MainActivity.this.state.getIsAuto())) {
				state.setIsAuto("hand");
				intent.putExtras(bd);
				intent.setClass(context,
						StoryPageActivity.class);
			}
			
			if ("auto".equals(MainActivity.this.state.getIsAuto())) {
				state.setIsAuto("auto");
				intent.putExtras(bd);
				intent.setClass(context,
						StoryAutoRunActivity.class);
			}
			// The final state and lists are written after the target class is chosen. The
			// putExtras call below then copies the completed bundle into the intent.
			bd.putSerializable("state", state);
			bd.putSerializable("listMapStr", (Serializable) listMapStr);
			bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
			//初始化
			bd.putInt("star", 0);
			bd.putInt("index", 0);
			intent.putExtras(bd);
			context.startActivity(intent);
			finish();
		}
	}
	
	
	
	public class HelpOnClickListener implements OnClickListener{
		private Context context;
		private Intent intent;
		private StoryState state;
		
		public HelpOnClickListener(Context context, Intent intent, StoryState state){
			this.context = context;
			this.intent = intent;
			this.state = state;
		}
		
		@Override
		public void onClick(View v) {
			Bundle bd = intent.getExtras();
			if (bd == null) {
				bd = new Bundle();
			}
			if (state == null) {
				state = new StoryState();
				state.setLangType("en");
				state.setSpId(0);
				state.setIsRead("listen");
			}
			
			if (intent == null) {
				intent = new Intent();
			}
			
			bd.putSerializable("state", state);
			bd.putSerializable("listMapStr", (Serializable) listMapStr);
			bd.putSerializable("listInfoStr", (Serializable) listInfoStr);
			bd.putInt("index", 0);
			intent.putExtras(bd);	
			intent.setClass(context, HelpActivity.class);
			context.startActivity(intent);
			finish();
		}
		
	}

	@Override
	public void onBackPressed() {
		// The super call finishes this activity. The code after it still releases the sound and
		// opens IndexActivity with this intent's extras.
		super.onBackPressed();

		if (intent == null) {
			intent = new Intent();

		}

		Bundle bd = intent.getExtras();
		if (bd == null) {
			bd = new Bundle();
		}

		releaseMediaPlayer();
		intent.setClass(this, IndexActivity.class);
		startActivity(intent);
		finish();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Message 0 plays the tip sound file for the current language. An empty path or a
				// missing file means nothing plays.
				if (msg.what == 0) {// sound
					String filepath = getMapStr(listInfoStr, state).get(
							"si_tipsound");

					if (filepath == null || "".equals(filepath)) {
						return;
					}

					File sound = new File(filepath);
					if (sound.exists() && sound.isFile()) {

						// Releasing first leaves player null, so the null check below always
						// builds a new player. That stops two tip sounds from overlapping.
						releaseMediaPlayer();

						if (player == null) {
							player = new MediaPlayer();
							// The stream is closed once the descriptor is handed over, then
							// prepare() loads the file synchronously before playback starts.
							FileInputStream input = new FileInputStream(new File(
									filepath));
							player.setDataSource(input.getFD());
							input.close();
							player.prepare();
							player.start();
						}

					}
				}
			} catch (Exception e) {
				// Any failure while playing the sound is only logged, so the page stays usable
				// without sound.
				Log.e("Handler-Exception", e.getMessage());
			}

		}
	};

	@Override
	public void onStop() {
		releaseMediaPlayer();
		super.onStop();
	}

	private void releaseMediaPlayer() {
		if (player != null) {
			// stop() is called only while playing. Afterwards the player is released and nulled so
			// the handler's null check creates a fresh one.
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}
	
	

	/**
	 * Returns the first map whose si_langtype equals the state's language. With no match it
	 * returns the last map checked: a list of zh and en maps with langType "fr" returns the en
	 * map. It returns null when the state or list is null, or the list is empty.
	 */
	public Map<String, String> getMapStr(List<Map<String, String>> listInfoStr,
			StoryState state) {
		Map<String, String> map = null;
		if (state == null || listInfoStr == null) {
			return map;
		}

		for (int i = 0; i < listInfoStr.size(); i++) {
			map = listInfoStr.get(i);
			String lang = map.get("si_langtype");
			if (lang.equals(state.getLangType())) {
				return map;
			}
		}
		return map;
	}

	@Override
	protected void onDestroy() {
		// Clearing the callbacks detaches the main and title drawables from this activity's views
		// before it is destroyed.
		if (main != null) {
            main.setCallback(null);
        }
        if (title != null) {
            title.setCallback(null);
        }
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume of this screen's session to MobclickAgent, paired with the onPause
		// call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
