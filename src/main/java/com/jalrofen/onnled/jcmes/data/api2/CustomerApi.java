/*
 * Exposes the user-center endpoints of UserCenterApi through one shared instance kept in
 * SingletonHolder. Each async method may first turn a params map into a body with
 * buildRequestBody. It then passes the Observable the service returns, together with the caller's
 * observer, to subscribe. The request therefore runs on an IO thread and the observer is called on
 * the main thread. reset swaps the shared instance for a new one that builds a fresh service
 * proxy, and fetchGiftCardSync is the one blocking call.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.data.api.UserCenterApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPFundCostomer;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.entity.MdlRecordMonth;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.RequestBody;

public class CustomerApi extends BaseApi {
    /**
     * The instance is created the first time the holder class is used, such as by getInstance. The
     * field is public and non-final so that reset can replace it.
     */
    protected static class SingletonHolder {
        public static CustomerApi instance = new CustomerApi();

        /**
         * Only later getInstance calls see the new object. References taken earlier keep the old
         * instance and its service proxy.
         */
        public static void reset() {
            instance = new CustomerApi();
        }
    }

    public static CustomerApi getInstance() {
        return SingletonHolder.instance;
    }

    private UserCenterApi service;

    /**
     * The constructor is public, so code can also build separate instances outside the holder,
     * each with its own proxy.
     */
    public CustomerApi() {
        service = createService(UserCenterApi.class);
    }

    /**
     * Replaces the shared instance, not this object: after CustomerApi.getInstance().reset(), the
     * receiver is still the old instance.
     */
    public void reset() {
        SingletonHolder.reset();
    }

    /**
     * Sends no body. The observer gets whatever MdlBaseHttpResp subtype getPersonalInfo emits.
     */
    public void fetchFundSummary(Observer<MdlBaseHttpResp> callback) {
        Observable<? extends MdlBaseHttpResp> observable = service.getPersonalInfo();
        subscribe(observable, callback);
    }

    /**
     * Only this method declares its params as Map<String, Object>, and the observer is typed to
     * carry an MdlRecordMonth payload.
     */
    public void fetchRecordMonth(Map<String, Object> paras, Observer<MdlBaseHttpResp<MdlRecordMonth>> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlRecordMonth>> observable = service.getPersonalProcessRecord(requestBody);
        subscribe(observable, callback);
    }

    public void fetchProcessRecords(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getProcessRecords(requestBody);
        subscribe(observable, observer);
    }

    public void updateAccount(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateAccount(requestBody);
        subscribe(observable, observer);
    }

    public void updateAccountInfo(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateAccountInfo(requestBody);
        subscribe(observable, observer);
    }

    public void updatePassword(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updatePassword(requestBody);
        subscribe(observable, observer);
    }

    public void updateUser(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateUser(requestBody);
        subscribe(observable, observer);
    }

    public void submitFeedback(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.submitFeedback(requestBody);
        subscribe(observable, observer);
    }

    public void getHelpMenuTypes(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getHelpMenuTypes(requestBody);
        subscribe(observable, observer);
    }

    public void getHelpMenu(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getHelpMenu(requestBody);
        subscribe(observable, observer);
    }

    public void fetchHotProblems(Observer<MdlBaseHttpResp> observer) {
        Observable<? extends MdlBaseHttpResp> observable = service.getHotProblems();
        subscribe(observable, observer);
    }

    public void addHelpViewCount(Map<String, String> paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.addHelpViewCount(requestBody);
        subscribe(observable, observer);
    }


    /**
     * The MdlPFundCostomer payload type reaches the observer, unlike the raw-typed callbacks that
     * most methods here use.
     */
    public void getCustomerList(Map<String, String> paras, Observer<MdlBaseHttpResp<MdlPFundCostomer>> callBack) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlPFundCostomer>> observable = service.getCustomerList(requestBody);
        subscribe(observable, callBack);
    }

    public void fetchGiftCard(Observer<MdlBaseHttpResp<MdlPGiftCard>> callBack) {
        Observable<MdlBaseHttpResp<MdlPGiftCard>> observable = service.getGiftCard();
        subscribe(observable, callBack);
    }

    public void drawGiftCard(Observer<MdlBaseHttpResp> callBack) {
        Observable<MdlBaseHttpResp> observable = service.drawGiftCard();
        subscribe(observable, callBack);
    }

    public void fetchQuickOperations(Observer<MdlBaseHttpResp> observer) {
        Observable<? extends MdlBaseHttpResp> observable = service.getQuickOperations();
        subscribe(observable, observer);
    }

    /**
     * Runs the getQuickOperationsCall request on the calling thread and blocks until it finishes,
     * so it must be called off the main thread. A network failure throws IOException. Retrofit's
     * body() is null for a non-2xx response, so the result can be null.
     */
    public MdlBaseHttpResp fetchGiftCardSync() throws IOException {
        return (MdlBaseHttpResp) service.getQuickOperationsCall().execute().body();
    }

    /**
     * paras is a raw Map, so keys and values of any type reach buildRequestBody.
     */
    public void updateQuickOperations(Map paras, Observer<MdlBaseHttpResp> observer) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.updateQuickOperations(requestBody);
        subscribe(observable, observer);
    }
}
