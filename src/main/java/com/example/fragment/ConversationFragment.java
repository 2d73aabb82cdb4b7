/*
 * Conversation list screen built on EaseUI's list fragment. Before the base setup runs, it hides
 * the title bar's left area, sets the title to "会话中心" (conversation center) and applies a gray
 * background.
 */
package com.example.fragment;

import android.view.View;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * 会话列表fragment
 * 说明下用EaseConversationListFragment了
 */
public class ConversationFragment extends EaseConversationListFragment {
    
    @Override
    protected void setUpView() {
        titleBar.setLeftLayoutVisibility(View.GONE);
        titleBar.setTitle("会话中心");
        titleBar.setBackgroundColor(getResources().getColor(R.color.btn_gray_pressed2));
        super.setUpView();
    }

}
