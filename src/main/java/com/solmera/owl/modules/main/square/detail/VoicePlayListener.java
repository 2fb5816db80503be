package com.solmera.owl.modules.main.square.detail;

import android.graphics.drawable.AnimationDrawable;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.PlayListener;

class VoicePlayListener
  implements PlayListener
{
  VoicePlayListener(SquareDetailHeaderViewFragment hvf)
  {
	  this.fragment = hvf;
  }

  @Override
  public void onDownloading()
  {
    // 0 is View.VISIBLE and 8 is View.GONE: the spinner replaces the play icon while downloading.
    this.fragment.voiceLoadingView.setVisibility(0);
    this.fragment.voicePlayView.setVisibility(8);
  }

  @Override
  public void onError()
  {
    this.fragment.voiceLoadingView.setVisibility(8);
    this.fragment.voicePlayView.setVisibility(0);
    this.fragment.voicePlayView.setImageResource(R.drawable.newguangc_play_icon);
    ToastUtils.show(this.fragment.getActivity(), R.string.file_not_found_out);
  }

  @Override
  public void onFinished()
  {
    // Replacing the drawable removes the running animation and puts the static play icon back.
    this.fragment.voicePlayView.setImageResource(R.drawable.newguangc_play_icon);
  }

  @Override
  public void onPlaying()
  {
    this.fragment.voiceLoadingView.setVisibility(8);
    this.fragment.voicePlayView.setVisibility(0);
    // This resource must be an AnimationDrawable for the cast below to succeed.
    this.fragment.voicePlayView.setImageResource(R.anim.to_voice);
    ((AnimationDrawable)this.fragment.voicePlayView.getDrawable()).start();
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
