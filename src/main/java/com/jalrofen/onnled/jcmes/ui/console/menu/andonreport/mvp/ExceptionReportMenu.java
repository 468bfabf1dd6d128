/*
 * Each public method subscribes an RxJava Observer to one ApiClient or StatisticApi call and
 * relays the outcome to a ResultCallback, tagged with the caller's requestCode. Every observer
 * registers its subscription with the inherited addDisposable, so the DisposableHolder base class
 * is the only state the methods share. Two methods merge two or three responses into one
 * MdlExceptionTion before delivery, and four methods reshape a workshop list into TreeNode
 * hierarchies of different depths. Successes go to onSuccessWithFlag with the flag false, errors
 * go to onFailure, and completion delivers nothing.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionSet;
import com.jalrofen.onnled.jcmes.entity.board.MdlExceptionTion;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class declares no fields of its own, so its methods can be called in any order and never
 * wait on one another. Each call reports back independently through the callback it was given, and
 * its subscription is handed to the DisposableHolder base.
 */
public class ExceptionReportMenu extends DisposableHolder {

    /**
     * 加载异常设置及群发人员信息
     */
    public void loadExceptionSetAndPersons(final int requestCode, Map params1, Map params2, final ResultCallback callback){
        // Both maps go to sendRequestWithPair together with a combiner and an observer. The
        // combiner's first argument is typed as the MalExceptionSet response and its second as the
        // person list, and its output is what the observer receives.
        ApiClient.getInstance().sendRequestWithPair(
                params1, params2,
                new BiFunction<MdlBaseHttpResp<MalExceptionSet>, MdlBaseHttpResp<List<MdlPerson>>, MdlBaseHttpResp<MdlExceptionTion>>() {
                    @Override
                    public MdlBaseHttpResp<MdlExceptionTion> apply(MdlBaseHttpResp<MalExceptionSet> malExceptionSetMdlBaseHttpResp, MdlBaseHttpResp<List<MdlPerson>> listMdlBaseHttpResp) {
                        // temp wraps a new MdlExceptionTion, and its fields are then set through
                        // temp.data. A response that fails its check simply leaves its field
                        // unset, so one bad half gives a partly filled result rather than an
                        // error.
                        MdlBaseHttpResp<MdlExceptionTion> temp = new MdlBaseHttpResp<>(new MdlExceptionTion());
                        // Each half is used only when its code equals 1000 and its data is
                        // non-null. For example, a set response with code 1000 and a person
                        // response with any other code yield a result that holds the set but no
                        // persons.
                        if(malExceptionSetMdlBaseHttpResp.getCode() == 1000 && malExceptionSetMdlBaseHttpResp.data != null){
                            temp.data.setExceptionSet(malExceptionSetMdlBaseHttpResp.data);
                        }
                        if(listMdlBaseHttpResp.getCode() == 1000 && listMdlBaseHttpResp.data != null){
                            temp.data.setPersons(listMdlBaseHttpResp.data);
                        }
                        // The merged response is returned even when neither half passed its check.
                        // In that case the callback gets an MdlExceptionTion with nothing set by
                        // this method, and onFailure is not called.
                        return temp;
                    }
                },
                new Observer<MdlBaseHttpResp<MdlExceptionTion>>() {
                    // deliver only forwards to onSuccessWithFlag. The flag is false here as in
                    // every method of this class, and requestCode is echoed unchanged so one
                    // callback can tell several calls apart.
                    private void deliver(MdlBaseHttpResp<MdlExceptionTion> temp){
                        callback.onSuccessWithFlag(false, requestCode, temp);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This registers the subscription with the inherited addDisposable, which
                        // is how every request in this class is tied to the DisposableHolder
                        // state.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<MdlExceptionTion> t) {
                        deliver(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the callback with the same requestCode a success would
                        // carry, so the caller can match either outcome to its request.
                        callback.onFailure(requestCode, e);
                    }

                    // Completion is ignored: the callback learns the outcome only through onNext
                    // or onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载异常信息、异常设置信息及群发人员信息
     */
    public void loadExceptionInfoSetAndPersons(final int requestCode, Map params1, Map params2, Map params3, final ResultCallback callback){
        // This follows the same pattern as the pair loader, but uses three maps and
        // sendRequestWithTriple. The Function3 receives the info, set and person responses in the
        // order of its type parameters.
        ApiClient.getInstance().sendRequestWithTriple(
                params1, params2, params3,
                new Function3<MdlBaseHttpResp<MalExceptionInfo>, MdlBaseHttpResp<MalExceptionSet>, MdlBaseHttpResp<List<MdlPerson>>, MdlBaseHttpResp<MdlExceptionTion>>() {
                    @Override
                    public MdlBaseHttpResp<MdlExceptionTion> apply(MdlBaseHttpResp<MalExceptionInfo> malExceptionInfoMdlBaseHttpResp, MdlBaseHttpResp<MalExceptionSet> malExceptionSetMdlBaseHttpResp, MdlBaseHttpResp<List<MdlPerson>> listMdlBaseHttpResp) {
                        // The result starts empty, and each of the three checks below fills one
                        // field independently of the others.
                        MdlBaseHttpResp<MdlExceptionTion> temp = new MdlBaseHttpResp<>(new MdlExceptionTion());
                        // For example, info and person responses with code 1000 and non-null data,
                        // together with a set response whose data is null, yield a result holding
                        // only the info and the persons.
                        if(malExceptionInfoMdlBaseHttpResp.getCode() == 1000 && malExceptionInfoMdlBaseHttpResp.data != null){
                            temp.data.setExceptionInfo(malExceptionInfoMdlBaseHttpResp.data);
                        }
                        if(malExceptionSetMdlBaseHttpResp.getCode() == 1000 && malExceptionSetMdlBaseHttpResp.data != null){
                            temp.data.setExceptionSet(malExceptionSetMdlBaseHttpResp.data);
                        }
                        if(listMdlBaseHttpResp.getCode() == 1000 && listMdlBaseHttpResp.data != null){
                            temp.data.setPersons(listMdlBaseHttpResp.data);
                        }
                        // The result is returned even if all three checks fail, so an unusable
                        // response still arrives through onSuccessWithFlag rather than onFailure.
                        return temp;
                    }
                },
                new Observer<MdlBaseHttpResp<MdlExceptionTion>>() {
                    private void deliver(MdlBaseHttpResp<MdlExceptionTion> temp){
                        callback.onSuccessWithFlag(false, requestCode, temp);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The combined subscription is registered like every other one here, so
                        // the holder tracks it too.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<MdlExceptionTion> t) {
                        deliver(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is reported once for the whole triple, and no partial
                        // MdlExceptionTion is delivered on this path.
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /*****************************************
     *              异常报告                 *
     ****************************************/
    /**
     * 加载异常信息
     */
    public void loadExceptionInfo(final int requestCode, Map params, final ResultCallback callback){
        // Passes params to ApiClient.selectUsersByDpIdAndName and delivers the raw MdlBaseHttpResp
        // without looking at its code, so any code check is left to the callback.
        ApiClient.getInstance().selectUsersByDpIdAndName(params, new Observer<MdlBaseHttpResp>(){

            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                // Every emission is forwarded, so the callback fires once for each response the
                // call emits.
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /*****************************************
     *              线体状态                 *
     ****************************************/
    /**
     * 加载线体信息
     */
    public void loadLineStatus(final int requestCode, Map params, final ResultCallback callback){
        // Backed by ApiClient.selectUserByPhoneAndName. Like the other single-call loaders, the
        // response passes through untouched whatever its code.
        ApiClient.getInstance().selectUserByPhoneAndName(params, new Observer<MdlBaseHttpResp>() {

            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                // No filtering happens here: a response with any code reaches onSuccessWithFlag.
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载产线设备状态
     */
    public void loadMachineStatus(final int requestCode, Map params, final ResultCallback callback){
        // Calls ApiClient.completeFixMachine with params and hands each emitted response to the
        // callback unchanged.
        ApiClient.getInstance().completeFixMachine(params, new Observer<MdlBaseHttpResp>() {

            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载生产班次信息
     */
    public void loadShiftStatus(final int requestCode, Map params, final ResultCallback callback){
        // Backed by ApiClient.continuedFixMachine, with success and failure handled exactly as in
        // the loaders above.
        ApiClient.getInstance().continuedFixMachine(params, new Observer<MdlBaseHttpResp>() {

            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /*******************************************
     *                异常处理                   *
     *******************************************/
    /**
     * 加载群发人员列表
     */
    public void loadPersonList(final int requestCode, Map params, final ResultCallback callback){
        // Routes params through ApiClient.cancelFixMachine. The response type stays raw, so the
        // callback must cast whatever data it expects.
        ApiClient.getInstance().cancelFixMachine(params, new Observer<MdlBaseHttpResp>() {
            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载当前班次异常
     */
    public void loadExceptionRecords(final int requestCode, Map params, final ResultCallback callback){
        // Uses ApiClient.selectSignature, and delivers the response as is, tagged with
        // requestCode.
        ApiClient.getInstance().selectSignature(params, new Observer<MdlBaseHttpResp>() {
            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载异常类型列表
     */
    public void loadExceptionTypes(final int requestCode, Map params, final ResultCallback callback){
        // Uses ApiClient.reportLastLightWait. The observer's structure is the same as in the other
        // single-call loaders.
        ApiClient.getInstance().reportLastLightWait(params, new Observer<MdlBaseHttpResp>() {
            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载异常原因列表
     */
    public void loadExceptionCauses(final int requestCode, Map params, final ResultCallback callback){
        // Uses ApiClient.startFixMachine and forwards the raw response without checking its code.
        ApiClient.getInstance().startFixMachine(params, new Observer<MdlBaseHttpResp>() {
            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载异常处理方案列表
     */
    public void loadExceptionSolutions(final int requestCode, Map params, final ResultCallback callback){
        // Uses ApiClient.reportLastLightWaitWithTimeAndType, with params passed through unchanged.
        ApiClient.getInstance().reportLastLightWaitWithTimeAndType(params, new Observer<MdlBaseHttpResp>() {
            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * 加载异常处理责任人列表
     */
    public void loadExceptionHandlers(final int requestCode, Map params, final ResultCallback callback){
        // Uses ApiClient.updateLightWaitById, and delivers results and errors with the caller's
        // requestCode.
        ApiClient.getInstance().updateLightWaitById(params, new Observer<MdlBaseHttpResp>() {
            private void deliver(MdlBaseHttpResp data){
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                deliver(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**************************
     *       异常统计            *
     **************************/
    public void loadExceptionStatistics(final int requestCode, Map params, final ResultCallback callback){
        // Calls ApiClient.stopFixMachine. This observer calls the callback directly instead of
        // through a deliver helper, but what it delivers is the same.
        ApiClient.getInstance().stopFixMachine(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls ApiClient.listTaskInfoByMachineId and forwards each raw response with the flag false.
     */
    public void loadExceptionTrend(final int requestCode, Map params, final ResultCallback callback){
        ApiClient.getInstance().listTaskInfoByMachineId(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls ApiClient.backFixMachine. It registers, forwards and reports failure in the same way
     * as the two methods above.
     */
    public void loadExceptionSummary(final int requestCode, Map params, final ResultCallback callback){
        ApiClient.getInstance().backFixMachine(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /*********************************
     *            班次树形结构         *
     ********************************/
    /**
     * 构建车间产线班次树结构
     */
    public void buildWorkShopTree(final int requestCode, Map params, final ResultCallback callback){
        // Fetches the workshop list through StatisticApi.fetchWorkshopTree and maps it with the
        // Function below. The resulting tree has workshop roots, each with a line group child
        // followed by a shift group child.
        StatisticApi.getInstance().fetchWorkshopTree(
                params,
                new Function<MdlBaseHttpResp<List<StatisticScreenWorkShap>>, MdlBaseHttpResp<List<TreeNode>>>() {
                    @Override
                    public MdlBaseHttpResp<List<TreeNode>> apply(MdlBaseHttpResp<List<StatisticScreenWorkShap>> input) {
                        // resp is built from input, and its data is then replaced by nodes. So a
                        // code other than 1000, or null data, still yields a response carrying an
                        // empty list rather than the workshop list.
                        MdlBaseHttpResp<List<TreeNode>> resp = new MdlBaseHttpResp<>(input);
                        List<TreeNode> nodes = new ArrayList<>();
                        if(input.getCode() == 1000){
                            if(input.getData()!= null){
                                // Roots are built one per workshop in the order of the input list,
                                // so the tree keeps the server's workshop order.
                                for(StatisticScreenWorkShap shap : input.getData()){
                                    // The root uses the workshop's wid as its id, and it takes a
                                    // trailing true argument that in this class only root nodes
                                    // receive.
                                    TreeNode shapNodes = new TreeNode(1, shap.getWid(), shap.getWorkshopName(), 0, true);
                                    // 分组节点的id由车间id偏移得到
                                    TreeNode productNodes = new TreeNode(8, shap.getWid() - 1, "产线", 1);
                                    // A workshop with no line list still gets an empty line group,
                                    // because the group is created and attached regardless.
                                    if (shap.getProductionLines() != null) {
                                        for (StatisticScreenProduction production : shap.getProductionLines()) {
                                            // Each line becomes a child of the line group, and
                                            // each machine of that line becomes a child of the
                                            // line node.
                                            TreeNode node = new TreeNode(2, production.getLineId(), production.getLineName(), 2);
                                            for (StatisticScreenMachine machine : production.getMachineTools()) {
                                                // Machine nodes use the five-argument constructor,
                                                // which passes the workshop's wid alongside the
                                                // machine id and coding.
                                                TreeNode machineNode = new TreeNode(3, shap.getWid(), machine.getId(), machine.getCoding(), 3);
                                                node.addChild(machineNode);
                                            }
                                            productNodes.addChild(node);
                                        }
                                    }
                                    shapNodes.addChild(productNodes);

                                    // The shift group's id is wid - 2, next to the line group's
                                    // wid - 1. For example, wid 10 gives 9 for lines and 8 for
                                    // shifts, so the two groups under one workshop never share an
                                    // id.
                                    TreeNode clazzNodes = new TreeNode(7, shap.getWid() - 2, "班次", 1);
                                    // As with lines, a null shift list leaves the shift group
                                    // empty but still attached.
                                    if (shap.getClazzList() != null) {
                                        for (StatisticScreenClazz statisticScreenClazz : shap.getClazzList()) {
                                            // Shift nodes also pass the workshop's wid, together
                                            // with the shift id and name.
                                            TreeNode clazzNode = new TreeNode(5, shap.getWid(), statisticScreenClazz.getId(), statisticScreenClazz.getClazzName(), 2);
                                            clazzNodes.addChild(clazzNode);
                                        }
                                    }
                                    shapNodes.addChild(clazzNodes);
                                    // The root is added only after both groups are attached, lines
                                    // first and then shifts, which fixes the order of its
                                    // children.
                                    nodes.add(shapNodes);
                                }
                            }
                        }
                        resp.setData(nodes);
                        return resp;
                    }
                },
                new Observer<MdlBaseHttpResp<List<TreeNode>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<List<TreeNode>> listMdlBaseHttpResp) {
                        callback.onSuccessWithFlag(false, requestCode, listMdlBaseHttpResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 构建车间产线树结构
     */
    public void buildWorkShopLineTree(final int requestCode, Map params, final ResultCallback callback){
        // Same fetch as buildWorkShopTree but with no group nodes: lines hang directly under the
        // workshop root, and machines under each line.
        StatisticApi.getInstance().fetchWorkshopTree(
                params,
                new Function<MdlBaseHttpResp<List<StatisticScreenWorkShap>>, MdlBaseHttpResp<List<TreeNode>>>() {
                    @Override
                    public MdlBaseHttpResp<List<TreeNode>> apply(MdlBaseHttpResp<List<StatisticScreenWorkShap>> input) {
                        MdlBaseHttpResp<List<TreeNode>> resp = new MdlBaseHttpResp<>(input);
                        List<TreeNode> nodes = new ArrayList<>();
                        if(input.getCode() == 1000){
                            if(input.getData()!= null){
                                for(StatisticScreenWorkShap shap : input.getData()){
                                    TreeNode shapNodes = new TreeNode(1, shap.getWid(), shap.getWorkshopName(), 0, true);
                                    // A null line list leaves the root with no children.
                                    if (shap.getProductionLines() != null) {
                                        for (StatisticScreenProduction production : shap.getProductionLines()) {
                                            // Without the group layer, the last argument of the
                                            // line node drops from 2 to 1, and that of the machine
                                            // node from 3 to 2.
                                            TreeNode node = new TreeNode(2, production.getLineId(), production.getLineName(), 1);
                                            for (StatisticScreenMachine machine : production.getMachineTools()) {
                                                TreeNode machineNode = new TreeNode(3, shap.getWid(), machine.getId(), machine.getCoding(), 2);
                                                node.addChild(machineNode);
                                            }
                                            shapNodes.addChild(node);
                                        }
                                    }
                                    nodes.add(shapNodes);
                                }
                            }
                        }
                        // As in the other builders, a code other than 1000 still returns a
                        // response carrying an empty list.
                        resp.setData(nodes);
                        return resp;
                    }
                },
                new Observer<MdlBaseHttpResp<List<TreeNode>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<List<TreeNode>> listMdlBaseHttpResp) {
                        callback.onSuccessWithFlag(false, requestCode, listMdlBaseHttpResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 构建车间班次树形列表
     */
    public void buildWorkShopClassTree(final int requestCode, Map params, final ResultCallback callback){
        // Builds workshop roots with shift children only; lines and machines are left out.
        StatisticApi.getInstance().fetchWorkshopTree(
            params,
            new Function<MdlBaseHttpResp<List<StatisticScreenWorkShap>>, MdlBaseHttpResp<List<TreeNode>>>() {
                @Override
                public MdlBaseHttpResp<List<TreeNode>> apply(MdlBaseHttpResp<List<StatisticScreenWorkShap>> input) {
                    MdlBaseHttpResp<List<TreeNode>> resp = new MdlBaseHttpResp<>(input);
                    List<TreeNode> nodes = new ArrayList<>();
                    if(input.getCode() == 1000){
                        if(input.getData()!= null){
                            for(StatisticScreenWorkShap shap : input.getData()){
                                TreeNode shapNodes = new TreeNode(1, shap.getWid(), shap.getWorkshopName(), 0, true);
                                if (shap.getClazzList() != null) {
                                    for (StatisticScreenClazz statisticScreenClazz : shap.getClazzList()) {
                                        // Unlike buildWorkShopTree, shift nodes here use the
                                        // four-argument constructor with the shift id and no
                                        // workshop wid.
                                        TreeNode clazzNode = new TreeNode(5, statisticScreenClazz.getId(), statisticScreenClazz.getClazzName(), 1);
                                        shapNodes.addChild(clazzNode);
                                    }
                                }
                                nodes.add(shapNodes);
                            }
                        }
                    }
                    // An empty list replaces the data whenever the code is not 1000 or the data is
                    // null, matching the other builders.
                    resp.setData(nodes);
                    return resp;
                }
            },
            new Observer<MdlBaseHttpResp<List<TreeNode>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(MdlBaseHttpResp<List<TreeNode>> listMdlBaseHttpResp) {
                    callback.onSuccessWithFlag(false, requestCode, listMdlBaseHttpResp);
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFailure(requestCode, e);
                }

                @Override
                public void onComplete() {

                }
            });
    }


    /**
     * 构建车间树形列表
     */
    public void buildWorkShopList(final int requestCode, Map params, final ResultCallback callback){
        // Builds a flat list with one childless root per workshop, from the same fetch as the
        // three tree builders.
        StatisticApi.getInstance().fetchWorkshopTree(
                params,
                new Function<MdlBaseHttpResp<List<StatisticScreenWorkShap>>, MdlBaseHttpResp<List<TreeNode>>>() {
                    @Override
                    public MdlBaseHttpResp<List<TreeNode>> apply(MdlBaseHttpResp<List<StatisticScreenWorkShap>> input) {
                        MdlBaseHttpResp<List<TreeNode>> resp = new MdlBaseHttpResp<>(input);
                        List<TreeNode> nodes = new ArrayList<>();
                        if(input.getCode() == 1000){
                            if(input.getData()!= null){
                                for(StatisticScreenWorkShap shap : input.getData()){
                                    // The roots are built exactly as in the other builders, so a
                                    // workshop's id and label match across all four shapes.
                                    TreeNode shapNodes = new TreeNode(1, shap.getWid(), shap.getWorkshopName(), 0, true);
                                    nodes.add(shapNodes);
                                }
                            }
                        }
                        resp.setData(nodes);
                        return resp;
                    }
                },
                new Observer<MdlBaseHttpResp<List<TreeNode>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<List<TreeNode>> listMdlBaseHttpResp) {
                        // Delivered with the same false flag and requestCode as every other method
                        // in this class.
                        callback.onSuccessWithFlag(false, requestCode, listMdlBaseHttpResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
