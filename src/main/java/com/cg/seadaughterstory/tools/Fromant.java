/*
 * Gathers static helpers for the story screens: string checks, proportional rounding, bitmap
 * recycling, and copying streams, raw resources or downloads into files. createOther, createImages
 * and createInfos turn database rows whose columns are byte arrays into maps of strings. For each
 * row they copy the matching raw resources into a temp directory and return the file paths. They
 * share the static path field: each first calls getPath, which points path at the current temp
 * directory, and pathExist then looks there for an earlier copy. The exit helpers end the process
 * with System.exit.
 */
package com.cg.seadaughterstory.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.cg.seadaughterstory.bean.StoryPageDetail;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fromant {
	/**
	 * createFile(StoryPageDetail) and pathExist read whatever value this holds, which is this
	 * initial one until the first getPath call stores a new one.
	 */
	public static String path = "/sdcard/year/temp";

	/**
	 * True for any non-null string other than the empty one; whitespace alone counts as not empty.
	 */
	public static boolean isStrNotEmpty(String str) {
		if (str != null && !"".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 四舍五入
	 */
	public static int round(final double px, final double distance, final double per) {
		// Scales px by per/distance and rounds half up: px 100, distance 3 and per 2 give 66.67,
		// which is returned as 67. A distance of 0 returns 0 instead of dividing.
		int val = 0;
		if (distance != 0) {
			double pxt = per * (px / distance);
			BigDecimal bd = new BigDecimal(pxt).setScale(0, BigDecimal.ROUND_HALF_UP);
			val = bd.intValue();
		}
		return val;
	}

	// 清理图片
	public void distoryBitmap(Bitmap bmb) {
		if (bmb != null && !bmb.isRecycled()) {
			bmb.recycle();
		}
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks and closes both streams; an IOException
	 * leaves the result null.
	 */
	public static byte[] readInputStream(ByteArrayInputStream bis) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		byte[] data = null;
		int len = -1;
		try {
			while ((len = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			data = baos.toByteArray();
			bis.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 创建图片文件
	 * 
	 * @param spd
	 * @return 文件路径，失败时为 null
	 */
	public static String createFile(StoryPageDetail spd) {// 图片
		ByteArrayInputStream bis = spd.getSpdDataimage();
		try {
			File f = new File(path);
			if(!f.exists()||!f.isDirectory()){
				f.mkdir();
			}
			File file = new File(path + File.separator + spd.getId() + spd.getSpdLangtype()
					+ spd.getSpdDatatype() + ".jpg");
			Log.i("file-path", file.getAbsolutePath());
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			byte[] buf = new byte[1024];
			int numread;
			try {
				// Stops on a read of 0 or less, which covers the end of stream (-1).
				while ((numread = bis.read(buf)) > 0) {
					bos.write(buf, 0, numread);
				}
			} finally {
				bos.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 清理内存
	 */
	public static void cleaeMemory(Drawable d) {
		// Drops the drawable's callback reference, then asks the VM to collect; a null drawable
		// only triggers the gc request.
		if (d != null) {
			d.setCallback(null);
		}
		System.gc();
	}

	/**
	 * 从网络上下载文件
	 */
	public void HttpDownload(String newurl) {
		// 文件名
		String filename = newurl.substring(newurl.lastIndexOf("/"));
		// 文件夹
		String path = "/sdcard/download";
		// Falls back to an internal directory when external storage is not mounted. filename was
		// taken before the try, so a url with no slash makes substring(-1) throw out of this
		// method.
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			path = "/data/data/temp";
		}
		File f = new File(path);
		if(!f.exists()||!f.isDirectory()){
			f.mkdirs();
		}
		try {
			URL url = new URL(newurl);
			if (url != null) {
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				InputStream is = urlConn.getInputStream();
				// filename keeps the slash found by lastIndexOf: for a url ending in /a.mp3 this
				// opens /sdcard/download//a.mp3.
				FileOutputStream fos = new FileOutputStream(path + "/" + filename);
				byte[] buffer = new byte[4096];
				int count = 0;
				try {
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
				} finally {
					fos.close();
					is.close();
					urlConn.disconnect();
				}
			}
		} catch (Exception e) {
			Log.e("err", e.getMessage());
		}
	}

	/**
	 * 写入资源文件
	 */
	public static String createFile(Context context,InputStream bis, String fileName, String prix) {
		// Resets the shared path to the current temp directory before writing, so later pathExist
		// calls look in the same place. The file is named fileName.prix, so sp_3_png and png give
		// sp_3_png.png. The input stream is closed in the finally block once the output file has
		// opened.
		File file = null;
		if (fileName != null && prix != null) {
			path = getPath(path);
			try {
				file = new File(path +File.separator+ fileName + "." + prix);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int numread=0;
				try {
					while ((numread=bis.read(buf))>0) {
						fos.write(buf,0,numread);
					}
				} finally {
					fos.close();
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// no half-written file for pathExist to reuse
				file.delete();
				return null;
			} 
			// Null when fileName or prix is null, or when the file could not be written.
			return file.getAbsolutePath();
		}else{
			return null;
		}
	}
	/**
	 * 写入其他文本信息和音频信息
	 */
	public static List<Map<String, String>> createOther(Context context,
			List<Map<String, byte[]>> listMap) {
		// Builds one string map per row. Unlike createImages, the cached mp3 path is replaced
		// whenever a raw resource of that name exists, so the resource is copied again on every
		// call. A row missing any expected key makes new String throw; the exception is caught,
		// the rows already built are returned and the rest are dropped. Null or empty input
		// returns null.
		List<Map<String, String>> spdList = null;
		path = getPath(path);
		try {
			if (listMap != null && listMap.size() > 0) {
				spdList = new ArrayList<Map<String, String>>();
				Map<String, byte[]> map = null;
				for (int i = 0; i < listMap.size(); i++) {
					map = listMap.get(i);
					Map<String, String> spd = new HashMap<String, String>();
					String id = new String(map.get("id"), "utf-8");
					String spid = new String(map.get("spid"), "utf-8");
					String langtype = new String(map.get("langtype"), "utf-8");
					String datatype = new String(map.get("datatype"), "utf-8");
					// Only 0 maps to cn; any other value, including 1, becomes en.
					if ("0".equals(langtype)) {
						langtype = "cn";
					}else{
						langtype = "en";
					}
					// For spid 3, id 7 and langtype cn, the resource name is spds_3_7_cn_mp3 and
					// the cached file is spds_3_7_cn_mp3.mp3.
					String mp3Filepath = pathExist("spds" + "_" + spid + "_" + id
							+ "_" + langtype+"_mp3", "mp3");
					
					// getIdentifier returns 0 when the package has no raw resource of that name,
					// which leaves the cached path, or null.
					int dataSoundid = context.getResources().getIdentifier(
								"spds" + "_" + spid + "_" + id 
						+ "_" + langtype+"_mp3", "raw",
						context.getPackageName());
					if (dataSoundid > 0) {
						mp3Filepath = createFile(context,context.getResources().openRawResource(dataSoundid),
								"spds" + "_" + spid + "_" + id 
								+ "_" + langtype+"_mp3", "mp3");
					}
					
					String x = new String(map.get("spd_x"), "utf-8");
					String y = new String(map.get("spd_y"), "utf-8");
					String w = new String(map.get("spd_w"), "utf-8");
					String h = new String(map.get("spd_h"), "utf-8");

					spd.put("id", id);
					spd.put("spid", spid);
					spd.put("langtype", langtype);
					spd.put("datatype", datatype);

					spd.put("spd_datasound", mp3Filepath);
					spd.put("spd_x", x);
					spd.put("spd_y", y);
					spd.put("spd_w", w);
					spd.put("spd_h", h);
					spdList.add(spd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("createImages", e.getMessage());
		} 
		return spdList;
	}

	
	/**
	 * Resolves four files per row: page background sp_<spid>_png, gallery image sp1_<spid>_png,
	 * sound spds_<spid>_<id>_<lang>_mp3 and content image spdi_<spid>_<id>_<lang>_png. Each is
	 * copied from raw only when pathExist finds no earlier copy, and it stays null when neither
	 * exists. Rows that share a spid share the two sp files, so only the first such row copies
	 * them. An exception ends the loop, and the rows built so far are returned.
	 */
	public static List<Map<String, String>> createImages(Context context,
			List<Map<String, byte[]>> listMap) {
		List<Map<String, String>> spdList = null;
		path = getPath(path);
		try {
			if (listMap != null && listMap.size() > 0) {
				spdList = new ArrayList<Map<String, String>>();
				Map<String, byte[]> map = null;
				for (int i = 0; i < listMap.size(); i++) {
					map = listMap.get(i);
					Map<String, String> spd = new HashMap<String, String>();
					String id = new String(map.get("id"), "utf-8");
					String spid = new String(map.get("spid"), "utf-8");
					String langtype = new String(map.get("langtype"), "utf-8");
					String datatype = new String(map.get("datatype"), "utf-8");
					if ("0".equals(langtype)) {
						langtype = "cn";
					}else{
						langtype = "en";
					}
					// 背景图
					String detailBgimage =  pathExist("sp" + "_" + spid + "_" + "png",
							"png");
					if (detailBgimage == null) {
					int bgimageid = context.getResources().getIdentifier(
							"sp" + "_" + spid + "_" + "png", "raw",
							context.getPackageName());
					if (bgimageid > 0) {
						detailBgimage = createFile(context,context.getResources().openRawResource(bgimageid),
								"sp" + "_" + spid + "_" + "png", "png");
					}
					}
					
					// gallary图
					String detailGallaryImage = pathExist("sp1" + "_" + spid + "_" + "png",
							"png");
					 if (detailGallaryImage == null) {
					int gallaryid = context.getResources().getIdentifier(
							"sp1" + "_" + spid + "_" + "png", "raw",
							context.getPackageName());
					if (gallaryid > 0) {
						detailGallaryImage = createFile(context, context
								.getResources().openRawResource(gallaryid),
								"sp1" + "_" + spid + "_" + "png", "png");
					}
					 }
					// 声被
					String detailSound = pathExist("spds" + "_" + spid + "_" + id
							+ "_" + langtype+"_mp3", "mp3");
					 if (detailSound == null) {
					int datasoundid = context.getResources().getIdentifier(
							"spds" + "_" + spid + "_" + id+ "_" + langtype+"_mp3", "raw",
							context.getPackageName());
					if (datasoundid > 0) {
						detailSound = createFile(context,context.getResources().openRawResource(datasoundid),
								"spds" + "_" + spid + "_" + id+ "_" + langtype+"_mp3", "mp3");
					}
					 }
					String detailImage = pathExist("spdi"+"_"+spid+"_"+id+"_"+langtype+"_png","png");
					if (detailImage == null) {

					int dataimageid = context.getResources().getIdentifier(
							"spdi"+"_"+spid+"_"+id+"_"+langtype+"_png", "raw",
							context.getPackageName());
					if (dataimageid > 0) {
						detailImage = createFile(context,context.getResources().openRawResource(dataimageid),
								"spdi"+"_"+spid+"_"+id+"_"+langtype+"_png", "png");
					}
				}
					
					
					String x = new String(map.get("spd_x"), "utf-8");
					String y = new String(map.get("spd_y"), "utf-8");
					String w = new String(map.get("spd_w"), "utf-8");
					String h = new String(map.get("spd_h"), "utf-8");

					spd.put("langtype", langtype);// 语言标识
					// datatype is stored as read and is not mapped the way langtype is.
					spd.put("datatype", datatype);
					spd.put("sp_gallary", detailGallaryImage);// gallary图
					spd.put("sp_bgimage", detailBgimage);// 背景图
					spd.put("spd_datasound", detailSound);// 声被
					spd.put("spd_dataimage", detailImage);// 图片内容图

					spd.put("id", id);
					spd.put("spid", spid);

					spd.put("spd_x", x);
					spd.put("spd_y", y);
					spd.put("spd_w", w);
					spd.put("spd_h", h);
					spdList.add(spd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("createImages", e.getMessage());
		}
		return spdList;
	}

	/******
	 * 获得着序信息
	 */
	public static List<Map<String, String>> createInfos(Context context,
			List<Map<String, byte[]>> listMap) {
		// For each row, resolves a background info_<id>_png and a title image and tip sound named
		// info_title_<id>_<lang>_png and _mp3. Each is copied from raw only when no earlier copy
		// exists. Exceptions are printed but not logged, and the rows built so far are returned.
		List<Map<String, String>> spdList = null;
		path = getPath(path);
		try {
			if (listMap != null && listMap.size() > 0) {
				spdList = new ArrayList<Map<String, String>>();
				Map<String, byte[]> map = null;
				for (int i = 0; i < listMap.size(); i++) {
					map = listMap.get(i);
					Map<String, String> spd = new HashMap<String, String>();
					String infoId = new String(map.get("info_id"), "utf-8");
					String si_langtype = new String(map.get("si_langtype"), "utf-8");
					if ("0".equals(si_langtype)) {
						si_langtype = "cn";
					}else{
						si_langtype = "en";
					}
					// 背景图
					String file_si_bgimage = pathExist("info_" + infoId + "_png",
							"png");
					if (file_si_bgimage == null) {
						int resid_info = context.getResources().getIdentifier(
								"info_" + infoId + "_png", "raw",
								context.getPackageName());
						if (resid_info > 0) {
							file_si_bgimage = createFile(
									context,context.getResources().openRawResource(resid_info),
									"info_" + infoId + "_png", "png");
						}
					}

					// 标题
					String file_si_titleimage = pathExist(
							"info_title_" + infoId + "_" + si_langtype + "_png", "png");
					if (file_si_titleimage == null) {
						int resid = context.getResources().getIdentifier(
								"info_title_" + infoId + "_" + si_langtype + "_png", "raw",
								context.getPackageName());
						if (resid > 0) {
							file_si_titleimage = createFile(context ,context
									.getResources().openRawResource(resid),
									"info_title_" + infoId + "_" + si_langtype
											+ "_png", "png");
						}
					}
					//  提示音
					String file_si_tipsound = pathExist(
							"info_title_" + infoId + "_" + si_langtype + "_mp3", "mp3");
					if (file_si_tipsound == null) {
						int resid = context.getResources().getIdentifier(
								"info_title_" + infoId + "_" + si_langtype + "_mp3", "raw",
								context.getPackageName());
						if (resid > 0) {
							file_si_tipsound = createFile(
									context,context.getResources().openRawResource(resid),
									"info_title_" + infoId + "_" + si_langtype
											+ "_mp3", "mp3");
						}
					}
					
					spd.put("si_langtype", si_langtype);
					spd.put("infoId", infoId);
					spd.put("si_bgimage", file_si_bgimage);// 背景图
					spd.put("si_titleimage", file_si_titleimage);//标题
					spd.put("si_tipsound", file_si_tipsound);//提示音
					spd.put("si_langtype", si_langtype);
					spdList.add(spd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return spdList;
	}

	/**
	 * Same as distoryBitmap, but static and followed by a gc request even when nothing was
	 * recycled.
	 */
	public static void clearBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		System.gc();
	}

	/**
	 * The argument's value is ignored: the result depends only on whether external storage is
	 * mounted. The directory is created with its parents when missing, and its path is returned;
	 * callers store that path back into the static path field.
	 */
	public static String getPath(String path) {
		
		String sp = Environment.getExternalStorageState();
		
		if ("mounted".equals(sp)) {
			path = Constant.SDCAR_TEMP_PATH;
		}else{
			path = Constant.PROJECT_TEMP_PATH;
		}
		File f = new File(path);
		if(!f.exists()||!f.isDirectory()){
			f.mkdirs();
		}
		return path;
	}

	/**
	 * Looks in the current static path, so it sees the directory chosen by the last getPath call;
	 * returns null when no file of that name exists.
	 */
	private static String pathExist(String filename, String prix) {
		File file = new File(path, filename + "." + prix);
		return file.exists() ? file.getAbsolutePath() : null;
	}
	
	public static void exit(Context context){
		System.exit(0);	
	}
	
	@SuppressWarnings("deprecation")
	public static void exitClient(Context context ,List<Activity> activityList ){
		// Finishes each non-null activity in the list, asks ActivityManager to restart the fixed
		// package name, then ends the process; a null list throws before anything is finished.
		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i)!=null) {
				activityList.get(i).finish();
			}
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);      
		am.restartPackage("com.cg.seadaughterstory.activity");  
		System.exit(0);	
	}
}
