/*
 * Callbacks for shift exception data. Both do nothing by default, so an implementer overrides only
 * the one it uses.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface ShiftView extends MvpView {

    default void onShiftStats(MdlBaseHttpResp<Object[]> resp){
    }

    default void onShiftDetails(MdlBaseHttpResp<Object[]> resp){
    }
}
