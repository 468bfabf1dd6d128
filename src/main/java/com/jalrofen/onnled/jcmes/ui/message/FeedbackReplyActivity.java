/*
 * Shows one feedback entry and its reply, decoded with the Gson helper from the JSON string in the
 * "_DETAIL" extra, plus a grid of the feedback's image paths. initData fills the text views and,
 * when images exist, wires a BoundListAdapter to the grid with imageRenderer as its binder. The
 * binder uses the inflater field that initData sets, so initData must run before the grid asks for
 * cells.
 */
package com.jalrofen.onnled.jcmes.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlFeedbackReply;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.utils.GsonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.gridview.MyGridView;

import java.util.ArrayList;

public class FeedbackReplyActivity extends BaseActivity{

    /**
     * Set in initData and read by imageRenderer whenever a grid cell has no view to reuse.
     */
    private LayoutInflater inflater;
    private ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_reply;
    }

    @Override
    protected int getTitleResId() {
        return R.string.reply_feedback;
    }

    @Override
    protected void initData() {
        initToolbar();
        inflater = LayoutInflater.from(this);
        MdlFeedbackReply reply = GsonUtils.fromJsonClass(getIntent().getStringExtra("_DETAIL"), MdlFeedbackReply.class);
        MessageUtils.logLong("----------------------详情:%s", reply + "");
        ((TextView) findView(R.id.tvComment)).setText(reply.feedbackContent);
        ((TextView) findView(R.id.tvReply)).setText(reply.replyContent);


        MyGridView gridView = (MyGridView) findView(R.id.gridView);
        // A null or empty image list hides both the picture label and the grid, so no empty image
        // section is left on screen.
        if(reply.feedbackImagePath == null || reply.feedbackImagePath.isEmpty()) {
            findView(R.id.tvCommentPic).setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            // The adapter gets its own new list holding the same paths.
            BoundListAdapter adapter = new BoundListAdapter<>(new ArrayList<>(reply.feedbackImagePath));
            adapter.setBinder(imageRenderer);
            gridView.setAdapter(adapter);
        }


    }

    /**
     * Reuses a recycled cell when the grid passes one and inflates a new one only otherwise; each
     * cell's image is then loaded from its path by loadLogo.
     */
    private BoundListAdapter.ViewBinder<String> imageRenderer = new BoundListAdapter.ViewBinder<String>() {
        @Override
        public View bind(int position, String imagePath, View convertView) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout._item_feedback_grid_view, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.ivView);
            loadLogo(imagePath, imageView);
            return convertView;
        }
    };

    public void clickConfirm(View view) {
        finish();
    }

    private void initToolbar() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }
}
