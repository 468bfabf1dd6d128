/*
 * Turns a numeric menu code into a new menu Fragment through each fragment's newInstance factory.
 * Several codes open the same screen. An unknown code returns null, so callers must check the
 * result before using it.
 */
package com.jalrofen.onnled.jcmes.format;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.ui.console.menu.merchandiser.MerchandiserOrderFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.SubmitFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.BoardAndonFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardOeeFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.machine.MachineManagerFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainListFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainManagerFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairManagerFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.prepare.MachinePrepareMaterialFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.prepare.WorkOrderPrepareMaterialFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestListFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestManagerFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineScheduleFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.ScheduleClassesFragment;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleFragment;

public class FragmentFactory {

    /**
     * Each call returns a fresh instance that the caller owns. The codes are not listed in
     * ascending order, so search the whole switch before adding a case, because a duplicate label
     * does not compile.
     */
    public static Fragment createMenuFragment(int fencode) {

        switch (fencode) {
            case 1:

                return MachineOperationFragment.newInstance();
            case 2:

                return MachinePrepareMaterialFragment.newInstance();
            case 3:

                return WorkOrderPrepareMaterialFragment.newInstance();
            case 4:

                return MachineScheduleFragment.newInstance();
            case 57:

                return ScheduleClassesFragment.newInstance();
            case 7:
                return WorkOrderScheduleFragment.newInstance();
            case 8:
                // Codes 8 and 50019 both open the machine manager screen.
                return MachineManagerFragment.newInstance();
            case 22:

                return MerchandiserOrderFragment.newInstance();

            case 50019:

                return MachineManagerFragment.newInstance();
            // Codes 9 and 50018 share the OEE board.
            case 9:
            case 50018:

                return MachineBoardOeeFragment.newInstance();
            // Codes 51000 and 60001 both open the Andon board.
            case 51000:
                return BoardAndonFragment.newInstance();
            case 101:
                return ApprovalFragment.newInstance();
            case 105:
                return SubmitFragment.newInstance();
            case 10000:
                return RepairFragment.newInstance();
            case 10002:
                return RepairManagerFragment.newInstance();
            case 10001:
                return MaintainListFragment.newInstance();
            case 10003:
                return MaintainManagerFragment.newInstance();

            case 10004:
                return QualityTestListFragment.newInstance();
            case 10005:
                return QualityTestManagerFragment.newInstance();
            case 60001:
                return BoardAndonFragment.newInstance();
            case 47:
                return MachineBoardFragment.newInstance();
            // Any other code yields null.
            default:
                return null;
        }
    }
}
