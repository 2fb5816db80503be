/*
 * Reacts to the recorder. It closes the popup and either discards a too-short recording or uploads
 * it, shows error and countdown toasts, and maps volume levels to the recording icon.
 */
package com.solmera.owl.modules.main.more.feedback;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.RecordListener;

import java.io.File;

class RecordEventListener implements RecordListener
{
    final FeedbackActivity activity;

    RecordEventListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRecordFinished(String recordTempFilePath, int recordTime)
    {
        activity.recordPopup.dismiss();
        // A recordTime below 1 deletes the file and shows a notice instead of sending.
        if (recordTime < 1)
        {
            new File(recordTempFilePath).delete();
            ToastUtils.showNotice(activity.getApplicationContext(), R.string.record_low_time);
        }
        else
        {
            activity.sendVoice(recordTempFilePath, recordTime);
        }
    }

    @Override
    public void onRecordError()
    {
        ToastUtils.show(activity.getApplicationContext(), R.string.file_not_found_in);
    }

    @Override
    public void onVolume(int db)
    {
        // Levels 2 to 4 get their own icons, 5 to 10 share the fifth, and anything else falls to
        // the first; for example, 0, 1 or 12 all show icon1.
        switch (db)
        {
        case 2:
            activity.recordIcon.setImageResource(R.drawable.new_feedback_m_icon2);
            break;
        case 3:
            activity.recordIcon.setImageResource(R.drawable.new_feedback_m_icon3);
            break;
        case 4:
            activity.recordIcon.setImageResource(R.drawable.new_feedback_m_icon4);
            break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            activity.recordIcon.setImageResource(R.drawable.new_feedback_m_icon5);
            break;
        default:
            activity.recordIcon.setImageResource(R.drawable.new_feedback_m_icon1);
            break;
        }
    }

    @Override
    public void onCountdown(int countdown)
    {
        // The countdown value fills the placeholder in the timeout string.
        String format = String.format(activity.getString(R.string.record_time_out), countdown);
        ToastUtils.showLong(activity.getApplicationContext(), format);
    }
}
