/*
 * Wraps the data.api.UserApi service behind a holder that has no reset of its own, so the instance
 * reset method writes the holder field directly. Each async method builds a body from paras where
 * it takes one. It then passes the service's Observable and the caller's observer to subscribe,
 * and the comments below name the endpoint each method calls. executeSync is the only blocking
 * call.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.RequestBody;

public class UserApi extends BaseApi {


    protected static class SingletonHolder {
        public static UserApi instance = new UserApi();
    }

    public static UserApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fully qualified because the service interface has the same simple name as this class.
     */
    private com.jalrofen.onnled.jcmes.data.api.UserApi apiService;

    public UserApi() {
        apiService = createService(com.jalrofen.onnled.jcmes.data.api.UserApi.class);
    }

    public void reset() {
        // Writes the holder field directly. The receiver and earlier references keep their old
        // proxy.
        SingletonHolder.instance = new UserApi();
    }


    /**
     * Calls apiService.qrLogin with the built body.
     */
    public void submitUser(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = apiService.qrLogin(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.saveUser.
     */
    public void fetchUser(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = apiService.saveUser(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.getIdentifyCode.
     */
    public void changeUser(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = apiService.getIdentifyCode(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.login. The observer is typed to receive an MdlUser payload.
     */
    public void fetchUserDetail(Map paras, Observer<MdlBaseHttpResp<MdlUser>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlUser>> observable = apiService.login(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Calls apiService.authLogin, also typed with an MdlUser payload.
     */
    public void fetchUserInfo(Map paras, Observer<MdlBaseHttpResp<MdlUser>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlUser>> observable = apiService.authLogin(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Calls apiService.bindTeam.
     */
    public void updateUser(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = apiService.bindTeam(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.getAllowBindingTeams.
     */
    public void deleteUser(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = apiService.getAllowBindingTeams(requestBody);
        subscribe(observable, callback);
    }


    /**
     * Calls apiService.getCurrentVersion.
     */
    public void checkUser(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = apiService.getCurrentVersion(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.getTeamSetting. The payload type is MdlTeamSetting.
     */
    public void fetchTeamSetting(Map paras, Observer<MdlBaseHttpResp<MdlTeamSetting>> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlTeamSetting>> observable = apiService.getTeamSetting(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Sends no body and calls apiService.getRoles.
     */
    public void fetchCurrentUser(Observer<MdlBaseHttpResp> callback) {
        Observable<? extends MdlBaseHttpResp> observable = apiService.getRoles();
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.resetPassword with the built body.
     */
    public void saveTeamSetting(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = apiService.resetPassword(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Sends no body and calls apiService.getProvinces.
     */
    public void logout(Observer<MdlBaseHttpResp> callback) {
        Observable<? extends MdlBaseHttpResp> observable = apiService.getProvinces();
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.getCities.
     */
    public void changePassword(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = apiService.getCities(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Calls apiService.getAreas.
     */
    public void resetPassword(Map paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = apiService.getAreas(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Runs loginCall on the calling thread and blocks, so it must be called off the main thread. A
     * failure throws IOException, and body() is null for a non-2xx response.
     */
    public MdlBaseHttpResp executeSync(Map paras) throws IOException {
        RequestBody requestBody = buildRequestBody(paras);
        return (MdlBaseHttpResp) apiService.loginCall(requestBody).execute().body();
    }
}
