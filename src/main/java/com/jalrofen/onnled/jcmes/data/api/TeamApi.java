package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlTeamMemberMachineRate;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlManMachineClazzInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamPerson;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>团队相关接口</p>
 */
public interface TeamApi {

    /**
     * 获取团队码
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamCode")
    Observable<MdlBaseHttpResp> getTeamCode();

    /**
     * 新增团队
     *
     * @return result
     */
    @POST("user/app/AppTeamController/insertTeam")
    Observable<MdlBaseHttpResp<MdlTeam>> createTeam(@Body RequestBody requestBody);

    /**
     * 根据Tid获取团队
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamByTid")
    Observable<MdlBaseHttpResp<MdlTeam>> getTeamByTid(@Body RequestBody requestBody);

    /**
     * 获取当前用户绑定的授权第三方
     *
     * @return result
     */
    @POST("user/app/AppUserController/queryUserBoundApp")
    Observable<MdlBaseHttpResp<List<MalThirdLoginInfo>>> getBoundApps(@Body RequestBody requestBody);


    /**
     * 获取个人排行榜
     *
     * @return result
     */
    @POST("production/record/process/getOutputLeaderboardWithPersonal")
    Observable<MdlBaseHttpResp<MdlTeamMemberMachineRate>> getPersonalOutputRanking(@Body RequestBody requestBody);

    /**
     * 获取排行榜
     *
     * @return result
     */
    @POST("production/record/process/getOutputLeaderboard")
    Observable<MdlBaseHttpResp<List<MdlTeamMemberMachineRate>>> getOutputRanking(@Body RequestBody requestBody);

    /**
     * 获取团队信息
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamById")
    Observable<MdlBaseHttpResp<MdlTeam>> getTeamById(@Body RequestBody requestBody);


    /**
     * 获取团队切换状态
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamSwitchByTid")
    Observable<MdlBaseHttpResp<MdlTeam>> getTeamSwitch(@Body RequestBody requestBody);

    /**
     * 获取用户所有授权团队
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamByUid")
    Observable<MdlBaseHttpResp<List<MdlTeam>>> getTeamsByUser(@Body RequestBody requestBody);

    /**
     * 删除团队（根据id）
     *
     * @return result
     */
    @POST("user/app/AppTeamController/deleteTeamByTid")
    Observable<MdlBaseHttpResp> deleteTeam(@Body RequestBody requestBody);

    /**
     * 邀请加入团队
     *
     * @return result
     */
    @POST("user/app/AppTeamController/saveInvitationTeam")
    Observable<MdlBaseHttpResp> saveInvitation(@Body RequestBody requestBody);

    /**
     * 申请加入该团队
     *
     * @return result
     */
    @POST("user/app/AppApplyController/insertApply")
    Observable<MdlBaseHttpResp> insertApply(@Body RequestBody requestBody);

    /**
     * 按团队名称查询团队
     *
     * @return result
     */
    @POST("user/app/AppTeamController/getTeamByTeamName")
    Observable<MdlBaseHttpResp<List<MdlTeam>>> getTeamsByName(@Body RequestBody requestBody);


    /**
     * 删除团队用户
     *
     * @return result
     */
    @POST("user/app/AppTeamUserController/deleteByUid")
    Observable<MdlBaseHttpResp> deleteTeamUser(@Body RequestBody requestBody);

    /**
     * 设置管理员、取消管理员
     *
     * @return result
     */
    @POST("user/app/AppTeamUserController/saveAdminByTidAndUid")
    Observable<MdlBaseHttpResp> saveAdmin(@Body RequestBody requestBody);

    /**
     * 更新团队信息
     *
     * @return result
     */
    @POST("user/app/AppTeamController/updateTeam")
    Observable<MdlBaseHttpResp> updateTeam(@Body RequestBody requestBody);

    /**
     * 查询所有团队申请人
     *
     * @return result
     */
    @POST("user/app/AppApplyController/getApplyByTid")
    Observable<MdlBaseHttpResp<List<MdlUser>>> getApplies(@Body RequestBody requestBody);

    /**
     * 成员加入团队
     *
     * @return result
     */
    @POST("user/app/AppApplyController/insertTeamUser")
    Observable<MdlBaseHttpResp> addTeamUser(@Body RequestBody requestBody);

    /**
     * 拒绝审批&&删除申请记录
     *
     * @return result
     */
    @POST("user/app/AppApplyController/deleteApply")
    Observable<MdlBaseHttpResp> deleteApply(@Body RequestBody requestBody);

    /**
     * 查询人机关系列表
     *
     * @return result
     */
    @POST("productionbase/web/manMachineRelation/selectManMachineRelation")
    Observable<MdlBaseHttpResp<List<MdlManMachineClazzInfo>>> getManMachineRelations(@Body RequestBody requestBody);

    /**
     * 人机关系更新
     *
     * @return result
     */
    @POST("productionbase/web/manMachineRelation/updateBatch")
    Observable<MdlBaseHttpResp> updateManMachineRelations(@Body RequestBody requestBody);

    /**
     * 获取团队成员
     *
     * @return result
     */
    @POST("user/app/teamUser/allUser")
    Observable<MdlBaseHttpResp<List<MdlTeamPerson>>> getAllTeamUsers(@Body RequestBody requestBody);

    /**
     * 更新人员信息
     *
     * @return result
     */
    @POST("user/app/teamUser/updateTeamUser")
    Observable<MdlBaseHttpResp> updateTeamUser(@Body RequestBody requestBody);
}
