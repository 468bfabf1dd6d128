package com.jalrofen.onnled.jcmes.data.api;

import c.a.i;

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
     * Takes no request body; unlike the city and area calls, this list is not narrowed by a
     * parent.
     */
    @POST("user/app/AppCountryController/getProvinceByAll")
    i<MdlBaseHttpResp<List<MdlAddressItem>>> getProvinces();

    /**
     * The path selects by parent id, so the body names the parent, normally an item returned by
     * getProvinces.
     */
    @POST("user/app/AppCountryController/getCityByParentid")
    i<MdlBaseHttpResp<List<MdlAddressItem>>> getCities(@Body RequestBody requestBody);

    /**
     * Same pattern one level down: the parent is normally an item returned by getCities.
     */
    @POST("user/app/AppCountryController/getAreaByParentid")
    i<MdlBaseHttpResp<List<MdlAddressItem>>> getAreas(@Body RequestBody requestBody);

    /**
     * 登陆
     *
     * @return result
     */
    @POST("user/app/AppUserController/applogin")
    i<MdlBaseHttpResp<MdlUser>> login(@Body RequestBody requestBody);

    /**
     * 免登陆授权登陆
     *
     * @return result
     */
    @POST("user/app/AppUserController/authLogin")
    i<MdlBaseHttpResp<MdlUser>> authLogin(@Body RequestBody requestBody);

    /**
     * 绑定授权
     *
     * @return result
     */
    @POST("user/app/AppUserController/bindingTeam")
    i<MdlBaseHttpResp> bindTeam(@Body RequestBody requestBody);

    /**
     * 获取可绑定授权团队
     *
     * @return result
     */
    @POST("user/app/AppUserController/allowBindingTeam")
    i<MdlBaseHttpResp<List<MdlTeam>>> getAllowBindingTeams(@Body RequestBody requestBody);

    /**
     * Same applogin endpoint as login, but returns a Retrofit Call, so nothing is sent until the
     * caller runs execute or enqueue, and each Call instance can run only once.
     */
    @POST("user/app/AppUserController/applogin")
    Call<MdlBaseHttpResp<MdlUser>> loginCall(@Body RequestBody requestBody);

    /**
     * 重置密码
     *
     * @return result
     */
    @POST("user/app/AppUserController/backpassword")
    i<MdlBaseHttpResp> resetPassword(@Body RequestBody requestBody);

    /***
     * 二维码登录确认
     */
    @POST("user/web/UserController/qrLogin")
    i<MdlBaseHttpResp> qrLogin(@Body RequestBody requestBody);

    /**
     * 注册
     *
     * @return result
     */
    @POST("user/app/AppUserController/saveUser")
    i<MdlBaseHttpResp> saveUser(@Body RequestBody requestBody);

    /**
     * 获取验证码
     *
     * @return result
     */
    @POST("user/app/AppUserController/getIdentify")
    i<MdlBaseHttpResp> getIdentifyCode(@Body RequestBody requestBody);

    /**
     * 获取团队设置
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamSettingById")
    i<MdlBaseHttpResp<MdlTeamSetting>> getTeamSetting(@Body RequestBody requestBody);

    /**
     * 获取当前版本信息
     *
     * @return result
     */
    @POST("user/version/currentVersion")
    i<MdlBaseHttpResp<MdlVersion>> getCurrentVersion(@Body RequestBody requestBody);

    /**
     * 获取角色列表
     *
     * @return result
     */
    @POST("user/web/TeamUserController/getRoles")
    i<MdlBaseHttpResp<MdlRoleInfo>> getRoles();
}
