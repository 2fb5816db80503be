/*
 * onClick reads the input, disables the button and posts the comment with the post's topicid and
 * ownerID, both taken from SquareDetailActivity. SendCommentCallback is handed the fragment and
 * the text that was sent. Listeners are added through addCommentActionListener and kept for the
 * fragment's whole life, in the order they were added.
 */
package com.solmera.owl.modules.main.square.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.entity.SquareSendCommendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment input under the details. The send button is off while the input is empty
 * (SendButtonWatcher) and while a comment is on its way; a comment sent goes to the
 * CommentActionListeners with the post's new comment count.
 */
public class SendCommentFragment extends Fragment implements View.OnClickListener {
    View sendButton;
    EditText commentInput;
    /**
     * The list is never cleared and duplicates are not checked, so a listener added twice is told
     * twice.
     */
    private final List<CommentActionListener> listeners = new ArrayList<CommentActionListener>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.square_detail_send, container, false);
        commentInput = (EditText) view.findViewById(R.id.comment_input);
        sendButton = view.findViewById(R.id.send_button);
        // The button starts disabled with the off background, to match the input, which starts
        // empty.
        sendButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new SendButtonWatcher(this));
        return view;
    }

    public void addCommentActionListener(CommentActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onClick(View v) {
        // No empty-text check is made here; only the disabled button keeps empty input from being
        // sent.
        String content = commentInput.getText().toString();
        SquareInfo info = ((SquareDetailActivity) getActivity()).squareInfo;
        // The button is disabled before the request so that a second tap cannot send the same text
        // again. Nothing in this method enables it again.
        sendButton.setEnabled(false);
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().gossipAddComment);
        request.addParam("userID", AppPrefs.getUserId(getActivity()));
        request.addParam("topicid", info.topicid);
        request.addParam("ownerID", info.ownerID);
        request.addParam("content", content);
        request.setListener(new SendCommentCallback(this, content).setBackType(SquareSendCommendEntity.class));
        request.start(getActivity());
    }

    void onCommentSent(String content, int commentCount) {
        // Each listener gets the text and then the count before the next listener is told
        // anything.
        for (CommentActionListener listener : listeners) {
            listener.onCommentSubmit(content);
            listener.onCommentCountChanged(commentCount);
        }
    }
}
