/*
 * Collects a new team's name, description, workshop, line and class name, plus a team image and a
 * head picture, and submits them through TeamPresenterB. Each picked image is previewed at once
 * and uploaded straight away with saveTeam and a type string; onSettingsLoaded stores the server
 * path that comes back in the field matching that type. submitCreate checks the required fields
 * and sends the stored image paths, which stay empty strings until an upload response has arrived.
 * On a response code of 1000, onTeamInfoLoaded returns the new team id to the caller and closes
 * the screen.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterB;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamInfoView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTeamActivity extends BaseMvpActivity implements TeamInfoView {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.create_team;
    }

    @Override
    protected void initViews() {
        initBackButton();
        tvTips = (TextView) findView(R.id.tvTips);
        edLine = (EditText) findView(R.id.edLine);
        edClass = (EditText) findView(R.id.edClass);
        edWorkshop = (EditText) findView(R.id.edWorkshop);
        etTeamName = (EditText) findView(R.id.etTeamName);
        etTeamDesc = (EditText) findView(R.id.etTeamDesc);
        ivHeadBig = (ImageView) findView(R.id.ivHeadBig);
        ivHeadSmall = (ImageView) findView(R.id.ivHeadSmall);
        ivPic = (ImageView) findView(R.id.ivPic);
        tvSelectPic = (TextView) findView(R.id.tvSelectPic);

        tvSelectPic.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selectTeamImage();
            }
        });

        findView(R.id.llTeamPic).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selectTeamImage();
            }
        });

        findView(R.id.tvSelectHeadPic).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selectHeadPic();

            }
        });

        findView(R.id.btnCreate).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                submitCreate();
            }
        });

        if (ServerConfig.debugMode) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
        }
        tvTips.setVisibility(View.GONE);

        // Copies a fixed text to the clipboard and confirms with a toast; returning false reports
        // the long click as not consumed.
        tvTips.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("已复制", "13000000000"));
                MessageUtils.showToast(v.getContext(), "已复制:13000000000");
                return false;
            }
        });
    }

    private TextView tvTips, tvSelectPic;
    private EditText etTeamDesc;
    private EditText etTeamName, edWorkshop, edLine, edClass;
    private ImageView ivHeadBig, ivHeadSmall;
    private ImageView ivPic;
    /**
     * Local paths of the last picked images, used for the preview and the upload.
     */
    private String headPicPath, teamImagePath;
    /**
     * Server paths filled in by onSettingsLoaded; they start as empty strings so submitCreate can
     * always send both keys, even when no upload has come back.
     */
    private String teamImageUrl = "", teamPicUrl = "";

    private void initBackButton() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }


    /**
     * Both tvSelectPic and the llTeamPic area open this picker; the result is uploaded as type
     * "3", which onSettingsLoaded maps to teamImageUrl.
     */
    private void selectTeamImage() {
        ImageLoader.getInstance().pickImage(getActivity(), 16, 9, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Every picked item is previewed and uploaded in turn; with several items,
                // teamImagePath ends up holding the last one.
                for (LocalMedia media : result) {
                    // On Android 10 and later the library's Android Q path is used; earlier
                    // versions take the compressed path when compression ran, otherwise the
                    // original path.
                    if (SdkVersionUtils.isQ()) {
                        teamImagePath = media.getAndroidQToPath();
                    } else {
                        if (media.isCompressed()) {
                            teamImagePath = media.getCompressPath();
                        } else {
                            teamImagePath = media.getPath();
                        }
                    }
                    showTeamImage(teamImagePath);
                    // Upload type "3" is the team image
                    ((TeamPresenterB) presenter).saveTeam("3", teamImagePath);
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as selectTeamImage, but the upload type is "2", which onSettingsLoaded maps to
     * teamPicUrl, and both head previews are updated.
     */
    private void selectHeadPic() {
        ImageLoader.getInstance().pickImage(getActivity(), 16, 16, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia localMedia : result) {
                    if (SdkVersionUtils.isQ()) {
                        headPicPath = localMedia.getAndroidQToPath();
                    } else {
                        if (localMedia.isCompressed()) {
                            headPicPath = localMedia.getCompressPath();
                        } else {
                            headPicPath = localMedia.getPath();
                        }
                    }
                    showHeadPics(headPicPath);
                    // Upload type "2" is the head picture
                    ((TeamPresenterB) presenter).saveTeam("2", headPicPath);

                }

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Hides the "select" prompt and shows the image view in its place.
     */
    private void showTeamImage(String path) {
        tvSelectPic.setVisibility(View.GONE);
        ivPic.setVisibility(View.VISIBLE);
        loadImage(path, ivPic);
    }

    private void showHeadPics(String path) {
        loadImage(path, ivHeadBig);
        loadImage(path, ivHeadSmall);
    }

    /**
     * Description is optional; the other four fields are checked in order and only the first empty
     * one is reported. Example: with the name filled and the workshop blank, only the workshop
     * message appears and nothing is sent.
     */
    private void submitCreate() {
        String teamName = CommonUtils.getTrimmedText(etTeamName);
        String desc = CommonUtils.getTrimmedText(etTeamDesc);
        String workshop = CommonUtils.getTrimmedText(edWorkshop);
        String line = CommonUtils.getTrimmedText(edLine);
        String classname = CommonUtils.getTrimmedText(edClass);
        if (TextUtils.isEmpty(teamName)) {
            MessageUtils.showToast(this, "团队名称不能为空");
            return;
        } else if (TextUtils.isEmpty(workshop)) {
            MessageUtils.showToast(this, "车间名称不能为空");
            return;
        } else if (TextUtils.isEmpty(line)) {
            MessageUtils.showToast(this, "产线名称不能为空");
            return;
        } else if (TextUtils.isEmpty(classname)) {
            MessageUtils.showToast(this, "班次名称不能为空");
            return;
        }


        Map<String, String> parameters = new HashMap<>();

        // These hold whatever onSettingsLoaded last stored; submitting before an upload response
        // arrives sends an empty string for that image.
        parameters.put("teamImage", teamImageUrl);
        parameters.put("teamIntroduction", desc);
        parameters.put("teamName", teamName);
        parameters.put("workShop", workshop);
        parameters.put("productionLine", line);
        parameters.put("className", classname);
        parameters.put("teamPic", teamPicUrl);

        ((TeamPresenterB) presenter).queryFirst(parameters);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_team;
    }

    protected TeamPresenterB newPresenter() {
        return new TeamPresenterB(this);
    }

    /**
     * With code 1000 the screen always closes, but RESULT_OK and the new team id are set only when
     * data is present; otherwise the activity's default canceled result stands.
     */
    @Override
    public void onTeamInfoLoaded(MdlBaseHttpResp<MdlTeam> resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            if (resp.data != null) {
                Intent data = new Intent();
                data.putExtra("tid", resp.data.id);
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Sorts upload responses by their returned type: "3" sets teamImageUrl and "2" sets
     * teamPicUrl, matching the types sent by the two pickers. A null map or any other type changes
     * nothing.
     */
    @Override
    public void onSettingsLoaded(MdlBaseHttpResp<HashMap<String, String>> resp) {
        MessageUtils.logDebug("--------upload图片------:%s", resp + "");
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            HashMap<String, String> data = resp.data;
            MessageUtils.logDebug("=======mapManMachineRate:%s", data + "");
            if (data == null) {
                return;
            }
            if ("3".equals(data.get("type"))) {
                teamImageUrl = data.get("path");
            } else if ("2".equals(data.get("type"))) {
                teamPicUrl = data.get("path");
            }

        }
    }


}
