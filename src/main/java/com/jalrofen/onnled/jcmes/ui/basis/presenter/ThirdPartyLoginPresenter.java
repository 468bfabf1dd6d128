/*
 * Runs the login-related calls of a TeamCallback view against a DeviceListApi model, each under
 * its own request code so dispatchResult can pick the view callback. Every request except a manual
 * login first calls setShowLoading(true) and shows the indicator, while a manual login calls
 * setShowLoading(false) instead. Failures go through the base handling first and then to
 * view.onError.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.TeamCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.DeviceListApi;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyLoginPresenter extends BasePresenter<TeamCallback> {
    private DeviceListApi model;

    public ThirdPartyLoginPresenter(TeamCallback view) {
        this.view = view;
        model = new DeviceListApi();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    // Request 1 shows a loading indicator, request 0 runs silently
    public void login(Map map, boolean manual) {
        if (null != model) {
            // The manual flag selects the code: login(map, false) sends 1 and ends at
            // onUserSuccessAt(resp, 1), while login(map, true) sends 0 and ends at
            // onUserSuccessAt(resp, 2).
            if(!manual) {
                setShowLoading(true);
                view.showLoading();
            } else {
                setShowLoading(false);
            }
            model.postDeviceList(!manual ? 1 : 0, map, this);
        }
    }

    public void loginByCode(Map map) {
        if (null != model) {
            setShowLoading(true);
            view.showLoading();
            model.postDeviceList(3, map, this);
        }
    }

    public void loginThirdParty(MalThirdLoginInfo info) {
        // A null info skips the whole call, so no loading is shown and no callback fires.
        if (null != model && null != info) {
            setShowLoading(true);
            view.showLoading();
            Map<String, Object> map = new HashMap<>();
            // identityType is fixed at 1, and the other three values are copied from info. The map
            // goes to updateDeviceList under code 2, which dispatchResult reports through
            // onUserSuccess.
            map.put("identityType", 1);
            map.put("credential", info.getCredential());
            map.put("teamIdentifier", info.getTeamIdentifier());
            map.put("userIdentifier", info.getUserIdentifier());
            model.updateDeviceList(2, map, this);
        }
    }

    public void bindTeam(Map map) {
        if (null != model) {
            setShowLoading(true);
            view.showLoading();
            model.deleteDeviceList(4, map, this);
        }
    }

    public void hasTeamIdentity(Map map) {
        if (null != model) {
            setShowLoading(true);
            view.showLoading();
            model.queryDeviceList(5, map, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // Codes come from login (0 and 1), loginThirdParty (2), loginByCode (3), bindTeam (4) and
        // hasTeamIdentity (5). Unknown codes are dropped.
        switch (what) {
            case 1:
                view.onUserSuccessAt(resp, 1);
                break;
            case 0:
                view.onUserSuccessAt(resp, 2);
                break;

            case 3:
                view.onUserFailure(resp);
                break;

            case 2:
                view.onUserSuccess(resp);
                break;

            case 4:
                view.onOtherFailure(resp);
                break;

            case 5:
                view.onTeamsLoaded(resp);
                break;
        }
    }

    @Override
    public void onFailureWithFlag(boolean manual, int what, Throwable err) {
        // The base handler runs first with the same flag and code, and then the view receives the
        // raw error whatever the code.
        super.onFailureWithFlag(manual, what, err);
        view.onError(err);
    }
}
