/*
 * Reviews one applicant passed in through the intent: it shows their photo and details, lets the
 * reviewer toggle roles in two rows and choose a workshop, line and group from three cascading
 * spinners, then agrees or refuses through TeamPresenterA. On start it asks the presenter for the
 * team's workshop tree with queryThird; onWorkShapsListed fills the three adapters, and the
 * spinner selection listeners keep the lists consistent as the reviewer changes choices. Agreeing
 * sends the team id, user id, selected roles and any chosen workshop and group ids; refusing sends
 * only the team and user ids. On a response code of 1000, either save callback shows the server
 * message and closes the screen, handing the user's list position back to the caller.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterA;
import com.jalrofen.onnled.jcmes.ui.team.view.WorkShapView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckApplyActivity extends BaseMvpActivity implements WorkShapView {

    /**
     * Holds the role ids currently toggled on across both rows; each RoleToggleListener adds or
     * removes its own id, and agreeApply will not submit while this set is empty.
     */
    private Set<Long> selectedRoles = new HashSet<>();
    private String teamId;
    private MdlUser user;
    /**
     * Taken from the MDL_USER_POSITION extra, -1 when the caller gave none, and returned unchanged
     * by finishWithResult.
     */
    private int userPosition;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete presenter type, which the casts to TeamPresenterA in the submit and
     * request methods rely on.
     */
    protected TeamPresenterA newPresenter() {
        return new TeamPresenterA(this);
    }

    /**
     * Only a code of 1000 shows the message and finishes; any other code leaves the screen open
     * and shows nothing from here.
     */
    @Override
    public void onStatusLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            finishWithResult();
        }
    }

    @Override
    public void onWorkShapSaved(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            finishWithResult();
        }
    }


    /**
     * Fills the workshop list, then seeds lines from the first workshop and groups from that
     * workshop's first line, so all three spinners start on a consistent first choice. The casts
     * require the response lists to be ArrayList instances. Null or empty data leaves every
     * adapter as it was.
     */
    @Override
    public void onWorkShapsListed(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        if (resp.getCode() == 1000) {
            if (resp.data != null && !resp.data.isEmpty()) {
                workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) resp.data);

                if (resp.data != null && resp.data.size() > 0) {
                    lineAdapter.setItems((ArrayList<StatisticScreenProduction>) resp.data.get(0).getProductionLines());
                    // If the first workshop has no lines, the group adapter keeps whatever it held
                    // before.
                    if (resp.data.get(0).getProductionLines() != null && resp.data.get(0).getProductionLines().size() > 0) {
                        clazzAdapter.setItems((ArrayList<StatisticScreenGroup>) resp.data.get(0).getProductionLines().get(0).getClazz());
                    }
                }
            }

        }
    }


    @Override
    protected void initViews() {
        initBackButton();
        // Must run before requestWorkshops at the end of this method, because the workshop
        // response writes into the adapters created here.
        initSpinners();
        // Any of these extras can be missing; a null user is checked by showUserInfo and by both
        // submit methods, and a missing tid is sent as null.
        user = getIntent().getParcelableExtra("MDL_USER");
        userPosition = getIntent().getIntExtra("MDL_USER_POSITION", -1);
        teamId = getIntent().getStringExtra("tid");
        ImageView ivPhoto = (ImageView) findView(R.id.ivPhoto);
        if (user != null && !TextUtils.isEmpty(user.getPic())) {
            loadImage(user.getPic(), ivPhoto);
        }
        showUserInfo((TextView) findView(R.id.tvContent));

        llRole0 = (LinearLayout) findView(R.id.llRole0);
        llRole1 = (LinearLayout) findView(R.id.llRole1);
        // The role id arrays are field initialisers, so they are already set here; each array
        // becomes one row of toggles.
        bindRoles(llRole0, roleIds0);
        bindRoles(llRole1, roleIds1);

        findView(R.id.btnAgree).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                agreeApply();
            }
        });
        findView(R.id.btnRefuse).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                refuseApply();
            }
        });

        requestWorkshops();
    }

    private LinearLayout llRole0;
    private LinearLayout llRole1;
    private Spinner workshopSpinner;
    private Spinner lineSpinner, clazzSpinner;
    private BoundListAdapter workshopAdapter, lineAdapter, clazzAdapter;
    /**
     * Each id is passed to RoleChecker.getRoleName for its label and is the value stored in
     * selectedRoles when toggled on.
     */
    private int roleIds0[] = new int[]{16, 3, 8, 17, 14};
    private int roleIds1[] = new int[]{2, 18, 6, 7, 15};

    private void initSpinners() {
        workshopSpinner = (Spinner) findView(R.id.spWorkshop);
        lineSpinner = (Spinner) findView(R.id.spLine);
        clazzSpinner = (Spinner) findView(R.id.spClazz);
        View tvWorkshop = findView(R.id.tvWorkshop);
        // Open the drop-downs below the label height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // measure(0, 0) uses an unspecified measure spec, so the label's height is known
            // before the first layout pass; setDropDownVerticalOffset is only available from API
            // 16, hence the version check.
            tvWorkshop.measure(0, 0);
            int height = tvWorkshop.getMeasuredHeight();
            workshopSpinner.setDropDownVerticalOffset(height);
            lineSpinner.setDropDownVerticalOffset(height);
            clazzSpinner.setDropDownVerticalOffset(height);
        }
        // All three binders reuse the recycled view when one is given, inflate _item_spinner only
        // on first use, and write the item's display name into tvName.
        workshopAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap data, View view) {
                if (view == null) {
                    view = inflateView(R.layout._item_spinner);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(data.getWorkshopName());
                return view;
            }
        });

        lineAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction data, View view) {
                if (view == null) {
                    view = inflateView(R.layout._item_spinner);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(data.getLineName());
                return view;
            }
        });

        clazzAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenGroup>() {
            @Override
            public View bind(int position, StatisticScreenGroup data, View view) {
                if (view == null) {
                    view = inflateView(R.layout._item_spinner);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(data.getName());
                return view;
            }
        });

        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        clazzSpinner.setAdapter(clazzAdapter);

        // Example: picking a workshop with two lines whose first line has three groups loads both
        // lines and those three groups. A workshop with no line list clears both lists; an empty
        // line list empties lines and clears groups.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedWorkshopPosition = position;
                StatisticScreenWorkShap data = (StatisticScreenWorkShap) workshopAdapter.getItem(position);
                if (data != null && data.getProductionLines() != null) {
                    lineAdapter.setItems((ArrayList<StatisticScreenProduction>) data.getProductionLines());
                    if (data.getProductionLines().size() > 0 && data.getProductionLines().get(0).getClazz() != null) {
                        clazzAdapter.setItems((ArrayList<StatisticScreenGroup>) data.getProductionLines().get(0).getClazz());
                    } else {
                        clazzAdapter.clear();
                    }
                } else {
                    lineAdapter.clear();
                    clazzAdapter.clear();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Replaces the groups with the chosen line's groups and resets the group spinner to
        // position 0, so its selection stays inside the new list.
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenProduction data = (StatisticScreenProduction) lineAdapter.getItem(position);
                if (data != null && data.getClazz() != null) {
                    clazzAdapter.setItems((ArrayList<StatisticScreenGroup>) data.getClazz());
                    clazzSpinner.setSelection(0);
                } else {
                    clazzAdapter.clear();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * -1 until the first workshop selection, afterwards the last position chosen.
     */
    private int selectedWorkshopPosition = -1;


    @Override
    protected int getTitleResId() {
        return R.string.check;
    }

    private void initBackButton() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_apply;
    }

    private void bindRoles(LinearLayout parent, int[] roleIds) {
        // Clearing first means a second call rebuilds the row rather than appending duplicate
        // toggles.
        parent.removeAllViews();
        for (int i = 0; i < roleIds.length; i++) {
            View view = inflateView(R.layout.item_role);
            TextView tvRole = view.findViewById(R.id.tvRole);
            tvRole.setText(RoleChecker.getRoleName(roleIds[i]));
            bindRoleClick(tvRole, roleIds[i]);
            parent.addView(view);
        }
    }

    /**
     * The view's selected state drives the toggle. The id is kept as a long so add and remove both
     * box it to Long, matching the Set<Long> entries; boxed as Integer, remove would never match.
     */
    private class RoleToggleListener extends DebounceClickListener {
        private TextView roleView;
        private long roleId;

        public RoleToggleListener(TextView tvRole, int roleId) {
            this.roleView = tvRole;
            this.roleId = roleId;
        }

        @Override
        public void onDebouncedClick(View view) {
            boolean selected = !roleView.isSelected();
            roleView.setSelected(selected);
            if (selected) {
                selectedRoles.add(roleId);
            } else {
                selectedRoles.remove(roleId);
            }
        }
    }


    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("MDL_USER_POSITION", userPosition);
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }


    /**
     * Sends only the team and user ids through querySecond; roles and spinner choices play no part
     * in a refusal.
     */
    private void refuseApply() {
        if (user == null) {
            MessageUtils.showToast(getActivity(), "未获取到用户正确信息");
            return;
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("tid", teamId);
        parameters.put("uid", String.valueOf(user.getId()));
        ((TeamPresenterA) presenter).querySecond(parameters);
    }

    /**
     * Checks run in order: user present, then at least one role; each failure shows its own
     * message and sends nothing.
     */
    private void agreeApply() {
        if (user == null) {
            MessageUtils.showToast(getActivity(), "未获取到用户正确信息");
            return;
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("tid", teamId);
        parameters.put("uid", String.valueOf(user.getId()));

        if (selectedRoles.size() < 1) {
            MessageUtils.showToast(this, "请给成员选择角色!");
            return;
        }
        parameters.put("roles", CommonUtils.joinIds(selectedRoles));

        List<StatisticScreenWorkShap> mWorkshops = workshopAdapter.getItems();
        List<StatisticScreenGroup> mClazze = clazzAdapter.getItems();

        // Ids are sent only when the list is non-empty and the selected entry's id is not -1.
        // Example: a selected workshop with wid 5 adds wid "5"; a wid of -1 leaves the key out.
        if (!mWorkshops.isEmpty() && mWorkshops.get(workshopSpinner.getSelectedItemPosition()).getWid() != -1) {
            parameters.put("wid", String.valueOf(mWorkshops.get(workshopSpinner.getSelectedItemPosition()).getWid()));
        } else {
            parameters.remove("wid");
        }
        if (!mClazze.isEmpty() && mClazze.get(clazzSpinner.getSelectedItemPosition()).getId() != -1) {
            parameters.put("gid", String.valueOf(mClazze.get(clazzSpinner.getSelectedItemPosition()).getId()));
        } else {
            parameters.remove("gid");
        }


        ((TeamPresenterA) presenter).queryFirst(parameters);
    }

    /**
     * Uses the team id from the intent; the result arrives in onWorkShapsListed.
     */
    private void requestWorkshops() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("tid", teamId);
        ((TeamPresenterA) presenter).queryThird(parameters);
    }

    private void bindRoleClick(TextView tvRole, int roleId) {
        tvRole.setOnClickListener(new RoleToggleListener(tvRole, roleId));
    }

    /**
     * Builds label:value lines separated by blank lines; String.format prints a null field as
     * "null", and only the verification message has its own fallback text.
     */
    private void showUserInfo(TextView tvContent) {

        if (user == null) {
            MessageUtils.showToast(getActivity(), "未获取到用户正确信息");
            return;
        }
        String result = "";
        result += String.format("%s:%s\n\n", getString(R.string.name), user.getName());
        result += String.format("%s:%s\n\n", getString(R.string.mobile), user.getPhone());
        result += String.format("%s:%s\n\n", getString(R.string.sex), ProductionTexts.getGenderText(user.getSex()));
        result += String.format("%s:%s\n\n", getString(R.string.email), user.getEmail());
        result += String.format("%s:%s\n", getString(R.string.verify_msg), user.validationMessages == null ? "未设置" : user.validationMessages);

        tvContent.setText(result);
    }

}
