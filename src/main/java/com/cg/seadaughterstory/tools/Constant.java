/*
 * Holds app-wide settings: the mutable language and autoplay flags, fixed fractional layout
 * factors, database and temp-directory paths, media status codes, and a default width and height.
 */
package com.cg.seadaughterstory.tools;

 /**常量*/
public class Constant {
	
	public static int langType = 0;// 0为中文 1为英文
	/**
	 * 0=>非自动播放
	 * 1=>自动播放
	 * **/
	public static int isAuto = 0;
	public static final float h1c=0.265f;
	public static final float h2c=0.385f;
	public static final float h3c=0.505f;
	public static final float hc=0.8f;
	public static final float leftc=0.5f;
	public static final float left1=0.25f;
	public static final float left2=0.35f;
	public static final float left3=0.6f;
	public static final float left4=0.7f;
	
	
	public static final float backYc=0.751f;
	public static final float crowYc=0.23f;
	public static final float crowXc=0.2f;
	public static final float titleXc=0.068f;
	public static final float titleYc=0.092f;
	
	
	/*** db path*/
	public final static String DB_NAME = "storyone.sqlite";
	/**
	 * Joined with DB_NAME, it gives the same file path that DBUtil opens by default.
	 */
	public final static String DB_PATH = "/data/data/com.cg.year/databases/";
	/** 播放状态*/
	public static final int MEDIA_STATUS_START = 0;
    public static final int MEDIA_STATUS_PLAY  = 1;
    public static final int MEDIA_STATUS_STOP  = 2;
    public static final int MEDIA_STATUS_PAUSE = 3;
    
    /**
	 * 屏幕静态宽高数据
	 */
	public static int DEFAULT_DB_WIDTH = 1024;
	public static int DEFAULT_DB_HEIGHT = 768;
	

	
	public final static String ASSETS_NAME = "storyone.sqlite";

	
	/**
	 * Fromant.getPath picks SDCAR_TEMP_PATH when external storage is mounted and PROJECT_TEMP_PATH
	 * otherwise.
	 */
	public static final String SDCAR_TEMP_PATH = "/sdcard/year/temp";
	public static final String PROJECT_TEMP_PATH = "data/data/year/temp";
	public static final String PROJECT_PATH="/data/data/com.cg.year/";
	/**
	 * These are instance fields, unlike the rest, so they are read only through a Constant object.
	 */
	public int channelConfig = 2;
	public int audioEncoding = 2;
}
