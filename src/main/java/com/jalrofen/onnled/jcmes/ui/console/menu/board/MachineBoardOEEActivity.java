/*
 * Shows the OEE statistics of one machine by hosting a statistics fragment built for a machine id
 * and name. The static start method packs both values as intent extras under fixed keys, and
 * initViews reads them back and places the fragment in the layout's fragment container.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticView;
import com.jalrofen.onnled.jcmes.ui.statistic.StatisticMachineFragment3;

public class MachineBoardOEEActivity extends BaseMvpActivity implements BoardStatisticView {
    private Long machineId;
    private String machineName;


    /**
     * The two keys written here must match the ones initViews reads; the id comes back as -1 when
     * the extra is absent.
     */
    public static void start(Context context,Long machineId, String machineName) {
        Intent intent = new Intent(context, MachineBoardOEEActivity.class);
        intent.putExtra("mtid",machineId);
        intent.putExtra("_MACHINE_NAME",machineName);
        context.startActivity(intent);
    }

    @Override
    protected BoardStatisticPresenter createPresenter() {
        return new BoardStatisticPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.machine_board_set;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_board_oee;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected void initViews() {
        machineId = getIntent().getLongExtra("mtid", -1);
        machineName = getIntent().getStringExtra("_MACHINE_NAME");
        // Adding only when the container is empty means that when the system recreates the
        // activity, the fragment it restored is kept and no second copy is placed on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, StatisticMachineFragment3.newInstanceForMachine(machineId, machineName));
            transaction.commit();
        }
    }
}
