/*
 * Shows an income statistics message as one styled block of text in a TextView. initViews finds
 * the text view and then fills it through showDemoStatistics, which builds a MdlIncomeStatistics
 * and hands it to showStatistics. showStatistics joins eight text segments, each ending in blank
 * lines, and styles them by their running offsets: the title gets the font_18 size and the white
 * color resource, every later segment font_14 and the gray color resource. The presenter is
 * created with this activity as its view.
 */
package com.jalrofen.onnled.jcmes.ui.message;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlIncomeStatistics;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.message.presenter.MessageBasePresenter;
import com.jalrofen.onnled.jcmes.ui.message.view.MessageBaseView;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;

public class IncomingMessageDetailActivity extends BaseMvpActivity implements MessageBaseView {

    /**
     * Assigned in initViews before showStatistics writes to it; showing statistics any earlier
     * would hit a null view.
     */
    private TextView contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.string.msg_detail_title;
    }

    @Override
    protected void initViews() {
        initLeftToolbar();
        getIntent().getLongExtra("_MESSAGE_ID", -1L);
        contentView = (TextView) findView(R.id.tvContent);
        showDemoStatistics(null);
    }

    private void initLeftToolbar() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }

    // Shows fixed sample figures; the response is not read.
    public void showDemoStatistics(MdlBaseHttpResp resp){
        MdlIncomeStatistics mdlIncomeStatistics = new MdlIncomeStatistics();
        mdlIncomeStatistics.Id = 1L;
        mdlIncomeStatistics.WaitHour = 8f;
        mdlIncomeStatistics.ToolHour = 8f;
        mdlIncomeStatistics.OutputHour = 13f;
        mdlIncomeStatistics.RewardsAndPunishment = 100f;
        mdlIncomeStatistics.Income = 200f;
        mdlIncomeStatistics.Time = "2017-11-30 07:30";
        mdlIncomeStatistics.Remind = "您昨天表现不错，继续加油！！！";
        showStatistics(mdlIncomeStatistics);
    }

    @Override
    protected MessageBasePresenter createPresenter() {
        // The presenter receives this activity as its MessageBaseView.
        return new MessageBasePresenter(this);
    }

    private void showStatistics(MdlIncomeStatistics msg) {
        // Each segment carries its own trailing newlines, so the blank lines fall inside the
        // styled ranges and the offsets below add up to the full text length.
        String title = getString(R.string.msg_detail_income_statistics) + "\n\n";
        String time = msg.Time+"\n\n\n";
        // The numeric fields are passed as format arguments to string resources, so how each
        // number is laid out comes from those resources.
        String waitHour = getString(R.string.msg_detail_wait_hour, msg.WaitHour) + "\n\n";
        String toolHour = getString(R.string.msg_detail_tool_hour, msg.ToolHour) + "\n\n";
        String outputHour = getString(R.string.msg_detail_output_hour, msg.OutputHour) + "\n\n";
        String rewardsPunishment = getString(R.string.msg_detail_rewards_punishment, msg.RewardsAndPunishment) + "\n\n";
        String income = getString(R.string.msg_detail_income, msg.Income) + "\n\n";
        String remind = msg.Remind + "\n\n";
        SpannableString spannableString = new SpannableString(title + time + waitHour + toolHour + outputHour + rewardsPunishment + income + remind);
        // start stays 0 and each endN is the previous boundary plus the next segment's length,
        // giving half-open ranges that tile the whole string. For example, the 16-character time
        // plus three newlines spans 19 characters, so end1 is title.length() plus 19, and end7
        // equals the total length.
        int end = 0;
        int start = end;
        end = title.length();
        int end1=end+time.length();
        int end2=end1+waitHour.length();
        int end3=end2+toolHour.length();
        int end4=end3+outputHour.length();
        int end5=end4+rewardsPunishment.length();
        int end6=end5+income.length();
        int end7=end6+remind.length();
        // Only the title range from 0 to end gets the larger font_18 size; the seven ranges after
        // it each get font_14, set one span per segment rather than one span over the rest.
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_18)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end2, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end3, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end4, end5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end5, end6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(R.dimen.font_14)), end6, end7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Colors follow the same ranges as the sizes. A SpannableString's text cannot change, so
        // the differing inclusive and exclusive flags here have no effect on what is shown.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.white)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end1, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end2, end3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end3, end4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end4, end5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end5, end6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)), end6, end7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
    }

    public void clickConfirm(View view) {
        finish();
    }
}
