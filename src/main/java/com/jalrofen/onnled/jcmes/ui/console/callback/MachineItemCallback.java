package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

/**
 * Both methods are abstract, so every implementer must handle the item and the report response.
 */
public interface MachineItemCallback extends MvpView {
    void showGetReportInfoResult(MdlBaseHttpResp<MdlMachineItem> resp);

    void showMachineReportResult(MdlBaseHttpResp resp);
}
