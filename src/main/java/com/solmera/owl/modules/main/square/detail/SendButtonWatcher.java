/*
 * Keeps the send button enabled only while the watched text is non-empty, and switches its
 * background to match.
 */
package com.solmera.owl.modules.main.square.detail;

import android.text.Editable;
import android.text.TextWatcher;

import com.solmera.owl.R;

class SendButtonWatcher
  implements TextWatcher
{
  SendButtonWatcher(SendCommentFragment scf)
  {
	this.fragment = scf;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
	// Any character, even a space, enables sending; typing "a" enables the button and deleting
	// back to empty disables it again.
	if(text.length() == 0)
	{
		fragment.sendButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
        fragment.sendButton.setEnabled(false);
	}
	else
	{
		fragment.sendButton.setBackgroundResource(R.drawable.new_button_press2);
		 fragment.sendButton.setEnabled(true);
	}
		
  }
  
  final SendCommentFragment fragment;
}
