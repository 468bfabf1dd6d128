/*
 * Callbacks for workshop lists and date labels, both empty by default. The daily and monthly
 * presenters call onDateLabelsLoaded with the request code that produced the reply, so one
 * implementation can tell code 1 from code 2.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkshop;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface WorkshopView extends MvpView {

    default void onWorkshopsLoaded(MdlBaseHttpResp<List<MdlWorkshop>> resp) {

    }

    default void onDateLabelsLoaded(MdlBaseHttpResp<String[]> resp, int requestCode) {

    }
}
