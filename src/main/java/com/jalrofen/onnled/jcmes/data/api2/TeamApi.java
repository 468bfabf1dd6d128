/*
 * Wraps the data.api.TeamApi service behind a holder whose instance reset replaces. The service
 * covers team creation, lookup, members, applications, invitations, rankings and man-machine
 * relations. Each method turns paras into a body with buildRequestBody, except fetchTeamCode,
 * which sends none. It then hands the service's Observable to subscribe, so requests run on an IO
 * thread and observers are called on the main thread. No call uses a mapper. Where an observer is
 * typed with MdlTeam or MdlTeamMemberMachineRate, that payload type comes straight from the
 * service declaration.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlTeamMemberMachineRate;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.RequestBody;

public class TeamApi extends BaseApi {
    protected static class SingletonHolder {
        public static TeamApi instance = new TeamApi();

        public static void reset() {
            instance = new TeamApi();
        }
    }

    public static TeamApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fully qualified because the service interface has the same simple name as this class.
     */
    private com.jalrofen.onnled.jcmes.data.api.TeamApi service;

    public TeamApi() {
        service = createService(com.jalrofen.onnled.jcmes.data.api.TeamApi.class);
    }

    /**
     * Replaces only the shared instance. This object and earlier references keep their old proxy.
     */
    public void reset() {
        SingletonHolder.reset();
    }

    /**
     * paras must be a String-to-String map here, while several other methods take a raw Map.
     */
    public void createTeam(Map<String, String> paras, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.createTeam(requestBody);
        subscribe(observable, callback);
    }

    /**
     * Looks up a team through getTeamByTid. fetchTeamById below uses the separate getTeamById
     * endpoint, and both yield MdlTeam.
     */
    public void fetchTeamByTid(Map paras, Observer<MdlBaseHttpResp<MdlTeam>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlTeam>> observable = service.getTeamByTid(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to getBoundApps. The observer gets the raw response.
     */
    public void fetchBoundApps(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getBoundApps(requestBody);
        subscribe(observable, observer);
    }

    public void fetchTeamById(Map paras, Observer<MdlBaseHttpResp<MdlTeam>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlTeam>> observable = service.getTeamById(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to getTeamSwitch with raw typing.
     */
    public void fetchTeamSwitch(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getTeamSwitch(requestBody);
        subscribe(observable, observer);
    }

    /**
     * The team ranking yields a list of member rates, the personal ranking one rate.
     */
    public void fetchOutputRanking(Map paras, Observer<MdlBaseHttpResp<List<MdlTeamMemberMachineRate>>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<List<MdlTeamMemberMachineRate>>> observable = service.getOutputRanking(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Builds the body the same way as fetchOutputRanking but calls getPersonalOutputRanking.
     */
    public void fetchPersonalOutputRanking(Map paras, Observer<MdlBaseHttpResp<MdlTeamMemberMachineRate>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlTeamMemberMachineRate>> observable = service.getPersonalOutputRanking(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to getTeamsByUser. fetchTeamsByName below returns the same List<MdlTeam> payload from
     * getTeamsByName.
     */
    public void fetchTeamsByUser(Map paras, Observer<MdlBaseHttpResp<List<MdlTeam>>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<List<MdlTeam>>> observable = service.getTeamsByUser(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to deleteTeam. Removing a single member goes through deleteTeamUser instead.
     */
    public void deleteTeam(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.deleteTeam(requestBody);
        subscribe(observable, observer);
    }

    /**
     * The only method here that sends no request body.
     */
    public void fetchTeamCode(Observer<MdlBaseHttpResp> observer) {
        Observable<MdlBaseHttpResp> observable = service.getTeamCode();
        subscribe(observable, observer);
    }

    /**
     * Posts to saveInvitation with raw typing.
     */
    public void saveInvitation(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.saveInvitation(requestBody);
        subscribe(observable, observer);
    }

    /**
     * insertApply, fetchApplies and deleteApply each post a String-to-String map to their matching
     * endpoint.
     */
    public void insertApply(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.insertApply(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to getTeamsByName. The payload is List<MdlTeam>.
     */
    public void fetchTeamsByName(Map<String, String> paras, Observer<MdlBaseHttpResp<List<MdlTeam>>> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<List<MdlTeam>>> observable = service.getTeamsByName(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to deleteTeamUser. addTeamUser below is the matching add call.
     */
    public void deleteTeamUser(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.deleteTeamUser(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to saveAdmin and reports the outcome on the main thread.
     */
    public void saveAdmin(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.saveAdmin(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to updateTeam with a String-to-String map.
     */
    public void updateTeam(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateTeam(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to getApplies. The raw response reaches the observer.
     */
    public void fetchApplies(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getApplies(requestBody);
        subscribe(observable, observer);
    }

    public void addTeamUser(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.addTeamUser(requestBody);
        subscribe(observable, observer);
    }

    public void deleteApply(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.deleteApply(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Reads relations through getManMachineRelations. updateManMachineRelations below writes
     * through its own endpoint.
     */
    public void fetchManMachineRelations(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getManMachineRelations(requestBody);
        subscribe(observable, observer);
    }

    public void updateManMachineRelations(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateManMachineRelations(requestBody);
        subscribe(observable, observer);
    }

    /**
     * Posts to getAllTeamUsers. updateTeamUser below posts to the updateTeamUser endpoint.
     */
    public void fetchAllTeamUsers(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getAllTeamUsers(requestBody);
        subscribe(observable, observer);
    }

    public void updateTeamUser(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateTeamUser(requestBody);
        subscribe(observable, observer);
    }
}
