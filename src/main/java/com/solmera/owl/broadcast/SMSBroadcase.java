/*
 * Reads incoming SMS messages and, when the text carries the marker strings of a verification
 * message, puts the four characters after the code prefix into a TextView. Full-width characters
 * are converted to ASCII first, and the soft keyboard is hidden afterwards.
 */
package com.solmera.owl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solmera.framework.util.LogUtil;

public class SMSBroadcase extends BroadcastReceiver {
	private String logTag = "smsreceiveandmask";
	/**
	 * Supplied through the only constructor. Because there is no no-argument constructor, the
	 * receiver can only be registered from code, not from the manifest.
	 */
	private TextView codeView;

	public SMSBroadcase(TextView codeView) {
		this.codeView = codeView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log(logTag, ">>>>>>>onReceive start");
		StringBuilder body = new StringBuilder();// 短信内容
		StringBuilder address = new StringBuilder();// 发件人号码
		SmsMessage[] msg = null;
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// The "pdus" extra holds one byte array per message part, so the parts are joined into
			// one body.
			Object[] msgObj = (Object[]) bundle.get("pdus");
			msg = new SmsMessage[msgObj.length];
			for (int i = 0; i < msgObj.length; i++) {
				msg[i] = SmsMessage.createFromPdu((byte[]) msgObj[i]);
			}
			// 拼接短信内容
			for (SmsMessage curMsg : msg) {
				body.append(curMsg.getDisplayMessageBody());
				address.append(curMsg.getDisplayOriginatingAddress());
			}
			String sms_body = body.toString();
			String sms_address = address.toString();
			if (sms_address.contains("+86")) {
				sms_address.substring(3);
			}
			LogUtil.log(logTag, "sms_body" + sms_body);
			// Both marker strings must be present; other messages are only logged.
			if (sms_body.indexOf("【XY游戏神器】") != -1 && sms_body.indexOf("您的验证码为：") != -1) {
				String vcode = "您的验证码为：";
				int indexVcode = sms_body.indexOf(vcode);
				indexVcode = indexVcode + vcode.length();
				// This takes the four characters right after the prefix. For example, a prefix
				// found at index 10 with length 7 gives the substring from 17 to 21, and a body
				// with fewer than four characters left after the prefix makes substring throw.
				String code = sms_body.substring(indexVcode, indexVcode + 4);
				codeView.setText(toHalfWidth(code));
				InputMethodManager imm = (InputMethodManager) codeView.getContext().getSystemService(
				        Context.INPUT_METHOD_SERVICE);
				
				//隐藏软键盘
				       
				imm.hideSoftInputFromWindow(codeView.getWindowToken(),0);  
			}
		}
		LogUtil.log(logTag, ">>>>>>>onReceive end");
	}
	/**
	 * 全角转半角
	 *
	 * @param string
	 *            String.
	 * @return 半角字符串.
	 */
	public static String toHalfWidth(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == 12288) {
				chars[i] = (char) 32;
				continue;
			}
			if (chars[i] > 65280 && chars[i] < 65375)
				chars[i] = (char) (chars[i] - 65248);
		}
		return new String(chars);
	}
}
