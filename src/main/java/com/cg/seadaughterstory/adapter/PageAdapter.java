/*
 * Wraps a gallery adapter that pairs two bitmap lists by position, a background list and a text
 * list, and builds a pair of ImageViews for each page. The item count comes from the background
 * list alone, so the text list needs at least as many entries, or getView throws
 * IndexOutOfBoundsException for the extra positions.
 */
package com.cg.seadaughterstory.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cg.year.R;

import java.util.ArrayList;

public class PageAdapter {
	public static class ImageAdapter extends BaseAdapter {
		private Context mContext;
		int mGalleryItemBackground;
		ArrayList<Bitmap> m_arrayListBitmap = new ArrayList<Bitmap>();// 背景
		ArrayList<Bitmap> detail_bitmap;// 文本
		protected LayoutInflater mInflater;
		private int width;
		private int height;

		public ImageAdapter(Context c, ArrayList<Bitmap> bitmaps, ArrayList<Bitmap> bitmaps2, int width, int height) {
			mContext = c;
			this.m_arrayListBitmap = bitmaps;
			this.detail_bitmap = bitmaps2;
			TypedArray attr = mContext.obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = attr.getResourceId(0, 0);
			attr.recycle();
			this.width = width;
			this.height = height;
		}

		public int getCount() {
			return m_arrayListBitmap.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call creates a fresh PageView and ignores convertView; both bitmaps pass through
		 * createReflectedImage and get the same layout size, and the gallery receives the
		 * background view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview = new ImageView(mContext);

			PageView viewgroup = new PageView();

			Bitmap bb = m_arrayListBitmap.get(position);

			// 图片
			viewgroup.back.setImageBitmap(com.cg.seadaughterstory.control.ImageView.createReflectedImage(bb));
			viewgroup.back.setLayoutParams(new Gallery.LayoutParams(width, height));

			bb = detail_bitmap.get(position);

			// 文本
			viewgroup.txt.setImageBitmap(com.cg.seadaughterstory.control.ImageView.createReflectedImage(bb));
			viewgroup.txt.setLayoutParams(new Gallery.LayoutParams(width, height));

			return viewgroup.back;
		}

		/**
		 * Inner and not static, so its fields can build ImageViews from the enclosing adapter's
		 * mContext; each instance is created in getView and not stored.
		 */
		public class PageView {
			ImageView back = new ImageView(mContext);
			ImageView txt = new ImageView(mContext);
		}
	}
}
