/*
 * Pins the mappings between status labels and integer codes for repair, maintenance, check,
 * production and approval states, in both directions where both exist. Values outside a table
 * parse to -1 or are named with the label 全部.
 */
package com.jalrofen.onnled.jcmes.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The status rules the search/filter dialogs rest on: a label shown in a filter is sent as its code, and a code
 * from the server is shown by its label.
 */
public class StatusRulesTest {

    @Test
    public void repairLabelsAndCodesRoundTrip() {
        // Repair codes run 1 to 9 in the order of these labels, so index i maps to code i + 1.
        String[] labels = {"待派分", "待维修", "维修中", "维修暂停", "维修完成", "维修失败", "被驳回", "待评价", "已评价"};
        int[] codes = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(codes[i], RepairStatus.parseRepairStatus(labels[i]));
            assertEquals(labels[i], RepairStatus.getRepairStatusName(codes[i]));
        }
        // The 全部 label and -1 map to each other, so the all choice of a filter round-trips.
        assertEquals(-1, RepairStatus.parseRepairStatus("全部"));
        assertEquals("全部", RepairStatus.getRepairStatusName(-1));
    }

    @Test
    public void maintenanceAndCheckCodesAreNotPositions() {
        // Maintenance and check codes are spaced in tens (10, 50, 60, 20), and a code outside the
        // table, such as 2, is named 全部 rather than failing.
        assertEquals(10, MaintenanceStatus.parseMaintenanceStatus("保养中"));
        assertEquals(60, MaintenanceStatus.parseMaintenanceStatus("关闭"));
        assertEquals("过期", MaintenanceStatus.getMaintenanceStatusName(50));
        assertEquals("全部", MaintenanceStatus.getMaintenanceStatusName(2));
        assertEquals(20, CheckStatus.parseCheckStatus("已结束"));
        assertEquals("全部", CheckStatus.getCheckStatusName(-1));
    }

    @Test
    public void allocationLabelIsTheInverseOfProductionStatus() {
        // Codes 1 to 5 are named by ProductionTexts and parsed back by ProductionStatus, so the
        // two tables must hold the same labels.
        for (int code = 1; code <= 5; code++) {
            assertEquals(code, ProductionStatus.parseProductionStatus(ProductionTexts.getAllocationStatus(code)));
        }
        assertEquals(-1, ProductionStatus.parseProductionStatus("未知"));
    }

    @Test
    public void approvalStagesAndRejections() {
        // 9 and 19 give the rejection texts of two stages and 100 the finished text; 42 is
        // expected to read as the leader stage still in progress.
        assertEquals("组长审核不通过", ApprovalStatus.getApprovalStatusText(9));
        assertEquals("主管审核不通过", ApprovalStatus.getApprovalStatusText(19));
        assertEquals("审批完成", ApprovalStatus.getApprovalStatusText(100));
        assertEquals("组长审批中", ApprovalStatus.getApprovalStatusText(42));
    }
}
