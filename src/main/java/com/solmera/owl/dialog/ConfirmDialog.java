/*
 * Activity that shows the is_not_wifi prompt for the AppInfo sent in its launching intent under
 * AppInfo.KEY_THIS. The confirm button starts DownloadService with action 0 and the
 * always-download flag. The cancel button and the back key both start it with action 1. Every path
 * finishes the activity after starting the service.
 */
package com.solmera.owl.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadService;

public class ConfirmDialog extends Activity {
	AppInfo appInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_dialog_update);
		Intent intent = getIntent();
		// Read once here; both listeners and onKeyDown use this field later, and it is null when
		// the intent has no such extra.
		appInfo = intent.getParcelableExtra(AppInfo.KEY_THIS);
		TextView contentTv = (TextView) findViewById(R.id.input_body);
		contentTv.setText(R.string.is_not_wifi);
		Button cancelbBtn = (Button) findViewById(R.id.cancel_btn);
		cancelbBtn.setText(R.string.cancel);
		cancelbBtn.setOnClickListener(new ConfirmDownloadClickListener(this));
		Button okBtn = (Button) findViewById(R.id.confirm_btn);
		okBtn.setText(R.string.sure_download);
		okBtn.setOnClickListener(new AlwaysDownloadClickListener(this));

	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       boolean flag = true;  
       // Back on key-down sends the same intent as the cancel button and consumes the event by
       // returning true; every other key goes to the default handling.
       if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){  
           Intent intent = new Intent(
				this.getApplicationContext(), DownloadService.class);
			intent.putExtra("action", 1);
			intent.putExtra(AppInfo.KEY_THIS, appInfo);
			this.getApplicationContext().startService(intent);
           finish();  
       }else{  
           flag = super.onKeyDown(keyCode, event);  
       }  
       return flag;  
    }  
}
