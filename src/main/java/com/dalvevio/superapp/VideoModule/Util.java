/*
 * Keeps one shared first-in, first-out queue of bitmaps in a static list, and locks every access
 * on the class so that frame producers and consumers on different threads can share it.
 */
package com.dalvevio.superapp.VideoModule;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Util {

	public static ArrayList<Bitmap> list=new ArrayList<Bitmap>();
	public static  int index=0;
	/**
	 * Type 0 appends the bitmap and returns null, and type 1 removes and returns the oldest
	 * bitmap, throwing if the list is empty. Any other type returns null.
	 */
	public static synchronized Bitmap setOrgetBitmap(int type,Bitmap bitmap){
		switch (type) {
		case 0:
			list.add(bitmap);
			return null; 
		case 1:
			return list.remove(0);
			default:
			break;
		}
		
		return null;
	}
	
	public static synchronized void clear(){
		list.clear();
	}
	
	public static synchronized Bitmap getBitmap(){
		if (list.size()==0) {
			return null;
		}
		return list.get(0);
	}
}
