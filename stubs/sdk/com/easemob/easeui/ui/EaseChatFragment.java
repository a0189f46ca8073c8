/*
 * Stand-in for Easemob's EaseUI kit (com.easemob.easeui), which is not served: the chat screen
 * with one user, a plain view. It shows the user's name, the messages kept in memory (each with the
 * name of its sender), an input and a send button that appends the message. Nothing goes over a
 * network, and no answer comes.
 * Arguments: "userId" (the other user), "username" (their name when the app's profile provider
 * has none), "ME" (the own name shown on own messages).
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

public class EaseChatFragment extends Fragment {
    private EMConversation conversation;
    private String toChatUsername;
    private String ownName;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = args.getString("userId");
        ownName = args.getString("ME", "我");
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        Context context = inflater.getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(peerName(args));
        root.addView(title);

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        String peerName = peerName(args);
        for (EMMessage message : conversation.getAllMessages()) {
            adapter.add((toChatUsername.equals(message.getFrom()) ? peerName : ownName) + "：" + message.getText());
        }
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(input.getText().toString().trim());
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    /**
     * The app's profile provider names the user; without it, or when it has no nick, the
     * "username" argument does, and last the user id.
     */
    private String peerName(Bundle args) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider != null ? provider.getUser(toChatUsername) : null;
        if (user != null && user.getNick() != null) {
            return user.getNick();
        }
        return args.getString("username", toChatUsername);
    }

    private void sendText(String text) {
        if (text.isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        conversation.addMessage(message);
        adapter.add(ownName + "：" + message.getText());
        input.setText("");
    }
}
