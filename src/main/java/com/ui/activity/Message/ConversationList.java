/*
 * Shows EaseUI's conversation list in the shared frame layout and opens Chat when a row is tapped.
 * The click handler passes the conversation's user name as "userId" and a display name as
 * "username", which are the two extras Chat reads.
 */
package com.ui.activity.Message;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

public class ConversationList extends BaseActivity { 
	
	 private EaseConversationListFragment conversationFragment;
	 
	@Override
	public int getTitleResId() {
		return R.string.IM_LIST;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_framelayout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle( R.mipmap.back_nor,-1);
		conversationFragment = new EaseConversationListFragment();
        conversationFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
             
			@Override
			public void onListItemClicked(EMConversation conversation) {  
				// The display name is the "hhr_nick" attribute of the last message, with the user
				// name as the default. For example, a conversation with "u42" whose last message
				// lacks the attribute opens Chat titled "u42".
				String nick=conversation.getLastMessage().getStringAttribute("hhr_nick", conversation.getUserName());
				startActivity(new Intent(ConversationList.this, Chat.class).putExtra("userId", conversation.getUserName()).putExtra("username", nick));  
			}
        });
        // Uses the same R.id.container of activity_framelayout that Chat uses for its fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.container, conversationFragment).commit();
	} 

}
