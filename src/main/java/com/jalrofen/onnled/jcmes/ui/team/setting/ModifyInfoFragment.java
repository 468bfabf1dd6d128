/*
 * Edits a team's name, introduction and the two picture fields teamPic and teamImage. initViews
 * reads the team id from the arguments set by newInstance, wires the pickers and confirm button,
 * and asks the presenter for the team; onTeamLoaded passes it to bindTeam, which fills the form
 * and seeds both picture fields. Picking an image shows it at once and calls loadByCredentials
 * with type "2" or "3" and the local path, and onCredentialsLoaded stores the returned path in the
 * field for that type. saveTeam compares the form with the loaded team and submits only when
 * something differs, and onSubmitted copies the saved values back into team so the next comparison
 * starts from them.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.setting.mvp.presenter.TeamSettingPresenter;
import com.jalrofen.onnled.jcmes.ui.team.setting.mvp.view.TeamSettingView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队修改资料使用.
 */

public class ModifyInfoFragment extends BaseMvpFragment implements TeamSettingView {
    private EditText nameEdit;
    private EditText introEdit;
    private ImageView headBigView;
    private ImageView headSmallView;
    private ImageView picView;
    private TextView selectPicText;
    /**
     * Starts empty, is replaced by bindTeam with the server's value, which may be null, and later
     * by the path returned for type "3".
     */
    private String teamImage = "";
    /**
     * Starts empty, is replaced by bindTeam with the server's value, and later by the path
     * returned for type "2".
     */
    private String teamPic = "";
    /**
     * Read from the arguments in initViews and sent as a string in both requests.
     */
    private long teamId;
    /**
     * Last loaded or saved state; null until a code-1000 team reply arrives, and saveTeam does
     * nothing while it is null.
     */
    private MdlTeam team;
    /**
     * Local path of the last picked head image; with several picks in one result, the last one
     * wins.
     */
    private String headPath;
    private String bannerPath;

    @Override
    protected BasePresenter createPresenter() {
        return createTeamSettingPresenter();
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_setting_modify_info;
    }

    @Override
    protected void onVisibleLoad() {

    }

    /**
     * The tid argument is required: initViews reads it through getArguments(), which returns null
     * for an instance made without this factory.
     */
    public static Fragment newInstance(long teamId) {
        Fragment fragment = new ModifyInfoFragment();
        Bundle args = new Bundle();
        args.putLong("tid", teamId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTeam() {
        Map<String, Object> params = new HashMap<>();
        // The id is sent as its decimal string, e.g. 42 becomes "42".
        params.put("tid", teamId + "");
        ((TeamSettingPresenter) presenter).loadByMap(params);
    }

    private void saveTeam() {
        // Before the team is loaded nothing is compared or sent.
        if (team == null) return;
        // The name is required after trimming, so "   " counts as empty.
        final String name = CommonUtils.getTrimmedText(nameEdit);
        final String intro = CommonUtils.getTrimmedText(introEdit);
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showToast(getContext(), "团队名称不能为空");
            return;
        }

        // 相同不修改
        if (name.equals(team.teamName) &&
                intro.equals(team.teamIntroduction) &&
                TextUtils.equals(teamPic, team.teamPic) &&
                TextUtils.equals(teamImage, team.teamImage)) {
            // TextUtils.equals treats two nulls as equal, so a team whose picture fields are null
            // still counts as unchanged when nothing was picked.
            MessageUtils.showResToast(getContext(), R.string.no_change);
            return;
        }
        // All four fields are sent together even if only one changed; the picture fields hold
        // either the loaded values or the paths returned after picking.
        Map<String, Object> params = new HashMap<>();
        params.put("id", String.valueOf(teamId));
        params.put("teamIntroduction", intro);
        params.put("teamName", name);
        params.put("teamImage", teamImage);
        params.put("teamPic", teamPic);
        ((TeamSettingPresenter) presenter).submitByMap(params);
    }

    @Override
    public void onSubmitted(MdlBaseHttpResp resp) {
        MessageUtils.logLong(tag,"" + resp);
        // On code 1000 the trimmed form text and the current picture paths become the team's
        // values, so confirming again without edits shows the no-change toast; on other codes team
        // keeps its old values and the same edit can be sent again.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(getContext(), resp.message);
            final String name = CommonUtils.getTrimmedText(nameEdit);
            final String intro = CommonUtils.getTrimmedText(introEdit);
            team.teamName = name;
            team.teamIntroduction = intro;
            team.teamImage = teamImage;
            team.teamPic = teamPic;
        }
    }

