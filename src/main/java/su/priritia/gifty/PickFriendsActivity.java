/*
 * Shows a friend picker configured from the launching intent's extras, which populateParameters
 * writes under the picker's own bundle keys. When the picker's Done button is pressed, the
 * selection goes to FacebookHelper and the activity finishes with RESULT_OK and no result data, so
 * the caller reads the picked friends from FacebookHelper rather than from the result intent.
 */
package su.priritia.gifty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FriendPickerView;

import su.priritia.gifty.utils.FacebookHelper;

/**
 * Lets the player pick Facebook friends; on Done the picked users go to FacebookHelper and the
 * activity finishes with RESULT_OK.
 */
public class PickFriendsActivity extends Activity {

    /**
     * Writes the same keys that onCreate hands to setSettingsFromBundle; call it on the intent
     * before starting this activity.
     */
    public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar) {
        intent.putExtra(FriendPickerView.USER_ID_BUNDLE_KEY, userId);
        intent.putExtra(FriendPickerView.MULTI_SELECT_BUNDLE_KEY, multiSelect);
        intent.putExtra(FriendPickerView.SHOW_TITLE_BAR_BUNDLE_KEY, showTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_friends_activity);
        FriendPickerView picker = findViewById(R.id.friend_picker_fragment);
        picker.setSettingsFromBundle(getIntent().getExtras());
        picker.setOnDoneButtonClickedListener(done -> {
            // Stored before setResult and finish, so the selection is already in FacebookHelper
            // when the caller receives the OK result.
            FacebookHelper.getInst().putSelectedFriends(done.getSelection());
            setResult(RESULT_OK);
            finish();
        });
    }
}
