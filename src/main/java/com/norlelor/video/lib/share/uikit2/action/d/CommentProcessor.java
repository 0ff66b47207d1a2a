/*
 * Handles the comment-detail route by showing the clicked item's desc text in a dialog attached to
 * the item's context. It does nothing when the source is not an Item, the item has no data, or
 * desc is empty.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.common.widget.MovieCommentDialog;

public class CommentProcessor implements JumpProcessor {

    @Override
    public void process(Context context, Postcard postcard, Object source, boolean intent) {
        if (!(source instanceof Item)) {
            return;
        }
        Item item = (Item) source;
        JSONObject json = item.getModel().getData();
        if (json == null) {
            return;
        }
        String content = json.getString("desc");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The item's context is cast to Activity to reach the fragment manager that shows the
        // dialog.
        Activity activity = (Activity) item.getContext();
        MovieCommentDialog movieCommentDialog = new MovieCommentDialog();
        movieCommentDialog.setRulesContent(content);
        movieCommentDialog.show(activity.getFragmentManager(), MovieCommentDialog.class.getName());
    }

    @Override
    public String getRoutePath() {
        return "/commen_detail";
    }
}
