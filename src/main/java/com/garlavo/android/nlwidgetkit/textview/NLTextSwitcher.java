/*
 * A TextSwitcher that makes its own child TextViews and animates each text change, sliding the new
 * text up from below while the old text leaves upward. setAnimation registers the view as its own
 * factory, which makes the switcher create its children, and installs both animations. It
 * therefore has to be called before any text is set or read.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class NLTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private int layoutRes;
	
	protected NLTextSwitcher(Context context) {
		super(context);
	}

	@Override
	public View makeView() {
		// At -1 a default single-line, centred, white-on-black TextView is built in code. Any
		// other value is inflated as a layout whose root must be a TextView, or the cast fails.
		if(layoutRes == -1){
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setMaxLines(1);
			textView.setPadding(15, 15, 15, 15);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(16);
			textView.setBackgroundColor(Color.BLACK);
			return textView;
		}
		// The switcher is passed as parent so layout params resolve, but not attached, because the
		// switcher adds the view itself.
		View view =  LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		return (TextView)view;
	}
	
	public CharSequence getCurrentText(){
		// Casts the child currently shown, so it depends on the factory having added TextViews.
		TextView textView = (TextView)getCurrentView();
		return textView.getText();
	}

	public void setAnimation(long duration){
		setFactory(this);
		// Offsets are in pixels: the new text enters from 120 below to 0, and the old text leaves
		// from 0 to 120 above.
		Animation inAnimation = new TranslateAnimation(0, 0, 120, 0);
		inAnimation.setDuration(duration);
		inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		Animation outAnimation = new TranslateAnimation(0, 0, 0, -120);
		outAnimation.setDuration(duration);
		outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);

	}

}
