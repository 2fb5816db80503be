/*
 * Wraps the popup_dialog_yes_no layout in a titleless Dialog with a message and two buttons. Each
 * button's click handler calls the matching stored listener and then dismisses. Listeners are read
 * at click time, so they may be set before or after show.
 */
package com.solmera.owl.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.owl.R;

/**
 * 带确认和取消按钮的对话框
 */
public class YesNoDialog extends Dialog {

	TextView messageView;

	Button confirmButton;
	Button cancelButton;

	DialogInterface.OnClickListener confirmListener;
	DialogInterface.OnClickListener cancelListener;

	public YesNoDialog(Context context) {
		super(context);
		// Must come before setting the content view, or the window rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setContentView(R.layout.popup_dialog_yes_no);
		
		// Fully transparent, so only the layout's own drawables show around the content.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.getWindow().setBackgroundDrawable(dw);
		
        messageView=(TextView) this.findViewById(R.id.input_body); 
        confirmButton=(Button) this.findViewById(R.id.confirm_btn);
        cancelButton=(Button) this.findViewById(R.id.cancel_btn);
        
        confirmButton.setOnClickListener(new YesNoConfirmClickListener(this));
        cancelButton.setOnClickListener(new YesNoCancelClickListener(this));
	}

	@Override
	public void setTitle(CharSequence text) {
		// 不显示标题
	}

	public void setConfirmText(CharSequence text) {
		if (confirmButton != null) {
			confirmButton.setText(text);
		}
	}

	public void setCancelText(CharSequence text) {
		if (cancelButton != null) {
			cancelButton.setText(text);
		}
	}

	public void setMessage(CharSequence text) {
		// Unlike the button setters, this has no null check. messageView comes from the
		// constructor's lookup.
		messageView.setText(text);
	}

    public void setConfirmListener(DialogInterface.OnClickListener listener){
        this.confirmListener=listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener listener){
        this.cancelListener=listener;
    }
}
