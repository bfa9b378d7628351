package com.teldavio.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.hschinese.R;

/**
 * 标题栏封装类。<br>
 * 通用方法：<br>
 * 1、更改标题栏颜色；<br>
 * 	  通过setHeaderColor()方法来实现<br>
 * 2、更改标题栏字体颜色<br>
 * 	  通过setTextColor()方法来实现<br>
 * 3、设置左侧返回按钮<br>
 *    通过setLeftImg()方法来设置图标<br>
 *    通过setLeftClickListener()方法来为左按钮设置监听器<br>
 * 4、设置标题<br>
 * 	  通过setTitle()方法来实现<br>
 * 5、设置右按钮的图标<br>
 *    通过setRightImgResource()方法来实现<br>
 *    通过setRightImgClickListener()方法来为右按钮图标按钮设置监听器<br>
 * 6、设置右按钮的文本<br>
 *    通过setRightText()方法来实现<br>
 *    通过setRightTextClickListener()方法来为右侧文本按钮设置监听器<br>
 */
public class Header extends LinearLayout {
	/** 标题栏整体布局*/
	private View mView = null;
	/** 标题栏标题*/
	private TextView mTitle = null;
	/** 标题栏返回按钮图标*/
	private ImageView mBackImg = null;
	/** 标题栏右侧按钮图标*/
	private ImageView mRightImg = null;
	
	/** 标题栏右侧文本按钮*/
	private TextView mRightText = null;
	
	/** 标题栏分隔符*/
	private View lineView;
	
	/**
	 * This constructor inflates nothing and leaves every child view null, so all setters need the
	 * two-argument constructor.
	 */
	public Header(Context context) {
		super(context);
	}
	
	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated with a null root, so layout_ attributes on the root of header.xml
		// are not applied. The inflated view is added as the only child.
		mView = LayoutInflater.from(context).inflate(R.layout.header, null);
		mTitle = (TextView)mView.findViewById(R.id.id_header_title);
		mBackImg = (ImageView)mView.findViewById(R.id.id_header_back);
		mRightImg = (ImageView)mView.findViewById(R.id.id_header_right);
		mRightText = (TextView) mView.findViewById(R.id.id_header_right_text);
		lineView = mView.findViewById(R.id.dividing_line);
		addView(mView);
	}
	
	/**
	 * 设置标题文本
	 * @param t 标题文本，为null时不修改
	 */
	public void setTitle(String t) {
		// Null keeps the current title, while an empty string clears it.
		if (t != null){
			mTitle.setText(t);
		}
	}
	
	/**
	 * 为标题栏设置背景颜色
	 * @param color 背景颜色值
	 */
	public void setHeaderColor(int color) {
		// This takes a color value, not a color resource id.
		mView.setBackgroundColor(color);
	}
	
	
	/**
	 * 为标题栏上标题文本设置文本字体颜色
	 * @param color 字体颜色
	 */
	public void setTextColor(int color) {
		mTitle.setTextColor(color);
	}
	
	/**
	 * 设置返回按钮图标资源
	 * @param resId 用于设置返回按钮图标的资源id
	 */
	public void setLeftImg(int resId) {
		// resId must be a drawable resource id.
		mBackImg.setImageResource(resId);
	}
	
	/**
	 * 设置返回按钮是否可见<br>
	 * 该方法是通过 setVisibility()方法实现，并其可选值如下：<br>
	 * <ul>
	 * <li>VISIBLE - 表示View可见；
	 * <li>INVISIBLE - 表示View不可见，但是会占据布局；
	 * <li>GONE - 表示View不可见，不会占据布局。
	 * </ul>
	 * 可以通过View.VISIBLE、View.INVISIBLE和View.GONE三个可见性常量进行设置
	 * @param visibility 可见性参数
	 */
	public void setLeftImgVisibility(int visibility){
		
		mBackImg.setVisibility(visibility);
	}
	
	/**
	 * 设置返回按钮点击监听器
	 * @param listener
	 */
	public void setLeftClickListener(View.OnClickListener listener) {
		mBackImg.setOnClickListener(listener);
	}
	
	/**
	 * 设置右侧按钮点击监听器
	 * @param listener
	 */
	public void  setRightImgClickListener(View.OnClickListener listener){
		mRightImg.setOnClickListener(listener);
	}
	
	/**
	 * 设置右侧按钮是否可见<br>
	 * 该方法是通过 setVisibility()方法实现，并其可选值如下：<br>
	 * <ul>
	 * <li>VISIBLE - 表示View可见；
	 * <li>INVISIBLE - 表示View不可见，但是会占据布局；
	 * <li>GONE - 表示View不可见，不会占据布局。
	 * </ul>
	 * 可以通过View.VISIBLE、View.INVISIBLE和View.GONE三个可见性常量进行设置
	 * @param visible 可见性参数
	 */
	public void setRightImgVisibility(int visible){
		mRightImg.setVisibility(visible);
	}
	
	/**
	 * 设置标题栏底部分隔线是否可见<br>
	 * 该方法是通过 setVisibility()方法实现，并其可选值如下：<br>
	 * <ul>
	 * <li>VISIBLE - 表示View可见；
	 * <li>GONE - 表示View不可见，不会占据布局。
	 * </ul>
	 * @param visible 可见性参数
	 */
	public void setDivideLineVisibility(int visible){
		lineView.setVisibility(visible);
	}
	
	/**
	 * 为右侧按钮设置图标资源
	 * @param resid
	 */
	public void setRightImgResource(int resid){
		// resid must be a drawable resource id.
		mRightImg.setImageResource(resid);
	}
	
	/**
	 * 设置右侧文本按钮中要显示的文本
	 * @param s
	 */
	public void setRightText(String s){
		mRightText.setText(s);
	}
	
	/**
	 * 设置右侧文本按钮是否可见<br>
	 * 该方法是通过 setVisibility()方法实现，并其可选值如下：<br>
	 * <ul>
	 * <li>VISIBLE - 表示View可见；
	 * <li>INVISIBLE - 表示View不可见，但是会占据布局；
	 * <li>GONE - 表示View不可见，不会占据布局。
	 * </ul>
	 * 可以通过View.VISIBLE、View.INVISIBLE和View.GONE三个可见性常量进行设置
	 * @param visibility 可见性参数
	 */
	public void setRightTextVisibility(int visibility){
		mRightText.setVisibility(visibility);
	}
	
	/**
	 * 设置右侧文本按钮点击监听器
	 * @param listener
	 */
	public void  setRightTextClickListener(View.OnClickListener listener){
		mRightText.setOnClickListener(listener);
	}
}
