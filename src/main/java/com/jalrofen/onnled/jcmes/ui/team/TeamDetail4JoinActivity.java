/*
 * Shows the details of one team to a user who may ask to join it. initViews reads the team id and
 * join status from the launching Intent, shows the apply button only when the status is 0, and
 * asks the presenter for the team. The answer comes back in onTeamUpdated, which stores the team
 * and fills the header views. openJoinTeam needs that stored team, so the apply button does
 * nothing until a successful load.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterK;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamUpdateView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TeamDetail4JoinActivity extends BaseMvpActivity implements TeamUpdateView {
    private ImageView teamLogoView;
    private TextView teamNameView;
    private TextView createDateView;
    private TextView adminView;
    private TextView teamDescView;
    private ImageView teamPhotoView;


    /**
     * Null until onTeamUpdated receives a successful response with data; openJoinTeam reads it.
     */
    private MdlTeam team;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * loadTeamDetail casts the presenter field to TeamPresenterK, which holds as long as
     * createPresenter keeps returning this.
     */
    protected TeamPresenterK newPresenter() {
        return new TeamPresenterK(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.team_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_detail_4_join;
    }

    @Override
    protected void initViews() {
        initBackButton();
        teamLogoView = (ImageView) findView(R.id.ivTeamLogo);
        teamNameView = (TextView) findView(R.id.tvTeamNameAndMemberCount);
        createDateView = (TextView) findView(R.id.tvCreateDate);
        adminView = (TextView) findView(R.id.tvAdmin);
        teamDescView = (TextView) findView(R.id.tvTeamDesc);
        teamPhotoView = (ImageView) findView(R.id.ivTeamPhoto);

        // A missing tid yields -1, which is still sent to the presenter as the string "-1".
        long tid = getIntent().getLongExtra("tid", -1);
        int isInvite = getIntent().getIntExtra("TEAM_JOIN_STATUS", 0);

        Button btnApply = (Button) findView(R.id.btnApply);
        // Any status other than 0 leaves the apply button with the visibility the layout gives it
        // and with no listener attached.
        if (isInvite == 0) {
            btnApply.setVisibility(View.VISIBLE);
            btnApply.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openJoinTeam();
                }
            });
        }

        loadTeamDetail(tid);
    }

    private void loadTeamDetail(long tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid + "");
        ((TeamPresenterK) presenter).queryAll(params);
    }


    private void initBackButton() {
        TextView view = (TextView) findView(R.id.toolbarLeft);
        view.setVisibility(View.VISIBLE);
        view.setText(R.string.back);
    }

    private void openJoinTeam() {
        // Ignores taps made before the team has loaded.
        if (team == null) {
            return;
        }
        Intent intent = new Intent(this, JoinTeamActivity.class);
        // The id travels as a String extra, not as a long like the tid this activity reads.
        intent.putExtra("tid", "" + team.id);
        startActivity(intent);
    }

    @Override
    public void onTeamUpdated(MdlBaseHttpResp<MdlTeam> resp) {
        // Only code 1000 is handled; any other code leaves the screen as it is, with no message.
        if (resp.getCode() == 1000) {
            this.team = resp.data;
            // A success with no team body counts as a failed load: the user sees a toast and the
            // screen closes.
            if (team == null) {
                MessageUtils.showResToast(this, R.string.load_data_fail);
                finish();
                return;
            }


            loadImage(team.teamPic, teamLogoView);

            // Name and member-count text are built as two lines and passed as two separate parts
            // to createDefaultSizedSpannable.
            String nameAndMember = team.teamName + "\n";
            String member = getString(R.string.team_member_count, team.number);
            teamNameView.setText(CommonUtils.createDefaultSizedSpannable(nameAndMember, member));

            // createtime is read as milliseconds since the epoch and shown as year-month-day in
            // the device's default locale.
            String createDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(team.createtime));
            createDateView.setText(getString(R.string.team_create_date, createDate));

            adminView.setText(getString(R.string.team_admin, team.uname));

            teamDescView.setText(team.teamIntroduction);

            loadImage(team.teamPic, teamPhotoView);
        }
    }
}
