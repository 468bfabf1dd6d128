/*
 * Runs the quality-test requests through ApiClient and StatisticApi. Each public method hands the
 * caller's params map to one API call along with an RxJava Observer. Three of them also pass a
 * Function that reshapes the response before the Observer sees it. Every Observer registers its
 * Disposable with the inherited addDisposable, so this DisposableHolder holds the subscription.
 * Results go back through the ResultCallback: onError goes to onFailure and onNext goes to
 * onSuccessWithFlag, both carrying the caller's requestCode so one callback can tell the calls
 * apart. Some methods attach extra data to the response with setOtherData before handing it over.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeItem;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReport;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeReportValue;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityPersons;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class QualityTestModel extends DisposableHolder {

    /**
     * Calls reportAccountingInfo, and the Function marks inspectors in the response itself before
     * the Observer gets it. For each of the first, patrol and last groups, any optional inspector
     * whose id also appears in the assigned list of that group is set checked. Responses whose
     * data is not a MdlQualityPersons pass through unchanged.
     */
    public void loadInspectors(final int requestCode, Map params, final ResultCallback callback) {
        ApiClient.getInstance().reportAccountingInfo(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp mdlBaseHttpResp) {
                if (mdlBaseHttpResp.data instanceof MdlQualityPersons) {
                    MdlQualityPersons persons = (MdlQualityPersons) mdlBaseHttpResp.data;
                    // A group is skipped when either of its lists is null. Matching is a nested
                    // scan over both lists, and entries are only ever set checked, never cleared.
                    // Example: optional ids 3, 5, 7 and assigned ids 5, 9 check only the entry
                    // with id 5.
                    if (persons.getFirstInspectorOptional() != null && persons.getFirstInspectors() != null) {
                        for (int i = 0; i < persons.getFirstInspectorOptional().size(); i++) {
                            for (int j = 0; j < persons.getFirstInspectors().size(); j++) {
                                if (persons.getFirstInspectorOptional().get(i).getId() - persons.getFirstInspectors().get(j).getId() == 0) {
                                    persons.getFirstInspectorOptional().get(i).setChecked(true);
                                }
                            }
                        }
                    }
                    // Same matching for the patrol group.
                    if (persons.getPatrolInspectorOptional() != null && persons.getPatrolInspectors() != null) {
                        for (int i = 0; i < persons.getPatrolInspectorOptional().size(); i++) {
                            for (int j = 0; j < persons.getPatrolInspectors().size(); j++) {
                                if (persons.getPatrolInspectorOptional().get(i).getId() - persons.getPatrolInspectors().get(j).getId() == 0) {
                                    persons.getPatrolInspectorOptional().get(i).setChecked(true);
                                }
                            }
                        }
                    }
                    // Same matching for the last group.
                    if (persons.getLastInspectorOptional() != null && persons.getLastInspectors() != null) {
                        for (int i = 0; i < persons.getLastInspectorOptional().size(); i++) {
                            for (int j = 0; j < persons.getLastInspectors().size(); j++) {
                                if (persons.getLastInspectorOptional().get(i).getId() - persons.getLastInspectors().get(j).getId() == 0) {
                                    persons.getLastInspectorOptional().get(i).setChecked(true);
                                }
                            }
                        }
                    }
                }
                return mdlBaseHttpResp;
            }
        }, new Observer<MdlBaseHttpResp>() {
            // Nothing is done on completion, because the result is delivered per item in onNext.
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering the subscription here ties it to this holder, as every method in
                // this class does.
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures carry the same requestCode as success, so the callback can tell which
                // call failed.
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    /**
     * Removes the "allPerson" entry from the caller's map before the request, so that entry is not
     * sent and the caller's map is changed. On success the entry is reattached as otherData. If
     * the key is absent, remove returns null and null is attached.
     */
    public void loadQualityInfo(int requestCode, Map params, ResultCallback callback) {
        List<MdlPerson> allPersons = (List<MdlPerson>) params.remove("allPerson");
        ApiClient.getInstance().updateAccountingSignature(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                mdlBaseHttpResp.setOtherData(allPersons);
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    /**
     * Forwards params to listMachineMaInfo and reports the response unchanged.
     */
    public void saveInspectors(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().listMachineMaInfo(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    /**
     * Forwards params to listMachineMaInfoByDay and reports the response unchanged.
     */
    public void submitReport(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().listMachineMaInfoByDay(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    /**
     * Forwards params to startMachineMaPoint and reports the response unchanged.
     */
    public void updateQualityMode(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().startMachineMaPoint(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    /**
     * Calls listMachineMaPoint and builds a text table from the response. The table is built only
     * when the code is 1000, data is a MdlQualityModeDetail and its item list is not null. The
     * table is stored as otherData, and data itself is left as it was.
     */
    public void loadModeDetail(final int requestCode, Map params, final ResultCallback callback) {
        ApiClient.getInstance().listMachineMaPoint(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp mdlBaseHttpResp) {
                if (mdlBaseHttpResp.getCode() == 1000 && mdlBaseHttpResp.data instanceof MdlQualityModeDetail) {
                    MdlQualityModeDetail modeDetail = (MdlQualityModeDetail) mdlBaseHttpResp.data;
                    if (modeDetail.getItemList() != null) {
                        // Row 0 is the header, row 1 is the note, and rows from 2 are one per
                        // item. Column 0 holds labels and columns from 1 are one per report.
                        // Example: 3 items and 2 reports give 5 rows of 3 cells. A null report
                        // list gives a single label column, and any cell never written stays null.
                        String[][] list = new String[modeDetail.getItemList().size() + 2][(modeDetail.getReportList() == null ? 0 : modeDetail.getReportList().size()) + 1];
                        list[0][0] = "";
                        // Row 1 holds each report's getNote text, so its label cell gets this
                        // caption.
                        list[1][0] = "备注";
                        for (int i = 0; i < modeDetail.getItemList().size(); i++) {
                            MdlQualityModeItem item = modeDetail.getItemList().get(i);
                            // The label depends on the item type. Type 1 adds the standard value
                            // and tolerance through CommonUtils.formatTwoDigits, type 2 adds the
                            // true and false texts, and type 3 is the content alone. Any other
                            // type leaves the label null.
                            if (item.getItemType() == 1) {
                                // 数值项
                                list[i + 2][0] = item.getContent() + "\n标准值:" + CommonUtils.formatTwoDigits(item.getStandardValue()) + "\n" + "公差:+-" + CommonUtils.formatTwoDigits(item.getTolerance());
                            } else if (item.getItemType() == 2) {
                                // 选择项
                                list[i + 2][0] = item.getContent() + "\n" + item.getTrueContent() + "\n" + item.getFalseContent();
                            } else if (item.getItemType() == 3) {
                                list[i + 2][0] = item.getContent();
                            }
                        }
                        if (modeDetail.getReportList() != null) {
                            for (int r = 0; r < modeDetail.getReportList().size(); r++) {
                                // A report with a null item list is skipped whole, so its column
                                // stays null, header and note included.
                                if (modeDetail.getReportList().get(r).getReportItemList() != null) {
                                    MdlQualityModeReport reportItem = modeDetail.getReportList().get(r);
                                    // The header cell stacks the creation time, the user name and
                                    // a pass or fail word taken from getQualified.
                                    list[0][r + 1] = reportItem.getGmtCreate() + "\n" + reportItem.getUserName() + "\n" + (reportItem.getQualified() ? "合格" : "不合格");
                                    // Concatenation with an empty string turns a null note into
                                    // the text "null".
                                    list[1][r + 1] = reportItem.getNote() + "";
                                    // Values are placed by position: the report's i-th value goes
                                    // to row i + 2, the row of the i-th item. The type used below
                                    // comes from the value, not from the item.
                                    for (int i = 0; i < reportItem.getReportItemList().size(); i++) {
                                        MdlQualityModeReportValue value = reportItem.getReportItemList().get(i);
                                        // An empty or null value gives a blank cell whatever its
                                        // type, so the type checks below see only non-empty text.
                                        if (TextUtils.isEmpty(value.getValue())) {
                                            list[i + 2][r + 1] = "";
                                            continue;
                                        }
                                        if (value.getItemType() == 1) {
                                            // 数值项
                                            list[i + 2][r + 1] = value.getValue();
                                        } else if (value.getItemType() == 2) {
                                            // 选择项
                                            if (modeDetail.getItemList().size() > i) {
                                                // For a choice value, "1" shows the item's true text
                                                // and "0" its false text, and any other text gives a
                                                // blank. When there is no item at that position, the
                                                // size check above leaves the cell null.
                                                if ("1".equals(value.getValue())) {
                                                    list[i + 2][r + 1] = modeDetail.getItemList().get(i).getTrueContent();
                                                } else if ("0".equals(value.getValue())) {
                                                    list[i + 2][r + 1] = modeDetail.getItemList().get(i).getFalseContent();
                                                } else {
                                                    list[i + 2][r + 1] = "";
                                                }
                                            }
                                        } else if (value.getItemType() == 3) {
                                            list[i + 2][r + 1] = value.getValue();
                                        }
                                    }
                                }
                            }
                        }
                        // Set only when the item list exists, so otherwise otherData is not
                        // touched here.
                        mdlBaseHttpResp.setOtherData(list);
                    }

                }
                return mdlBaseHttpResp;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    public void deleteQualityMode(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().completeMachineMaPoint(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    public void loadReportDetail(int requestCode, Map params, ResultCallback callback) {
        // Reads id before the call; the entry stays in the map and is sent. It is attached as
        // otherData so it travels with the response. A value that is not an Integer fails the cast
        // before any request is made.
        Integer id = (Integer) params.get("id");
        ApiClient.getInstance().transferStopToHistory(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                mdlBaseHttpResp.setOtherData(id);
                callback.onSuccessWithFlag(true, requestCode, mdlBaseHttpResp);
            }
        });
    }

    /**
     * Calls the statistic endpoint and prepends a newly constructed object at index 0 of every
     * list in the workshop tree. That covers the workshops, each workshop's production lines and
     * class list, each line's groups and machine tools, and each group's users. Example: 1
     * workshop with 2 lines, each holding 1 group of 3 users, becomes 2 workshops; the real one
     * has 3 lines, and each real line has 2 groups whose real group has 4 users.
     */
    public void loadScreenWorkShops(int requestCode, Map params, ResultCallback callback) {
        StatisticApi.getInstance().fetchStatisticWithMap(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp mdlBaseHttpResp) {
                if (mdlBaseHttpResp.data != null) {
                    // data is cast to a list of StatisticScreenWorkShap and modified in place, and
                    // the same list is assigned back below.
                    List<StatisticScreenWorkShap> screenWorkShaps = (List<StatisticScreenWorkShap>) mdlBaseHttpResp.data;
                    for (StatisticScreenWorkShap workShap : screenWorkShaps) {
                        for (StatisticScreenProduction production : workShap.getProductionLines()) {
                            for (StatisticScreenGroup group : production.getClazz()) {
                                // Users are prepended inside the existing groups before the new
                                // group is added. As a result the new empty group gets no user,
                                // and no list is changed while it is being iterated.
                                group.getUsers().add(0, new StatisticScreenUser());
                            }
                            production.getClazz().add(0, new StatisticScreenGroup());
                            production.getMachineTools().add(0, new StatisticScreenMachine());
                        }
                        // These prepends come after the loop over the lines, for the same reason.
                        workShap.getProductionLines().add(0, new StatisticScreenProduction());
                        workShap.getClazzList().add(0, new StatisticScreenClazz());
                    }
                    // The new workshop is added last, so it has no nested entries of its own.
                    screenWorkShaps.add(0, new StatisticScreenWorkShap());
                    mdlBaseHttpResp.data = screenWorkShaps;
                }

                return mdlBaseHttpResp;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleResult(mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            public void handleResult(MdlBaseHttpResp mdlBaseHttpResp) {
                // This call passes false as the flag, while every other method in this class
                // passes true.
                callback.onSuccessWithFlag(false, requestCode, mdlBaseHttpResp);
            }
        });
    }
}
