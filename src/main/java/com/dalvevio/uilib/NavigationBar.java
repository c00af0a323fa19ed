/*
 * Provides a title bar: a RelativeLayout that inflates navigationbar_layout into itself. The
 * constructor only reads XML attributes into fields through parseAttrs. onFinishInflate then
 * inflates the children and applies those fields, so setters that touch child views work only
 * after inflation. A click on the left area is forwarded to OnNavBackListener. The right area gets
 * its listener from setOnDrawableRightClickListener or setRightInfo, and setRightText switches the
 * right side between text and an icon.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.data.R;

public class  NavigationBar extends RelativeLayout  implements View.OnClickListener{
	private String mCaption;
	private boolean rightIconVisiable;
	private boolean rightTextVisiable;
	private boolean leftIconVisiable;
	private boolean leftTextVisiable;
	/**
	 * Default true, matching the attribute default read in parseAttrs.
	 */
	private boolean spVisiable=true;
	private boolean searchVisible;
	private boolean searchPlaceHoldVisible;

	private OnNavBackListener mListener;
	private Drawable leftDrawable, rightDrawable;
	/**
	 * Holds a resolved color value from getColor, not a resource id.
	 */
	private int backgroundRes;
	private TextView mText,mAction,spLine,mLeftTV;
	private ImageView mLeftBack,mIndicator;
	private Context mContext;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	private RelativeLayout mContanier;
	private EditText mSerachEditText;
	private String rightText,leftText;
	private RelativeLayout mSerachRelativeLayout;
	private float rightDrawableWidth;
	private float rightDrawableheight;
	private float leftDrawableWidth;
	private float leftDrawableHeight;

	public NavigationBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		parseAttrs(attrs);
	}

	protected void parseAttrs(AttributeSet attrs){
		TypedArray ta=mContext.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
		mCaption=ta.getString(R.styleable.NavigationBar_text);		
		// Defaults: both icons visible, both side texts hidden, separator visible, and both search
		// views hidden.
		rightIconVisiable=ta.getBoolean(R.styleable.NavigationBar_drawableRightVisible, true);
		leftIconVisiable=ta.getBoolean(R.styleable.NavigationBar_drawableLeftVisible,true);

		rightTextVisiable=ta.getBoolean(R.styleable.NavigationBar_textRightVisible, false);
		leftTextVisiable=ta.getBoolean(R.styleable.NavigationBar_textLeftVisible, false);

		spVisiable=ta.getBoolean(R.styleable.NavigationBar_spLineVisible, true);

		searchVisible=ta.getBoolean(R.styleable.NavigationBar_searchVisible, false);
		searchPlaceHoldVisible=ta.getBoolean(R.styleable.NavigationBar_searchPlaceholdVisible, false);

		leftDrawable = ta.getDrawable(R.styleable.NavigationBar_drawableLeft);
		rightDrawable = ta.getDrawable(R.styleable.NavigationBar_drawableRight);
		// Falls back to the white color resource when the attribute is absent.
		backgroundRes=ta.getColor(R.styleable.NavigationBar_backgroundColor, getResources().getColor(R.color.white));
		rightText=ta.getString(R.styleable.NavigationBar_textRight);
		leftText=ta.getString(R.styleable.NavigationBar_textLeft);

		// The TypedArray is recycled once all values are copied into fields; it must not be read
		// afterwards.
		ta.recycle();
	}

	private void onInit(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout's views directly under this bar.
		inflater.inflate(R.layout.navigationbar_layout, this);
		mText=(TextView) findViewById(R.id.navigationbar_text);
		spLine=(TextView) findViewById(R.id.tv_sp_line);
		mContanier=(RelativeLayout) findViewById(R.id.nav_container);
		mContanier.setBackgroundColor(backgroundRes);
		mText.setText(mCaption);
		mLeftBack =(ImageView) findViewById(R.id.navigationbar_drawable_left);
		mLeftBack.setVisibility(leftIconVisiable?View.VISIBLE:View.GONE);
		mAction =(TextView) findViewById(R.id.navigationbar_right_text);
		mIndicator = (ImageView) findViewById(R.id.navigationbar_right_icon);
		rlLeft=(RelativeLayout) findViewById(R.id.navigationbar_left_rl);
		// Only the left area is wired to this class; the right area waits for a caller's listener.
		rlLeft.setOnClickListener(this);
		rlRight=(RelativeLayout) findViewById(R.id.navigationbar_right_rl);
		mSerachEditText=(EditText) findViewById(R.id.navigationbar_search_edittext);
		mSerachEditText.setVisibility(searchVisible?View.VISIBLE:View.GONE);
		mSerachRelativeLayout=(RelativeLayout) findViewById(R.id.navigationbar_search_rl_placehold);
		mSerachRelativeLayout.setVisibility(searchPlaceHoldVisible?View.VISIBLE:View.GONE);
		mIndicator.setVisibility(rightIconVisiable?View.VISIBLE:View.GONE);
		mAction.setText(rightText);
		mAction.setVisibility(rightTextVisiable?View.VISIBLE:View.GONE);
		mLeftTV=(TextView) findViewById(R.id.navigationbar_left_text);
		mLeftTV.setVisibility(leftTextVisiable?View.VISIBLE:View.GONE);

		// Same view as spLine, looked up again by id.
		findViewById(R.id.tv_sp_line).setVisibility(spVisiable?View.VISIBLE:View.GONE);
		// Layout text stays unless a non-empty left text was given.
		if (!TextUtils.isEmpty(leftText))
			mLeftTV.setText(leftText);
		if (leftDrawable!=null)
			mLeftBack.setImageDrawable(leftDrawable);
		if (rightDrawable!=null) {
			mIndicator.setImageDrawable(rightDrawable);
		}
		
		
	}

	public ImageView getRightImageView(){
		return this.mIndicator;
	}

	public TextView getTitleTextView(){
		return this.mText;
	}
	public EditText getSerachEditText(){
		return this.mSerachEditText;
	}

	public RelativeLayout getSerachRelativeLayout(){
		return this.mSerachRelativeLayout;
	}

	@Override
	public void onClick(View v) {
		// Needs both a registered listener and a click on the left area; other views are ignored.
		if(mListener!=null && v.getId() == R.id.navigationbar_left_rl){
			mListener.onNavBackClick();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after this inflation, which is why onInit runs here and not in the
		// constructor.
		onInit(mContext);
	}

	public void  setOnDrawableRightEnable(boolean flag){
		// Before inflation rlRight is null and the call is ignored.
		if (rlRight!=null) {
			rlRight.setEnabled(flag);
		}
	}
	
	public void setBackgroundTranslate(){
		mContanier.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	public void setOnDrawableRightClickListener(OnClickListener listener) {
		if (rlRight != null) {
			rlRight.setOnClickListener(listener);
		}
	}

	public void setOnNavBackListener(OnNavBackListener listener) {
		mListener = listener;
	}

	/**
	 * Forces both the icon and its container visible, even if leftIconVisiable was false.
	 */
	public void setLeftDrawable(int id) {
		mLeftBack.setImageResource(id);
		mLeftBack.setVisibility(View.VISIBLE);
		rlLeft.setVisibility(View.VISIBLE);
	}

	public void setLeftVisibility(int visibility) {
		rlLeft.setVisibility(visibility);
		if (mLeftBack == null) {
			return;
		}
		mLeftBack.setVisibility(visibility);
	}

	public void setSpLineVisible(int visible){
		this.spLine.setVisibility(visible);
	}
	/**
	 * 设置右边的文本信息及点击事件
	 */
	public void setRightInfo(int id, OnClickListener listener) {
		setRightInfo(mContext.getString(id), listener);
	}

	public void setRightInfo(String str, OnClickListener listener) {
		// An empty string, or a call before inflation, is ignored and leaves the previous right
		// text in place.
		if (mAction == null || TextUtils.isEmpty(str)) {
			return;
		}
		mAction.setVisibility(View.VISIBLE);
		mAction.setText(str);
		rlRight.setVisibility(View.VISIBLE);
		rlRight.setOnClickListener(listener);
	}

	/**
	 * 设置右边的文本信息
	 * @param text 文本,
	 */
	public void setRightText(String text) {
		setRightText(text, null);
	}
	
	/**
	 * 设置右边的文本信息
	 * @param text 文本
	 * @param leftIcon 文本左边的图标
	 */
	public void setRightText(String text,Drawable leftIcon) {
		// Empty text hides the text view and shows the given drawable in the icon view; with null,
		// the icon view shows no image.
		if (TextUtils.isEmpty(text)) {
			mAction.setVisibility(View.GONE);
			mIndicator.setImageDrawable(leftIcon);
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			mIndicator.setVisibility(View.GONE);
			mAction.setVisibility(View.VISIBLE);
			mAction.setText(text);
			if (leftIcon!=null) {
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// minimum size first; a null icon leaves any earlier drawable on the text.
				leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());  
				mAction.setCompoundDrawables(leftIcon, null,null,null );
			}
		}
	}
	/**
	 * 设置右边的文字颜色
	 */
	public void setRightTextColor(int res) {
		// res is a color resource id and is resolved to a color here.
		mAction.setTextColor(mContext.getResources().getColor(res));
	}

	public void setRightVisibility(int visibility) {
		// GONE is turned into INVISIBLE, so the right area keeps its layout space.
		if (visibility == View.GONE) {
			rlRight.setVisibility(View.INVISIBLE);
		}else {
			rlRight.setVisibility(visibility);
		}
	}

	public void setRightIconVisibility(int visibility) {
		// Same view as mIndicator, looked up again by id.
		findViewById(R.id.navigationbar_right_icon).setVisibility(visibility);
	}

	public void setRightTextVisibility(int visibility) {
		findViewById(R.id.navigationbar_right_text).setVisibility(visibility);
	}

	public void setText(int id){
		setText(mContext.getString(id));
	}

	public void setText(String str){
		// Null is ignored, and mCaption changes only when the title is actually set.
		if (mText!=null&& str!=null) {
			this.mCaption=str;
			mText.setText(str);
		}
	}

	/**
	 * Callback for clicks on the left area, registered through setOnNavBackListener.
	 */
	public interface OnNavBackListener{
		public void onNavBackClick();
	}
}
