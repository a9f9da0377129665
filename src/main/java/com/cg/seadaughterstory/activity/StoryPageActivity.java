/*
 * Shows one story page full screen: a background image, a page picture, corner buttons and,
 * depending on the read mode, the page's sound. The page number, story state and page data lists
 * arrive as intent extras, and initView turns them into a page map, clamps the page number to that
 * map's min and max, loads the images, lays out the buttons and wires the listeners. Page buttons
 * write a new index back into the same intent and call initView again, so each page turn reuses
 * this activity. onStop releases and nulls the two players, and initView, doPagePlayer and
 * onResume recreate them when both are null.
 */
package com.cg.seadaughterstory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.tools.Fromant;
import com.cg.year.R;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StoryPageActivity extends BaseActivity implements Serializable {
	private static final long serialVersionUID = 1878730331593260017L;
	
	public Intent intent;							//其他Activity传来的Intent对象
	public String mod;
	public Thread thread;
	// Mediaplayer
	public MediaPlayer player1 = null;
	public MediaPlayer player2 = null;
	
	/**
	 * Static, so every instance shares it and it outlives the activity; onBackPressed resets it to
	 * 0, and initView keeps the old value when the extras hold no "index".
	 */
	public static int index=0;
	public static StoryState state = null;	//详细点进来的对象
	boolean isalive = true;
	//Handler-----------------------------
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
			
				if (msg.what == 0 && mapPage.get("spd_datasound")!= null) {                         
					String filepath = mapPage.get("spd_datasound");		
					mediaPlayer1(filepath);
				}
			} catch (Exception e) {
				Log.e("Handler-Exception", e.getMessage());
			}
		}
	};

	// On Create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 满屏
		
		setContentView(R.layout.detail);
		
		bakView = findViewById(R.id.detail_main_back);
		resView = findViewById(R.id.detail_main_left);
		lang = findViewById(R.id.page_lang);
		home = findViewById(R.id.page_home);
		next = findViewById(R.id.page_next);
		last = findViewById(R.id.page_last);
		pre = findViewById(R.id.page_pre);
		sound = findViewById(R.id.page_sound);
		
		home.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		last.setVisibility(View.VISIBLE);
		pre.setVisibility(View.VISIBLE);
		sound.setVisibility(View.VISIBLE);

		// 获取其他实现类的数据
		intent = this.getIntent();
		
		// Created before initView so its is-playing check finds non-null players.
		player1 = new MediaPlayer();
	    player2 = new MediaPlayer();
		
		bd = intent.getExtras();
		// initView reads "state" again from the same extras; a missing extras bundle fails here,
		// before initView's null check.
		state = (StoryState) bd.getSerializable("state");

		initView();
		doPagePlayer(state.getIsRead());
	}

	protected void initView() {
		
		// Both null means onStop released them; otherwise any playing sound is cut before the page
		// changes.
		if( player1==null && player2==null ){
			player1 = new MediaPlayer();
		    player2 = new MediaPlayer();
		}else if (player1.isPlaying() || player2.isPlaying()) {
			player1.reset();
			player2.reset();
		}
		bd = intent.getExtras();
		try {
			
			if (bd != null) {
				if(bd.containsKey("index")){
					// Taken through toString, so the value may be stored as any type whose text is
					// a number.
					index = Integer.valueOf(bd.get("index").toString());
				}
				
				state = (StoryState)bd.get("state");
				listInfoStr = (List<Map<String,String>>)bd.get("listInfoStr");
				listMapStr = (List<Map<String,String>>)bd.get("listMapStr");
				// Built with the unclamped index; clamping below only affects the buttons and
				// listeners.
				mapPage = this.getPageMapStr(this.listMapStr, index,state);
				
				// Page bounds are stored as text in the page map. Example: min 1, max 8, index 0
				// clamps to 1 and index 9 to 8.
				this.min = Integer.parseInt(mapPage.get("min").toString());
				this.max = Integer.parseInt(mapPage.get("max").toString());
				
				if(index < min){
					index = min;
				}
				if(index > max){
					index = max;
				}
				
				// Both images are decoded from file paths in the page map, with the previous
				// drawable cleared first.
				Fromant.cleaeMemory(bg);
				bg = Drawable.createFromPath(mapPage.get("sp_bgimage"));
				bakView.setBackgroundDrawable(bg);
				Fromant.cleaeMemory(bg);
				
				Fromant.cleaeMemory(datail);
				datail = Drawable.createFromPath(mapPage.get("spd_dataimage"));
				resView.setImageDrawable(datail);
				Fromant.cleaeMemory(datail);
				stepView();		
				listener();
			}
		} catch (Exception e) {
			Log.e("StoryPageActivity-initView", e.getMessage());
		}
	}

	/**
	 * Sizes the two image views to the current screen metrics and places four 60x60 buttons in the
	 * corners with 10px gaps. Example with an 800x480 screen: last gets left margin 800-60-10 =
	 * 730 and pre gets top margin 480-60-10 = 410.
	 */
	public void stepView(){
		Map<String,Integer> map = this.getCurrMetrics();
		int basewidth = map.get("curr_width");
		int baseHeight = map.get("curr_height");

		RelativeLayout.LayoutParams param_bak = (RelativeLayout.LayoutParams)this.bakView.getLayoutParams();
		param_bak.width = basewidth;// 设置宽
		param_bak.height = baseHeight;// 设置高
		param_bak.setMargins(0, 0, 0, 0);// 设置外边距
		this.bakView.setLayoutParams(param_bak);
		
		RelativeLayout.LayoutParams param_res = (RelativeLayout.LayoutParams)resView.getLayoutParams();
		param_res.width = basewidth;// 设置宽
		param_res.height = baseHeight;// 设置高
		param_res.setMargins(0, 0, 0, 0);// 设置外边距
		this.resView.setLayoutParams(param_res);
						
		RelativeLayout.LayoutParams param_home = (RelativeLayout.LayoutParams)home.getLayoutParams();
		param_home.width = 60;// 设置宽
		param_home.height = 60;// 设置高
		param_home.setMargins(10, 10, 0, 0);// 设置外边距
		this.home.setLayoutParams(param_home);
		
		RelativeLayout.LayoutParams param_last = (RelativeLayout.LayoutParams)last.getLayoutParams();
		param_last.width = 60;// 设置宽
		param_last.height = 60;// 设置高
		param_last.setMargins(basewidth-param_last.width-10, 10, 0, 0);// 设置外边距
		this.last.setLayoutParams(param_last);
		
		RelativeLayout.LayoutParams param_pre = (RelativeLayout.LayoutParams)pre.getLayoutParams();
		param_pre.width = 60;// 设置宽
		param_pre.height = 60;// 设置高
		param_pre.setMargins(10, baseHeight-param_pre.height-10, 0, 0);// 设置外边距
		this.pre.setLayoutParams(param_pre);
		
		RelativeLayout.LayoutParams param_next = (RelativeLayout.LayoutParams)next.getLayoutParams();
		// On the final page next turns into a 180-wide button, so its left margin becomes
		// 800-180-10 = 610 on an 800-wide screen.
		if(index >= max){
			this.next.setImageResource(R.drawable.btn_more_cn);
			param_next.width = 180;// 设置宽
			param_next.height = 60;// 设置高
		}else{
			this.next.setImageResource(R.drawable.next);
			param_next.width = 60;// 设置宽
			param_next.height = 60;// 设置高
		}		
		param_next.setMargins(basewidth-param_next.width-10, baseHeight-param_pre.height-10, 10, 10);// 设置外边距
		this.next.setLayoutParams(param_next);
	}	
	
	/**
	 * Sound plays automatically only in "listen" mode. Any other read state leaves the page
	 * silent. It runs through the handler's queue on the main thread, where the page turns, taps
	 * and onStop also reset and release the players.
	 */
	private void doPagePlayer(String readState){
		if("listen".equals(readState)){
			// The Thread object is only used as a Runnable: handler.post runs run() on the main
			// thread, and handleMessage is then called directly, not queued.
			thread = new Thread(new Runnable(){
				@Override
				public void run() {
					if( player1==null && player2==null ){
						player1 = new MediaPlayer();
					    player2 = new MediaPlayer();
					}else if (player1.isPlaying() || player2.isPlaying()) {
						player1.reset();
						player2.reset();
					}
					Message msg = new Message();
					msg.what = 0;
					handler.handleMessage(msg);
				}
			});
			handler.post(thread);
		}
	}
	
	/**
	 * Each listener copies index when it is created, so this must run again after every page
	 * change, which initView does.
	 */
	public void listener() {
		if(index < max){
			this.next.setOnClickListener(new PageModOnclickListener(intent,this,state,"next",index)); 
		}else{
			this.next.setOnClickListener(new PageModOnclickListener(intent,this,state,"more",index));
		}
		this.pre.setOnClickListener(new PageModOnclickListener(intent,this,state,"pre",index));
		this.last.setOnClickListener(new PageModOnclickListener(intent,this,state,"last",index));
		this.home.setOnClickListener(new PageModOnclickListener(intent,this,state,"home",index));
		this.bakView.setOnClickListener(new LayoutOnClickListener(this,index,listMapStr));
	}

	/**
	 * Handles next, pre, last, more and home by mode name. It changes its own copy of the page
	 * number and then either reloads this activity's views or leaves the page.
	 */
	public class PageModOnclickListener implements View.OnClickListener {
		private Context context;
		private Intent intent;
		private StoryState state;
		private String mod;
		private int index;

		public PageModOnclickListener(Intent intent,Context context,StoryState state,String modName,int index) {
			this.context = context;
			this.intent = intent;
			this.state = state;
			this.mod = modName;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if(this.intent == null){
				this.intent = new Intent();
			}
			bd = this.intent.getExtras();
			if(bd==null){
				bd = new Bundle();
			}
			// Example with min 1 and max 5: next from 3 gives 4, pre from 1 stays at 1, last jumps
			// to 5. more and home change the index only through clamping.
			if("next".equals(mod)){
				this.index++;
			}
			if("pre".equals(mod)){
				this.index--;
			}
			if("last".equals(mod)){
				this.index = max;
			}
			if(this.index <= min){
				this.index = min;
			}
			if(this.index >= max){
				this.index = max;
			}
			// Writing the extras back into the intent is what moves the page: initView reads
			// index, state and both lists from these extras.
			bd.putSerializable("state", this.state);
			bd.putInt("index",this.index);
			bd.putSerializable("listInfoStr", (Serializable)listInfoStr);
			bd.putSerializable("listMapStr", (Serializable)listMapStr);
			this.intent.putExtras(bd);			
			
			// Stops sound and opens a fixed web page in a viewer activity; this page stays open
			// underneath.
			if("more".equals(mod)){
				if(player1!=null && player2!=null && (player1.isPlaying() || player2.isPlaying())){
					player1.reset();
					player2.reset();
				}
				String url = "http://apps.example/story_android/index.html";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}else if("home".equals(mod)){
				if(player1!=null && player2!=null && (player1.isPlaying() || player2.isPlaying())){
					player1.reset();
					player2.reset();
				}
				this.intent.setClass(context, MainActivity.class);
				context.startActivity(this.intent);
				StoryPageActivity.this.finish();
			}else{
				// next, pre and last reload the views from the updated extras and restart sound
				// for listen mode.
				StoryPageActivity.this.initView();
				StoryPageActivity.this.doPagePlayer(state.getIsRead());
			}	
			
		}

	}

	/**
	 * In read mode a tap on the background plays the page's sound. The index is fixed when the
	 * listener is made, and a tap while player1 is playing does nothing.
	 */
	public class LayoutOnClickListener implements View.OnClickListener{
		private int index;
		private List<Map<String,String>> list;
		public LayoutOnClickListener(Context context,int index,List<Map<String,String>> list) {
			this.index = index;
			this.list = list;
		}
		@Override
		public void onClick(View v) {
			if("read".equals(state.getIsRead()) && list!=null){
				String filepath = StoryPageActivity.this.getPageMapStr(list, index, state).get("spd_datasound");
				// After onStop the player is null, so a new one is made before playing.
				if(player1==null){
					player1 = new MediaPlayer();
					mediaPlayer1(filepath);
				}else if(!player1.isPlaying()){
					mediaPlayer1(filepath);
				}
			}
		}
    	
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The page's sound is cut before leaving.
		if ( player1!=null && player2!=null && (player1.isPlaying() || player2.isPlaying()) ) {
			player1.reset();
			player2.reset();
		}
		// Static value reset so the next story opened does not start at this page.
		StoryPageActivity.index=0;
		this.intent.setClass(StoryPageActivity.this, MainActivity.class);
		startActivity(this.intent);
		StoryPageActivity.this.finish();
	}

	// Destroy
	@Override
	protected void onDestroy() {
		// Drawable callbacks are cleared so the drawables no longer refer to their views.
		if (bg != null) {
			bg.setCallback(null);
			bg = null;
		}
		if (datail != null) {
			datail.setCallback(null);
			datail = null;
		}
		super.onDestroy();
	}
	/**
	 * Plays a local file through its descriptor. Closing the stream right after setDataSource is
	 * allowed because MediaPlayer does not need the descriptor once that call returns. prepare
	 * blocks until the file is ready, then start begins playback.
	 */
	private void mediaPlayer1(String path){
		player1.reset();
        try {
        	FileInputStream input = new FileInputStream(new File(path));
        	player1.setDataSource(input.getFD());
        	input.close();
        	player1.prepare();
        	player1.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Passes the path straight to MediaPlayer, which also accepts a URI string.
	 */
	private void mediaPlayer2(String path){
		player2.reset();
        try {
        	player2.setDataSource(path);
        	player2.prepare();
        	player2.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onStop() {
		
		// Players are stopped, released and set to null so onResume can tell they are gone and
		// restart sound.
		if(player1 != null){
			if (player1.isPlaying()) {
				player1.stop();
			}			
			player1.release();
			player1 = null;
		}   		
		
		if(player2 != null){
			if (player2.isPlaying()) {
				player2.stop();
			}			
			player2.release();
			player2 = null;
		}
		
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the MobclickAgent analytics library.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
			
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has started the page's sound; after onStop released the players it starts again.
		if (player1 == null && player2 == null) {
			doPagePlayer(state.getIsRead());
		}
	}
}
