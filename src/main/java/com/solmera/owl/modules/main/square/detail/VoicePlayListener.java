/*
 * Drives the header's voice controls from playback events: a spinner while downloading, an
 * animated icon while playing, and the static play icon after finishing or failing, with a toast
 * on error.
 */
package com.solmera.owl.modules.main.square.detail;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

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
    // The spinner replaces the play icon while downloading.
    this.fragment.voiceLoadingView.setVisibility(View.VISIBLE);
    this.fragment.voicePlayView.setVisibility(View.GONE);
  }

  @Override
  public void onError()
  {
    this.fragment.voiceLoadingView.setVisibility(View.GONE);
    this.fragment.voicePlayView.setVisibility(View.VISIBLE);
    // The static icon replaces any animation left from onPlaying.
    this.fragment.voicePlayView.setImageResource(R.drawable.newguangc_play_icon);
    ToastUtils.show(this.fragment.getActivity(), R.string.file_not_found_out);
  }

  @Override
  public void onFinished()
  {
    // Swapping the image also drops the running animation drawable in favour of the static play
    // icon.
    this.fragment.voicePlayView.setImageResource(R.drawable.newguangc_play_icon);
  }

  @Override
  public void onPlaying()
  {
    this.fragment.voiceLoadingView.setVisibility(View.GONE);
    this.fragment.voicePlayView.setVisibility(View.VISIBLE);
    // Setting the animation resource first makes getDrawable return an AnimationDrawable; the cast
    // on the next line needs this resource to be an animation list.
    this.fragment.voicePlayView.setImageResource(R.anim.to_voice);
    ((AnimationDrawable)this.fragment.voicePlayView.getDrawable()).start();
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
