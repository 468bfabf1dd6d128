/*
 * Lets the user tick people of one role from a team and hands the ticks back through a listener.
 * newInstance packs the role type, a caller position, the team and the already-chosen people into
 * the arguments. When the dialog is built these are read back, every person's checked flag is
 * cleared, and those found among the chosen people are ticked again. The list first shows the
 * role's current people, and More swaps it for the extra people. Confirm collects the checked rows
 * of whichever list is showing, passes them with the position to the listener and closes.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PersonChangeDialog extends DialogFragment implements View.OnClickListener {
    private MalTeamUser teamUser;
    private BaseRecyclerAdapter<MdlPerson> adapter;
    private TextView titleView;
    private TextView moreButton;
    private MyRecyclerView recyclerView;
    private List<MdlPerson> currentPersons,morePersons;
    /**
     * Holds people, not ids; they are matched with indexOf, so a match goes by MdlPerson's equals.
     */
    private List<MdlPerson> selectedIds;
    /**
     * Any value other than 0 is handled as machinist, both when picking lists and when labelling
     * rows.
     */
    private int type;//0:换模师;1:机械师
    /**
     * Unused by the dialog itself; it is only handed back in onPersonsConfirmed.
     */
    private int position;
    /**
     * Not stored in the arguments, so it is null after the framework recreates the fragment, and
     * Confirm then only closes.
     */
    private PersonChangeListener listener;

    public PersonChangeDialog() {
    }

    /**
     * All inputs go into the arguments so they survive recreation through the empty constructor; a
     * null selectedPersons is read back as an empty selection.
     */
    public static PersonChangeDialog newInstance(MalTeamUser teamUser, int type, int position, ArrayList<Parcelable> selectedPersons) {
        PersonChangeDialog fragment = new PersonChangeDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", position);
        args.putParcelable("teamUser", teamUser);
        args.putParcelableArrayList("ids", selectedPersons);
        fragment.setArguments(args);
        return fragment;
    }

    public PersonChangeDialog setListener(PersonChangeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_changeperson);
        // Outside taps do not close it, while setCancelable(true) still lets Back cancel it.
        dialog.setCanceledOnTouchOutside(false);
        initViews(dialog);
        setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        Bundle args = getArguments();
        type = args.getInt("type");
        position = args.getInt("position");
        teamUser = args.getParcelable("teamUser");
        selectedIds = args.getParcelableArrayList("ids");
        if (selectedIds == null)
            selectedIds = new ArrayList<>();
        // A missing team becomes an empty MalTeamUser; the size() loops below assume its getters
        // return lists, not null.
        if(teamUser==null)
            teamUser=new MalTeamUser();
        if (type == 0) {
            currentPersons = teamUser.getDieChanger();
            morePersons = teamUser.getChangerMore();
        } else {
            currentPersons = teamUser.getMachinist();
            morePersons = teamUser.getMachinMore();
        }

        // Clearing every flag before re-ticking makes the passed-in selection the only source of
        // ticks, whatever flags the objects arrived with.
        for(int i=0;i<currentPersons.size();i++)
            currentPersons.get(i).setChecked(false);
        for(int i=0;i<morePersons.size();i++)
            morePersons.get(i).setChecked(false);

        // Each chosen person is looked up in both lists: chosen [A] with current [A,B] and more
        // [A,C] ticks A in both and leaves B and C clear.
        for (int i = 0; i < selectedIds.size(); i++) {
            int index = currentPersons.indexOf(selectedIds.get(i));
            if (index > -1)
                currentPersons.get(index).setChecked(true);
            int index1 = morePersons.indexOf(selectedIds.get(i));
            if (index1 > -1)
                morePersons.get(index1).setChecked(true);
        }
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        recyclerView = (MyRecyclerView) dialog.findViewById(R.id.recyclerView);
        moreButton = (TextView) dialog.findViewById(R.id.btnMore);
        titleView.setText("调整" + (type == 0 ? "换模师" : "机械师"));

        recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseRecyclerAdapter<MdlPerson>(dialog.getContext(), R.layout._item_dialog_changeperson) {
            @Override
            public void convert(CommonViewHolder holder, MdlPerson item, int position) {
                holder.setText2(R.id.tvRole,type==0?"换模师":"机械师");
                holder.setText2(R.id.tvName, "" + item.getName());
                ImageView checkBox = (ImageView) holder.getView(R.id.checkBox);
                checkBox.setSelected(item.isChecked());
                // The click flips the box, copies its state to the item at the bound position, and
                // mirrors it into morePersons when that person is there; nothing is mirrored into
                // currentPersons.
                holder.setOnClickListener2(R.id.llcheckBox, new DebounceClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        checkBox.setSelected(!checkBox.isSelected());
                        adapter.getItem(position).setChecked(checkBox.isSelected());
                        int index = morePersons.indexOf(adapter.getItem(position));
                        if (index > -1)
                            morePersons.get(index).setChecked(checkBox.isSelected());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setData(currentPersons);
        dialog.findViewById(R.id.btnCancle).setOnClickListener(this);
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancle:
                dismiss();
                break;
            case R.id.btnConfirm:
                if (listener != null) {
                    // Only the rows now in the adapter are scanned, so after More, ticks on people
                    // who are only in the current list are not reported. Checked rows missing from
                    // currentPersons also go to the second list: current [A] and more [A,C], with
                    // both ticked, give all [A,C] and more [C].
                    List<MdlPerson> allSelectedPersons = new ArrayList<>();
                    List<MdlPerson> moreSelectedPersons = new ArrayList<>();
                    for (int i = 0; i < adapter.getItemCount(); i++)
                        if (adapter.getItem(i).isChecked()) {
                            allSelectedPersons.add(adapter.getItem(i));
                            if (currentPersons.indexOf(adapter.getItem(i)) == -1)
                                moreSelectedPersons.add(adapter.getItem(i));
                        }
                    listener.onPersonsConfirmed(allSelectedPersons, moreSelectedPersons, position);
                }
                dismiss();
                break;
            case R.id.btnMore:
                // Replaces the list rather than appending to it, and hiding the button makes the
                // swap one-way.
                adapter.setData(morePersons);
                moreButton.setVisibility(View.GONE);
                break;
        }
    }

    public void showIf(FragmentManager fragmentManager, boolean show) {
        if (show)
            show(fragmentManager, "");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Does nothing when already showing; an IllegalStateException from super.show, such as
        // after the host has saved its state, is swallowed and nothing is shown.
        if (manager == null || getDialog() != null && getDialog().isShowing())
            return;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // Ignores calls when no dialog is showing, so a second Cancel or Confirm is a no-op.
        if (getDialog() == null || !getDialog().isShowing())
            return;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() == null || !getDialog().isShowing())
            return;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads run on attach; the opposite version checks let the hook run in
        // only one of them, so it fires once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onContextAttached(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onContextAttached(activity);
        }
    }

    /**
     * Hook for subclasses, called once with the attached context.
     */
    protected void onContextAttached(Context context) {
    }

    /**
     * allSelectedPersons is every ticked row of the list showing at Confirm, moreSelectedPersons
     * is the part of it not in the current list, and position is the value given to newInstance.
     */
    public interface PersonChangeListener {
        void onPersonsConfirmed(List<MdlPerson> allSelectedPersons, List<MdlPerson> moreSelectedPersons, int position);
    }
}
