/*
 * Holds the views of one client cell: caption and summary text, an icon and three thumbnails
 * loaded asynchronously, title, subtitle and status text, an action button, a progress bar and
 * three more text views.
 */
package com.solmera.owl.modules.sendapp;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ClientCellHolder {
    public TextView caption;
    public TextView summary;
    public AsyncImageView icon;
    public AsyncImageView thumb;
    public AsyncImageView thumb2;
    public AsyncImageView thumb3;
    public TextView title;
    public TextView subtitle;
    public TextView statusText;
    public Button actionButton;
    public ProgressBar progressBar;
    public TextView text1,label,text2;
}
