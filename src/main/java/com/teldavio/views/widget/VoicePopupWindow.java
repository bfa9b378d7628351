/*
 * Popup shown during recording that displays a volume number and five bars lit according to that
 * volume. The constructor inflates the layout, sizes the window from the screen width and collects
 * the bars. The caller then uses showPopupWindow, repeated setVolumeText calls and
 * dimissPopupWindow.
 */
package com.teldavio.views.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.utils.Logger;

/**
 * 用于用户录音过程中，显示录音效果。（音量的大小）
 */
public class VoicePopupWindow extends PopupWindow {
	private Context mContext = null;
	private int width = 0, height = 0;// 屏幕的宽，高
	private TextView mVolumeText;
	private ImageView[] mGreenBgs;

	public VoicePopupWindow(Context cxt) {
		// initView casts this context to Activity to read the screen size, so it must be an
		// Activity.
		mContext = cxt;
		mGreenBgs = new ImageView[5];
		initView();
	}

	private void initView() {
		View mView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_window_layout, null);
		mVolumeText = (TextView) mView.findViewById(R.id.popup_voice_volumn);
		// 获取屏幕的高，宽
		height = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		height = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		width = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getWidth();

		// Square side is the screen width over 3.5, e.g. 1080px gives 308px.
		setWidth((int) (width / 3.5));
		setHeight((int) (width / 3.5));
		initGreenBgs(mView);

		setContentView(mView);
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The offset is measured from the anchor's left edge, so the popup is centred on
			// screen only when the anchor starts at the screen's left edge; a 1080px screen gives
			// 540 - 154 = 386px.
			int xPos = width / 2 - this.getWidth() / 2;

			System.out.println("tester: xPos: "+xPos+" -- getWidth: "+getWidth()+" -- width"+width);
			showAsDropDown(parent, xPos, 50);
		}
	}
	public void setVolumeText(float v){
		Logger.e("setVolumeText - volume: "+v);
		mVolumeText.setText(""+v);
		setGreenBgsVisibility(v);
	}
	
	public void dimissPopupWindow() {
		dismiss();
	}
	//取每个阴影的组件
	private void initGreenBgs(View view){
		// Array order is the reverse of the id numbering: greenview_5 is index 0 and lights first.
		mGreenBgs[4]=(ImageView) view.findViewById(R.id.popup_voice_greenview_1);
		mGreenBgs[3]=(ImageView) view.findViewById(R.id.popup_voice_greenview_2);
		mGreenBgs[2]=(ImageView) view.findViewById(R.id.popup_voice_greenview_3);
		mGreenBgs[1]=(ImageView) view.findViewById(R.id.popup_voice_greenview_4);
		mGreenBgs[0]=(ImageView) view.findViewById(R.id.popup_voice_greenview_5);
		
	}
	private void setGreenBgsVisibility( float volume){
		// Below 6 lights one bar, 6 to under 10 two, 10 to under 15 three, 15 to under 18 four,
		// and 18 or more all five; e.g. 12 gives level 2.
		if(volume<6){
			setViewVisibility(0);
		}else if(volume<10){
			setViewVisibility(1);
		}else if(volume<15){
			setViewVisibility(2);
		}else if(volume<18){
			setViewVisibility(3);
		}else{
			setViewVisibility(4);
		}
		
	}
	private void setViewVisibility(int level){
		for(int i=0;i<5;i++){
			// Bars up to the level show and the rest become INVISIBLE, which keeps their layout
			// space; index 0 is shown at every level.
			if(i<=level){
				mGreenBgs[i].setVisibility(View.VISIBLE);
			}else{
				mGreenBgs[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
