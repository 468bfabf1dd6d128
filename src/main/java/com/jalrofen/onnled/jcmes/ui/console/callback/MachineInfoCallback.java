/*
 * Delivers machine detail results to a view: machine info, a generic base response and
 * three-colour light info.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface MachineInfoCallback extends MvpView {
    /**
     * The body is empty by default, so implementers may ignore machine info, unlike the two
     * abstract methods below.
     */
    default void onMachineInfo(MdlBaseHttpResp<MdlMachineInfo> resp) {
    }

    void onBaseResponse(MdlBaseHttpResp resp);

    void onThricolourlightInfo(MdlBaseHttpResp<MdlThricolourlight> resp);
}
