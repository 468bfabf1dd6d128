/*
 * Retrofit endpoints for the user's own data: password and profile updates, processing records,
 * help content, gift cards, quick-operation settings, feedback and customer lists. Each is a POST
 * that returns the shared envelope, mostly as an RxJava Observable that sends on subscription,
 * while getQuickOperationsCall gives the same request as a Retrofit Call. Two pairs of methods
 * share a path, so the duplicates differ only in name or return style.
 */
package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPFundCostomer;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.entity.MdlPersonalInfo;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingRecord;
import com.jalrofen.onnled.jcmes.entity.MdlRecordMonth;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpIssuesInfo;
import com.jalrofen.onnled.jcmes.entity.help.MdlHelpMenu;
import com.jalrofen.onnled.jcmes.entity.user.MdlSettingOperationConfig;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserCenterApi {

    /**
     * Raw envelope, so only the response status tells whether the password changed; no user data
     * is returned.
     */
    @POST("user/app/AppUserController/updatePassword")
    Observable<MdlBaseHttpResp> updatePassword(@Body RequestBody requestBody);

    @POST("user/app/AppUserController/updateUser")
    Observable<MdlBaseHttpResp> updateUser(@Body RequestBody requestBody);

    /**
     * Has no parameters and sends no body, so any user identity for this lookup has to come from
     * outside the method's own arguments.
     */
    @POST("user/app/AppUserController/getUserCustomById")
    Observable<MdlBaseHttpResp<MdlPersonalInfo>> getPersonalInfo();

    //==========================================个人流转和进度==============================================

    @POST("production/record/process/getProcessRecordDetails")
    Observable<MdlBaseHttpResp<List<MdlProcessingRecord>>> getProcessRecords(@Body RequestBody requestBody);

    /**
     * No body, so the hot-problem list is not filtered by anything the caller passes.
     */
    @POST("background/web/HelpSystemController/getHotProblems")
    Observable<MdlBaseHttpResp<List<MdlHelpIssuesInfo>>> getHotProblems();

    /**
     * Unlike getProcessRecords, which returns a list, this yields a single MdlRecordMonth object
     * per call.
     */
    @POST("production/record/process/getPersonalProcessRecord")
    Observable<MdlBaseHttpResp<MdlRecordMonth>> getPersonalProcessRecord(@Body RequestBody requestBody);

    /**
     * 获取礼品卡配置
     *
     * @return result
     */
    @POST("user/app/AppThirdController/getMyGiftcard")
    Observable<MdlBaseHttpResp<MdlPGiftCard>> getGiftCard();

    /**
     * 礼品卡开卡
     *
     * @return result
     */
    @POST("user/app/AppThirdController/drawMyGiftcard")
    Observable<MdlBaseHttpResp> drawGiftCard();

    /**
     * 更新账户信息
     *
     * @return result
     */
    @POST("user/app/AppUserController/updateAccount")
    Observable<MdlBaseHttpResp> updateAccount(@Body RequestBody requestBody);

    /**
     * Uses the same updateAccount path as updateAccount above, so both send identical requests.
     * Changing the path in only one of them would leave the other pointing at the old endpoint.
     */
    @POST("user/app/AppUserController/updateAccount")
    Observable<MdlBaseHttpResp> updateAccountInfo(@Body RequestBody requestBody);

    /**
     * 查询快捷功能
     */
    @POST("user/quickOperation/selectPersonalOperationByUid")
    Observable<MdlBaseHttpResp<MdlSettingOperationConfig>> getQuickOperations();

    /**
     * 查询快捷功能
     */
    @POST("user/quickOperation/selectPersonalOperationByUid")
    Call<MdlBaseHttpResp<MdlSettingOperationConfig>> getQuickOperationsCall();

    @POST("user/app/AppOpinionFeedbackController/insertOpinionFeedback")
    Observable<MdlBaseHttpResp> submitFeedback(@Body RequestBody requestBody);

    /**
     * Returns the help menu types. getHelpMenu then takes a caller-built body and returns issue
     * entries of the same type that getHotProblems lists.
     */
    @POST("background/web/HelpSystemController/getHelpSystemMenuType")
    Observable<MdlBaseHttpResp<List<MdlHelpMenu>>> getHelpMenuTypes(@Body RequestBody requestBody);

    @POST("background/web/HelpSystemController/getHelpSystemMenu")
    Observable<MdlBaseHttpResp<List<MdlHelpIssuesInfo>>> getHelpMenu(@Body RequestBody requestBody);

    /**
     * Returns only the envelope, so callers get no updated count back.
     */
    @POST("background/web/HelpSystemController/addViewCount")
    Observable<MdlBaseHttpResp> addHelpViewCount(@Body RequestBody requestBody);

    /**
     * 保存快捷功能配置
     */
    @POST("user/quickOperation/updatePersonalQuickOperation")
    Observable<MdlBaseHttpResp> updateQuickOperations(@Body RequestBody requestBody);

    /**
     * The payload is a single MdlPFundCostomer object, not a List.
     */
    @POST("user/app/AppThirdController/customerList")
    Observable<MdlBaseHttpResp<MdlPFundCostomer>> getCustomerList(@Body RequestBody requestBody);


}