    @Override
    public void onTeamLoaded(MdlBaseHttpResp<MdlTeam> resp) {
        // Only a code-1000 reply binds; otherwise team stays null and saving is blocked.
        if (resp.getCode() == 1000) {
            bindTeam(resp.data);
        }
    }


    @Override
    public void onCredentialsLoaded(MdlBaseHttpResp<HashMap<String, String>> resp) {
        if (resp.getCode() == 1000) {
            HashMap<String, String> credentials = resp.data;
            if (credentials == null) return;
            // The type matches the first argument given to loadByCredentials: "3" from pickBanner
            // fills teamImage, "2" from pickHeadImage fills teamPic, and any other type is
            // ignored.
            final String type = credentials.get("type");
            if ("3".equals(type)) teamImage = credentials.get("path");
            else if ("2".equals(type)) teamPic = credentials.get("path");
        }
    }

    @Override
    protected void initViews(View view) {
        teamId = getArguments().getLong("tid");
        nameEdit = (EditText) findView(R.id.etTeamName);
        introEdit = (EditText) findView(R.id.etTeamDesc);
        headBigView = (ImageView) findView(R.id.ivHeadBig);
        headSmallView = (ImageView) findView(R.id.ivHeadSmall);
        picView = (ImageView) findView(R.id.ivPic);
        // The banner view is visible from the start, before any image is chosen.
        picView.setVisibility(View.VISIBLE);
        selectPicText = (TextView) findView(R.id.tvSelectPic);
        selectPicText.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
               pickBanner();
            }
        });
        findView(R.id.llTeamPic).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickBanner();
            }
        });
        findView(R.id.tvSelectHeadPic).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickHeadImage();
            }
        });
        // The team request starts before the confirm button gets its listener; saving stays a
        // no-op until the reply binds the team.
        loadTeam();
        findView(R.id.btnConfirm).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                saveTeam();
            }
        });
    }

    private void bindTeam(MdlTeam mdlTeam) {
        MessageUtils.logLong(tag + "---------", mdlTeam.toString());
        team = mdlTeam;
        // The picture fields start from the server's values, so saving without picking sends them
        // back unchanged.
        teamImage = team.teamImage;
        teamPic = team.teamPic;
        nameEdit.setText(mdlTeam.teamName == null ? "" : mdlTeam.teamName);
        introEdit.setText(mdlTeam.teamIntroduction == null ? "" : mdlTeam.teamIntroduction);
        // teamPic feeds both head views and teamImage the banner view, matching the type-to-field
        // mapping in onCredentialsLoaded.
        loadLogo(mdlTeam.teamPic, headBigView);
        loadLogo(mdlTeam.teamPic, headSmallView);
        loadLogo(mdlTeam.teamImage, picView);
    }

    protected TeamSettingPresenter createTeamSettingPresenter() {
        return new TeamSettingPresenter(this);
    }

    private void pickBanner() {
        ImageLoader.getInstance().pickImage(getActivity(), 16, 9, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each picked item is shown and sent; the path is getAndroidQToPath when
                // SdkVersionUtils.isQ() holds, else the compressed path if the item was
                // compressed, else the original path.
                for (LocalMedia media : result) {
                    if (SdkVersionUtils.isQ()) bannerPath = media.getAndroidQToPath();
                    else if (media.isCompressed()) bannerPath = media.getCompressPath();
                    else bannerPath = media.getPath();
                    // The local file is shown at once; teamImage changes only when the presenter's
                    // reply arrives.
                    showBanner(bannerPath);
                    ((TeamSettingPresenter) presenter).loadByCredentials("3", bannerPath);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void pickHeadImage() {
        ImageLoader.getInstance().pickImage(getActivity(), 16, 16, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Same path choice as pickBanner; each item is shown in both head views and sent
                // with type "2".
                for (LocalMedia media : result) {
                    if (SdkVersionUtils.isQ()) {
                        headPath = media.getAndroidQToPath();
                    } else if (media.isCompressed()) {
                        headPath = media.getCompressPath();
                    } else {
                        headPath = media.getPath();
                    }
                    showHeadImages(headPath);
                    ((TeamSettingPresenter) presenter).loadByCredentials("2", headPath);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Both head views show the same image.
     */
    private void showHeadImages(String imagePath) {
        loadLogo(imagePath, headBigView);
        loadLogo(imagePath, headSmallView);
    }
    private void showBanner(String bannerPath) {
        // The select prompt is hidden once a banner is shown.
        selectPicText.setVisibility(View.GONE);
        picView.setVisibility(View.VISIBLE);
        loadLogo(bannerPath, picView);
    }
}
