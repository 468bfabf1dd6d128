/*
 * Collects a feedback comment and up to three pictures and submits them through a
 * PasswordSettingPresenter. Each picked picture is added to picPaths for the grid and uploaded at
 * once with changePassword("5", path). onMapResult collects the returned server paths into
 * uploadedPaths when the response type is "5". clickSubmit validates the comment, joins
 * uploadedPaths with commas and calls submitPassword. onMapError finishes the screen when its
 * response code is 1000. Only uploads whose results have already arrived are included in a submit.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.presenter.PasswordSettingPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingMapCallback;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.widgets.gridview.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpFeedback2FeedbackActivity extends BaseMvpActivity implements SettingMapCallback {

    /**
     * Local paths of picked pictures, shown in the grid and counted for the three-picture limit.
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Server paths from upload results in arrival order, without duplicates; this list, not
     * picPaths, is what gets submitted.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    private EditText commentEdit;
    private TextView picCountText;
    private RelativeLayout picLayout;
    private LayoutInflater inflater;
    /**
     * Path of the media item currently being handled in the picker callback loop.
     */
    private String lastPicPath;
    private BoundListAdapter<String> picAdapter;

    /**
     * Uses inflater, which initViews assigns before this binder is attached to an adapter, so bind
     * never sees it null.
     */
    private BoundListAdapter.ViewBinder<String> picRenderer = new BoundListAdapter.ViewBinder<String>() {
        @Override
        public View bind(int i, String item, View view) {
            if (view == null) {
                view = inflater.inflate(R.layout._item_feedback_grid_view, null);
            }
            ImageView ivView = view.findViewById(R.id.ivView);
            loadImage(item, ivView);
            return view;
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HelpFeedback2FeedbackActivity.class));
    }


    @Override
    protected int getTitleResId() {
        return R.string.feedback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting_feedback;
    }

    protected PasswordSettingPresenter newFeedbackPresenter() {
        return new PasswordSettingPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newFeedbackPresenter();
    }


    @Override
    protected void initViews() {
        initToolbar16();
        inflater = LayoutInflater.from(this);
        picLayout = findView(R.id.rlPic);
        commentEdit = findView(R.id.etComment);
        picCountText = findView(R.id.tvPicCount);
        picLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                pickPictures();
            }
        });

        MyGridView gridView = findView(R.id.gridView);
        // pickPictures adds to picPaths and then calls notifyDataSetChanged on this adapter to
        // redraw the grid.
        picAdapter = new BoundListAdapter<>(picPaths);
        picAdapter.setBinder(picRenderer);
        gridView.setAdapter(picAdapter);
    }

    /**
     * The signature fits an XML onClick handler. A trimmed comment of 1 to 132 characters passes;
     * an empty or longer one only shows a toast. Pictures are optional.
     */
    public void clickSubmit(View view) {
        String comment = commentEdit.getText().toString().trim();
        if (comment.isEmpty()) {
            MessageUtils.showToast(this, "请输入您的建议");
            return;
        }
        if (comment.length() > 132) {
            MessageUtils.showToast(this, "请输入1-132为意见");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Joins with commas and no trailing separator: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg", and
        // an empty list gives an empty string.
        if (uploadedPaths.size() > 0) {
            for (int i = 0; i < uploadedPaths.size(); i++) {
                if (i == 0) {
                    builder.append(uploadedPaths.get(i));
                } else {
                    builder.append("," + uploadedPaths.get(i));
                }
            }
        }

        // Raw map with the keys feedbackContent and paths, passed to submitPassword.
        Map params = new HashMap<>();
        params.put("feedbackContent", comment);
        params.put("paths", builder.toString());
        ((PasswordSettingPresenter) presenter).submitPassword(params);
    }

    public void clickCancel(View view) {
        finish();
    }

    private void pickPictures() {
        // The limit is checked against the count already picked, before the picker opens.
        if (picPaths.size() >= 3) {
            MessageUtils.showToast(this, "最多允许3张图片");
        } else {
            ImageLoader.getInstance().pickImage(getActivity(), 16, 16,
                    new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (LocalMedia media : result) {
                                // On Android Q and above the picker's copied path is used; below Q
                                // the compressed path is used when compression ran, otherwise the
                                // original path.
                                if (SdkVersionUtils.isQ()) {
                                    lastPicPath = media.getAndroidQToPath();
                                } else {
                                    if (media.isCompressed()) {
                                        lastPicPath = media.getCompressPath();
                                    } else {
                                        lastPicPath = media.getPath();
                                    }
                                }
                                // Each picture updates the list, the count label and the grid,
                                // then starts its own upload tagged "5", which onMapResult matches
                                // by that type.
                                picPaths.add(lastPicPath);
                                picCountText.setText(getString(R.string.have_selected_pic_count,
                                        picPaths.size()));
                                picAdapter.notifyDataSetChanged();
                                ((PasswordSettingPresenter) presenter).changePassword("5", lastPicPath);
                            }
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    private void initToolbar16() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }

    /**
     * Only a response with code 1000, non-null data and type "5" records a path, and a path
     * already present is not added again.
     */
    @Override
    public void onMapResult(MdlBaseHttpResp<HashMap<String, String>> resp) {
        MessageUtils.showGlobalToast("--------upload图片------:%s", resp + "");
        if (resp.getCode() == 1000) {
            if (resp.data == null) return;
            if ("5".equals(resp.data.get("type"))) {
                String path = resp.data.get("path");
                if (!uploadedPaths.contains(path)) {
                    uploadedPaths.add(path);
                }
            }
        }
    }

    /**
     * A code-1000 response shows a success toast and closes the screen; any other code does
     * nothing here.
     */
    @Override
    public void onMapError(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, "提交成功");
            finish();
        }
    }

}
