/*
 * Supplies gallery items from a list of bitmaps, one ImageView per position, each showing the
 * result of createReflectedImage on that bitmap and sized to the width and height given at
 * construction.
 */
package com.cg.seadaughterstory.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cg.year.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	int mGalleryItemBackground;
	ArrayList<Bitmap> m_arrayListBitmap = null;
	private int width;
	private int height;

	public ImageAdapter(Context c, ArrayList<Bitmap> bitmaps, int width,
			int height) {
		mContext = c;
		m_arrayListBitmap = bitmaps;
		// Reads the resource id at index 0 of the Gallery styled attributes, or 0 when it is
		// unset, and recycles the array right after.
		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
		this.width = width;
		this.height = height;
	}

	public int getCount() {
		// A null list gives an empty gallery instead of an exception.
		return m_arrayListBitmap == null ? 0 : m_arrayListBitmap.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is not reused: every call builds a new ImageView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview = null;
		Bitmap b = null;
		try {
			imageview = new ImageView(mContext);
			b = m_arrayListBitmap.get(position);
			// The source bitmap stays in the list, for when the gallery shows the item again; any
			// error leaves a bare ImageView.
			Bitmap bb = com.cg.seadaughterstory.control.ImageView
					.createReflectedImage(b);
			imageview.setImageBitmap(bb);
			imageview.setLayoutParams(new Gallery.LayoutParams(width, height));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageview;
	}

}
