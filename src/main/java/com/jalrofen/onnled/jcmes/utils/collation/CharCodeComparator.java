package com.jalrofen.onnled.jcmes.utils.collation;

import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;

import java.util.Comparator;

/**
 * Orders a work order's procedures by procedure number, compared character code by character code
 * ("010" before "020" before "100"); a missing number sorts first.
 */
public class CharCodeComparator implements Comparator<MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean> {

    @Override
    public int compare(MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean a, MdlWorkOrderScheduleItem.WorkOrderProcedure2sBean b) {
        String pa = a.getPno() == null ? "" : a.getPno();
        String pb = b.getPno() == null ? "" : b.getPno();
        return pa.compareTo(pb);
    }
}
