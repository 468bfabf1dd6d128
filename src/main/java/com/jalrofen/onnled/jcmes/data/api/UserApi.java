/*
 * Retrofit endpoints for account entry and user setup: address lookups, password, authorised and
 * QR login, registration, verification codes, team binding, team settings, version checks and role
 * lists. Each is a POST that returns the shared envelope. Most run as RxJava Observables, which
 * send on subscription, while loginCall exposes the login endpoint as a plain Retrofit Call.
 * Methods without parameters send no request body.
 */
package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlAddressItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.MdlVersion;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>用户信息相关接口</p>
 */
public interface UserApi {

    /**
     * Starts the address lookup chain. It sends no body, so nothing the caller passes narrows the
     * list it returns.
     */
    @POST("user/app/AppCountryController/getProvinceByAll")
    Observable<MdlBaseHttpResp<List<MdlAddressItem>>> getProvinces();

    /**
     * Shares the MdlAddressItem element type with the province and area calls, so items from every
     * level have one shape; the caller's body chooses which cities come back.
     */
    @POST("user/app/AppCountryController/getCityByParentid")
    Observable<MdlBaseHttpResp<List<MdlAddressItem>>> getCities(@Body RequestBody requestBody);

    /**
     * Third level of the chain. Like getCities, what it returns depends entirely on the body the
     * caller builds.
     */
    @POST("user/app/AppCountryController/getAreaByParentid")
    Observable<MdlBaseHttpResp<List<MdlAddressItem>>> getAreas(@Body RequestBody requestBody);

    /**
     * 登陆
     *
     * @return result
     */
    @POST("user/app/AppUserController/applogin")
    Observable<MdlBaseHttpResp<MdlUser>> login(@Body RequestBody requestBody);

    /**
     * 免登陆授权登陆
     *
     * @return result
     */
    @POST("user/app/AppUserController/authLogin")
    Observable<MdlBaseHttpResp<MdlUser>> authLogin(@Body RequestBody requestBody);

    /**
     * 绑定授权
     *
     * @return result
     */
    @POST("user/app/AppUserController/bindingTeam")
    Observable<MdlBaseHttpResp> bindTeam(@Body RequestBody requestBody);

    /**
     * 获取可绑定授权团队
     *
     * @return result
     */
    @POST("user/app/AppUserController/allowBindingTeam")
    Observable<MdlBaseHttpResp<List<MdlTeam>>> getAllowBindingTeams(@Body RequestBody requestBody);

    /**
     * Hits the same applogin path as login but returns a Retrofit Call, which the caller runs with
     * execute() on its own thread or with enqueue(), outside any Rx chain. If the path moves, both
     * methods must change together.
     */
    @POST("user/app/AppUserController/applogin")
    Call<MdlBaseHttpResp<MdlUser>> loginCall(@Body RequestBody requestBody);

    /**
     * 重置密码
     *
     * @return result
     */
    @POST("user/app/AppUserController/backpassword")
    Observable<MdlBaseHttpResp> resetPassword(@Body RequestBody requestBody);

    /***
     * 二维码登录确认
     */
    @POST("user/web/UserController/qrLogin")
    Observable<MdlBaseHttpResp> qrLogin(@Body RequestBody requestBody);

    /**
     * 注册
     *
     * @return result
     */
    @POST("user/app/AppUserController/saveUser")
    Observable<MdlBaseHttpResp> saveUser(@Body RequestBody requestBody);

    /**
     * 获取验证码
     *
     * @return result
     */
    @POST("user/app/AppUserController/getIdentify")
    Observable<MdlBaseHttpResp> getIdentifyCode(@Body RequestBody requestBody);

    /**
     * 获取团队设置
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamSettingById")
    Observable<MdlBaseHttpResp<MdlTeamSetting>> getTeamSetting(@Body RequestBody requestBody);

    /**
     * 获取当前版本信息
     *
     * @return result
     */
    @POST("user/version/currentVersion")
    Observable<MdlBaseHttpResp<MdlVersion>> getCurrentVersion(@Body RequestBody requestBody);

    /**
     * 获取角色列表
     *
     * @return result
     */
    @POST("user/web/TeamUserController/getRoles")
    Observable<MdlBaseHttpResp<MdlRoleInfo>> getRoles();
}
