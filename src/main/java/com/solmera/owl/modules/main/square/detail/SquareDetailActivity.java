/*
 * Builds the details screen from three fragments and connects the comment input to the other two.
 * The post is read from the intent before the layout is set, because the header fragment takes it
 * from this activity's squareInfo field when its view is created. The fragments are created and
 * added only on a first start. On a re-creation the fragment manager already holds them, and they
 * are looked up by container id instead.
 */
package com.solmera.owl.modules.main.square.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareInfo;

/**
 * A square post's details: the post (SquareDetailHeaderViewFragment), its comments
 * (CommentListFragment) and the comment input (SendCommentFragment). The post comes as the
 * Serializable extra "squareinfo". A sent comment goes to the header's count and the list's end.
 */
public class SquareDetailActivity extends BaseActivity {
    /**
     * Static, so it outlives the activity; each onCreate overwrites it with the newest details
     * screen.
     */
    private static SquareDetailActivity instance;

    SquareInfo squareInfo;
    SquareDetailHeaderViewFragment headerFragment;
    CommentListFragment commentListFragment;
    SendCommentFragment sendCommentFragment;

    /**
     * The details shown last: the callbacks toast through it.
     */
    public static Context getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        squareInfo = (SquareInfo) getIntent().getSerializableExtra("squareinfo");
        setContentView(R.layout.square_detail);

        FragmentManager fm = getSupportFragmentManager();
        headerFragment = (SquareDetailHeaderViewFragment) fm.findFragmentById(R.id.square_detail_header);
        commentListFragment = (CommentListFragment) fm.findFragmentById(R.id.square_detail_comments);
        sendCommentFragment = (SendCommentFragment) fm.findFragmentById(R.id.square_detail_send);
        if (headerFragment == null) {
            headerFragment = new SquareDetailHeaderViewFragment();
            commentListFragment = new CommentListFragment();
            sendCommentFragment = new SendCommentFragment();
            fm.beginTransaction().add(R.id.square_detail_header, headerFragment)
                    .add(R.id.square_detail_comments, commentListFragment)
                    .add(R.id.square_detail_send, sendCommentFragment).commit();
        }
        // Listeners are added on every onCreate, a restored input fragment included. The count
        // listener gets the header and the submitter gets the list, so a sent comment reaches
        // both.
        sendCommentFragment.addCommentActionListener(new CommentCountListener(headerFragment));
        sendCommentFragment.addCommentActionListener(new CommentSubmitter(commentListFragment));
    }

    @Override
    public void initMiddle(TextView middleTitle) {
        super.initMiddle(middleTitle);
        middleTitle.setText(R.string.square_detail_title);
    }

    /**
     * A comment row was tapped: the input takes the focus and the keyboard comes up to reply.
     */
    public void onCommentItemClick() {
        // The input takes the focus first because the keyboard is shown for the focused view.
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        sendCommentFragment.commentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(sendCommentFragment.commentInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
