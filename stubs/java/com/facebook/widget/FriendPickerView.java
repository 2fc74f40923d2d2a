/*
 * Stand-in for the Facebook SDK's friend picker, a plain view here (no support library for its
 * fragment): a title bar with a Done button over a list of a user's friends, read from the graph
 * with the active session, for picking one or several.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FriendPickerView extends LinearLayout {
    public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPicker.UserId";
    public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPicker.MultiSelect";
    public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.FriendPicker.ShowTitleBar";

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(FriendPickerView picker);
    }

    private final Button mDone;
    private final ListView mList;
    private final List<GraphUser> mFriends = new ArrayList<GraphUser>();

    public FriendPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(mDone = new Button(context));
        mDone.setText("Done");
        addView(mList = new ListView(context));
    }

    /** Takes the user (null: the signed-in one), multi-select and title bar from settings and lists the friends. */
    public void setSettingsFromBundle(Bundle settings) {
        String user = settings.getString(USER_ID_BUNDLE_KEY);
        mDone.setVisibility(settings.getBoolean(SHOW_TITLE_BAR_BUNDLE_KEY, true) ? VISIBLE : GONE);
        mList.setChoiceMode(settings.getBoolean(MULTI_SELECT_BUNDLE_KEY, true)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        Response response = new Request(Session.getActiveSession(), (user == null ? "me" : user) + "/friends", null,
                HttpMethod.GET, null).executeAndWait();
        List<String> names = new ArrayList<String>();
        JSONArray data = response.getError() == null
                ? response.getGraphObject().getInnerJSONObject().optJSONArray("data") : new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            mFriends.add(new GraphUser(data.optJSONObject(i)));
            names.add(data.optJSONObject(i).optString("name"));
        }
        mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
    }

    public List<GraphUser> getSelection() {
        List<GraphUser> selection = new ArrayList<GraphUser>();
        for (int i = 0; i < mFriends.size(); i++)
            if (mList.isItemChecked(i))
                selection.add(mFriends.get(i));
        return selection;
    }

    public void setOnDoneButtonClickedListener(final OnDoneButtonClickedListener listener) {
        mDone.setOnClickListener(v -> listener.onDoneButtonClicked(this));
    }
}
