/*
 * Fetches machine board data, turns each raw machine record into a display item with progress
 * numbers, status text, background colors and blink flags, and reports to a ResultCallback under
 * the caller's tagId. The two board loads keep the last parsed list in parsedItems and stay silent
 * when a new response parses to the same items at every index. Per-machine alarm thresholds come
 * from a blocking call in buildAlarmInfoMap and are cached in alarmInfoMap; the cache is rebuilt
 * when it is null or when the static forceReload flag is set. Every subscription is handed to
 * addDisposable, and the remaining methods either color OEE machines in place, forward responses
 * unchanged, or insert empty leading entries into a statistic tree.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board.machine;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineBoardItem;
import com.jalrofen.onnled.jcmes.entity.MdlMachineBoardItemParsed;
import com.jalrofen.onnled.jcmes.entity.board.MdlOeeMachineItem;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineAllAlarmInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineBoardPresenter extends DisposableHolder {

    // 设备状态看板部分
    public static boolean forceReload = false;

    /**
     * Map<String,MdlMachineAllAlarmInfo>由id找实体类
     */
    Map<String, MdlMachineAllAlarmInfo> alarmInfoMap;

    /**
     * The last parsed list that was delivered, compared index by index with each new board load.
     * Any failed or empty response from the three mapped loads replaces it with an empty list, so
     * the next successful board load is always delivered.
     */
    List<MdlMachineBoardItemParsed> parsedItems;

    /**
     * Loads the machine board and delivers parsed items, suppressing delivery when nothing changed
     * since the last load. Shares parsedItems with refreshBoardItems, so a result from either is compared with
     * whatever the other stored last.
     */
    public void loadBoardItems(int tagId, Map paramMap, final ResultCallback callback) {
        // The Function runs on the raw response before the Observer sees it, so parsing, caching
        // and the change check all happen inside apply and onNext only decides whether to call
        // back.
        ApiClient.getInstance().listMaintenanceMachine(paramMap, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // The copy carries code, success, message and totalItems; its data is set only on
                // the delivery path, so the callback gets parsed items and never the raw list.
                MdlBaseHttpResp resp2 = new MdlBaseHttpResp(resp.getCode(), resp.success, resp.message, resp.totalItems);
                // Only code 1000 with non-null data is parsed; any other code, or a null list,
                // falls through to the reset at the bottom and is still passed on to the callback.
                if (resp.getCode() == 1000 && resp.data != null) {
                    if (parsedItems == null) {
                        parsedItems = new ArrayList<>();
                    }
                    // Thresholds are needed by toParsedItem, so they are loaded before any item is
                    // parsed; a previous failed fetch left the map null, which makes this retry.
                    if (alarmInfoMap == null || forceReload) {
                        alarmInfoMap = buildAlarmInfoMap();
                    }
                    List<MdlMachineBoardItem> newItems = (List<MdlMachineBoardItem>) resp.data;
                    List<MdlMachineBoardItemParsed> newParsedItems = new ArrayList<>();
                    // A size change or an empty cache skips the comparison: with 3 cached items
                    // and 4 new ones, all 4 are parsed and delivered. An empty cache also means an
                    // empty new list is delivered rather than suppressed.
                    if (parsedItems.size() == 0 || parsedItems.size() != newItems.size()) {
                        for (int i = 0; i < newItems.size(); i++) {
                            // Status is rewritten in the response item itself before parsing, so
                            // the status text and progress branch in toParsedItem see 8 for any
                            // item with orderBy 3.
                            if (newItems.get(i).getOrderBy() == 3) {
                                newItems.get(i).setStatus(8);
                            }
                            newParsedItems.add(toParsedItem(newItems.get(i)));
                        }
                    } else {
                        // Once one index differs, same stays false but the loop still parses every
                        // remaining item, because the whole new list replaces the cache. Example:
                        // 3 cached, 3 new, index 1 differs, so all 3 are parsed and delivered.
                        boolean same = true;
                        for (int i = 0; i < newItems.size(); i++) {
                            MdlMachineBoardItem item = newItems.get(i);
                            if (item.getOrderBy() == 3) {
                                item.setStatus(8);
                            }
                            MdlMachineBoardItemParsed parsed = toParsedItem(item);
                            newParsedItems.add(parsed);
                            if (same) {
                                // Equality here depends on MdlMachineBoardItemParsed.equals, and
                                // order matters: the same items in a different order count as a
                                // change.
                                same = parsed.equals(parsedItems.get(i));
                            }
                        }
                        // Every item matched the cached one at the same index, so the cache is
                        // kept and code 2222 tells onNext below to skip the callback.
                        if (same) {
                            // 数据未变化，2222 表示不通知界面
                            resp2.setCode(2222);
                            return resp2;
                        }
                    }
                    // The cache is replaced only when the result is delivered, so the next load is
                    // compared with what the UI last received.
                    parsedItems = newParsedItems;
                    resp2.data = newParsedItems;
                    return resp2;
                }
                // Emptying the cache on failure forces the next successful load through the first
                // branch, so the board is redrawn even if the data did not change.
                parsedItems = new ArrayList<>();
                return resp2;
            }
        }, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription with addDisposable, inherited from
                // DisposableHolder, lets the holder dispose of it later.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                // Responses marked 2222 in apply end here without any callback; every other code,
                // including failures, reaches onSuccessWithFlag.
                if (resp.getCode() != 2222) callback.onSuccessWithFlag(false,tagId,resp);
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the request or thrown inside apply arrive here with the same tagId
                // as a success would.
                callback.onFailure(tagId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Same as loadBoardItems but against listMachineBoard, with the same cache and the same 2222
     * suppression.
     */
    public void refreshBoardItems(int tagId, Map paramMap, final ResultCallback callback) {
        // Uses listMachineBoard instead of listMaintenanceMachine but writes to the same
        // parsedItems, so calling both alternately compares each result with the other's last list
        // and makes the unchanged check fail when their sizes or items differ.
        ApiClient.getInstance().listMachineBoard(paramMap, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp resp2 = new MdlBaseHttpResp(resp.getCode(), resp.success, resp.message, resp.totalItems);
                if (resp.getCode() == 1000 && resp.data != null) {
                    if (parsedItems == null) {
                        parsedItems = new ArrayList<>();
                    }
                    if (alarmInfoMap == null || forceReload) {
                        alarmInfoMap = buildAlarmInfoMap();
                    }
                    List<MdlMachineBoardItem> newItems = (List<MdlMachineBoardItem>) resp.data;
                    List<MdlMachineBoardItemParsed> newParsedItems = new ArrayList<>();
                    // Same rule as in loadBoardItems: no comparison when the cache is empty or its
                    // size differs.
                    if (parsedItems.size() == 0 || parsedItems.size() != newItems.size()) {
                        for (int i = 0; i < newItems.size(); i++) {
                            if (newItems.get(i).getOrderBy() == 3) {
                                newItems.get(i).setStatus(8);
                            }
                            newParsedItems.add(toParsedItem(newItems.get(i)));
                        }
                    } else {
                        boolean same = true;
                        for (int i = 0; i < newItems.size(); i++) {
                            MdlMachineBoardItem item = newItems.get(i);
                            if (item.getOrderBy() == 3) {
                                item.setStatus(8);
                            }
                            MdlMachineBoardItemParsed parsed = toParsedItem(item);
                            newParsedItems.add(parsed);
                            if (same) {
                                same = parsed.equals(parsedItems.get(i));
                            }
                        }
                        if (same) {
                            // 数据未变化，2222 表示不通知界面
                            resp2.setCode(2222);
                            return resp2;
                        }
                    }
                    parsedItems = newParsedItems;
                    resp2.data = newParsedItems;
                    return resp2;
                }
                // As in loadBoardItems, any response without code 1000 and data clears the shared
                // cache and is passed on as the copy without data.
                parsedItems = new ArrayList<>();
                return resp2;
            }
        }, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                if (resp.getCode() != 2222) callback.onSuccessWithFlag(false,tagId,resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(tagId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads OEE machines and sets each one's backgrounds and alarm flag from its color code and
     * the alarm thresholds. Unlike the two board loads, it always delivers and never compares with the cache.
     */
    public void applyAlarmColors(int tagId, Map paramMap, final ResultCallback callback) {
        // Unlike the board loads, the mapped value is the original response with its machine
        // objects changed in place, and parsedItems is neither read nor compared.
        ApiClient.getInstance().listOEEMachineBoard(paramMap, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // The whole coloring pass sits in a try block, so machines processed before an
                // exception keep their colors and the response is still returned.
                if (resp.getCode() == 1000 && resp.data != null) {
                    try {
                        if (alarmInfoMap == null || forceReload) {
                            alarmInfoMap = buildAlarmInfoMap();
                        }
                        List<MdlOeeMachineItem> machines = (List<MdlOeeMachineItem>) resp.data;
                        for (int i = 0; i < machines.size(); i++) {
                            long alarmTime = 0;
                            MdlMachineAllAlarmInfo alramInfo = null;
                            // Thresholds are looked up by the machine id as a string, while
                            // toParsedItem looks them up by mtid and only when sim is non-empty.
                            if (alarmInfoMap != null && alarmInfoMap.containsKey(String.valueOf(machines.get(i).getId()))) {
                                alramInfo = alarmInfoMap.get(String.valueOf(machines.get(i).getId()));
                            }
                            // The color code picks both the resources and which threshold applies;
                            // a threshold counts only when above zero and is converted from
                            // minutes to milliseconds, so a green time of 5 gives 300000.
                            if ("001".equals(machines.get(i).getColor())) {
                                if (alramInfo != null && alramInfo.getGreenTime() > 0) {
                                    alarmTime = alramInfo.getGreenTime() * 60000;
                                }
                                machines.get(i).setBg1(R.drawable.dr_bg_schedule_item_green);
                                machines.get(i).setBg2(R.color.schedule_green);
                                machines.get(i).setBgTwinkle1(R.drawable.dr_bg_schedule_item_green2);
                                machines.get(i).setBgTwinkle2(R.color.schedule_green2);
                            } else if ("010".equals(machines.get(i).getColor())) {
                                if (alramInfo != null && alramInfo.getYellowTime() > 0) {
                                    alarmTime = alramInfo.getYellowTime() * 60000;
                                }
                                machines.get(i).setBg1(R.drawable.dr_bg_schedule_item_yellow2);
                                machines.get(i).setBg2(R.color.schedule_yellow);
                                machines.get(i).setBgTwinkle1(R.drawable.dr_bg_schedule_item_yellow);
                                machines.get(i).setBgTwinkle2(R.color.schedule_yellow2);
                            } else if ("100".equals(machines.get(i).getColor())) {
                                if (alramInfo != null && alramInfo.getRedTime() > 0) {
                                    alarmTime = alramInfo.getRedTime() * 60000;
                                }
                                machines.get(i).setBg1(R.drawable.dr_bg_schedule_item_red2);
                                machines.get(i).setBg2(R.color.schedule_red);
                                machines.get(i).setBgTwinkle1(R.drawable.dr_bg_schedule_item_red);
                                machines.get(i).setBgTwinkle2(R.color.schedule_red2);
                            } else {
                                // This branch covers every color other than the three codes,
                                // including a null color, and uses the close-time threshold.
                                if (alramInfo != null && alramInfo.getCloseTime() > 0) {
                                    alarmTime = alramInfo.getCloseTime() * 60000;
                                }
                                machines.get(i).setBg1(R.drawable.dr_bg_schedule_item_gray);
                                machines.get(i).setBg2(R.color.schedule_gray);
                                machines.get(i).setBgTwinkle1(R.drawable.dr_bg_schedule_item_gray2);
                                machines.get(i).setBgTwinkle2(R.color.schedule_gray2);
                            }
                            // Example: a red machine whose color started 10 minutes ago with a red
                            // time of 5 has a span of 600000 above 300000, so alarm is true; with
                            // no usable threshold alarmTime stays 0 and alarm is false.
                            if (machines.get(i).getCurrentColorStartTime() != null && machines.get(i).getCurrentColorStartTime() != 0) {
                                long timespan = System.currentTimeMillis() - machines.get(i).getCurrentColorStartTime();
                                machines.get(i).setAlarm(alarmTime > 0 && timespan > alarmTime);
                                // After this call the field holds the elapsed span rather than the
                                // start time, so the caller must not read it as a timestamp; a
                                // null or 0 start is left as it was.
                                machines.get(i).setCurrentColorStartTime(timespan);
                            } else {
                                machines.get(i).setAlarm(false);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // The same response object is returned, its data now carrying the background
                    // and alarm fields set above.
                    return resp;
                }
                // Clears the board cache shared with the two board loads, so their next successful load is
                // always delivered.
                parsedItems = new ArrayList<>();
                return resp;
            }
        }, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                // No 2222 check here, so every OEE response, changed or not, reaches the callback.
                callback.onSuccessWithFlag(false,tagId,resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(tagId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * These loads hand the response to the callback as received; errors go to onFailure with the
     * same tagId.
     */
    public void loadBoardDetail(int tagId, Map paramMap, final ResultCallback callback) {
        ApiClient.getInstance().reloadOEEMachineTool(paramMap, new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                callback.onSuccessWithFlag(false,tagId,resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(tagId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Sends paramMap through updateOEEMachineConfig and hands the response to the callback
     * unchanged; no cache or threshold state is touched.
     */
    public void loadBoardStatus(int tagId, Map paramMap, final ResultCallback callback) {
        ApiClient.getInstance().updateOEEMachineConfig(paramMap, new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                callback.onSuccessWithFlag(false,tagId,resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(tagId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 设备状态看板部分
     */
    private MdlMachineBoardItemParsed toParsedItem(MdlMachineBoardItem dataItem) {
        // Builds a fresh display item on each call, so the cached list never shares objects with a
        // new parse and equals compares real values.
        MdlMachineBoardItemParsed item = new MdlMachineBoardItemParsed();
        item.setMachineToolName(dataItem.getMachineToolName());
        item.setMtid(dataItem.getMtid());
        item.setMtcoding(dataItem.getMtcoding());
        item.setMname(dataItem.getMname());
        item.setMpid(dataItem.getMpid());
        item.setShowLightWait(dataItem.getShowLightWait());

        // White is the default wait-label color; only yellow and red light states override it
        // below, and only when showLightWait is set.
        item.setShowLightWaitColor(Color.WHITE);

        item.setStatus(dataItem.getStatus());
        item.setLightStatus(dataItem.getLightStatus());

        item.setAndonRecordVO(dataItem.getAndonRecordVO());

        boolean big = dataItem.isBig();

        // Defaults give an empty bar of 0 out of 100 for any status that is not 6, 4 or 7.
        int amount = 100;
        int finishedamount = 0;

        Spannable spannableString;
        String info = ProductionTexts.getMachineStatus(dataItem.getStatus());
        info += "\n";
        // Status 6 example: amount 50, light type not 3, percentageRemaining 0.4 gives quantity
        // 20, amount 5000, finishedamount 2000 and 40%. With light type 3 the finished amount is
        // used, and a quantity of 60 is capped at 50, which gives 100%.
        if (dataItem.getStatus() == 6) {
            double quantity = dataItem.getLightType() == 3 ? dataItem.getFinishedamount() : dataItem.getPercentageRemaining() * dataItem.getAmount();
            amount = (int) (dataItem.getAmount() * 100);
            finishedamount = (int) ((quantity > dataItem.getAmount() ? dataItem.getAmount() : quantity) * 100);
            // Since finishedamount is already scaled by 100, dividing by the unscaled amount
            // yields the percentage directly: 2000 / 50 = 40.
            double d = finishedamount / dataItem.getAmount();
            info += String.format("%.0f", d) + "%\n";
            info += CommonUtils.formatNumber(big, quantity) + "/" + CommonUtils.formatTwoDigits(dataItem.getAmount()) + "\n";

            // The time deviation is formatted and colored: green above zero, white at zero, and
            // below zero golden when the light status is "100", otherwise red.
            spannableString = CommonUtils.createColoredSizedSpannable(info, CommonUtils.formatNumber(big, dataItem.getTimeDeviation()), R.dimen.font_8, R.dimen.font_8, R.color.white, dataItem.getTimeDeviation() > 0 ? R.color.green : dataItem.getTimeDeviation() == 0 ? R.color.white : "100".equals(dataItem.getLightStatus()) ? R.color.golden : R.color.red);
        } else if (dataItem.getStatus() == 4) {
            // The start-to-now difference is divided by 60000 and compared with
            // getChangeModelTime; a zero start time gives 0. Example: 30 of 60 gives 50%, amount
            // 6000 and finishedamount 3000; the percentage is capped at 100 but finishedamount is
            // not.
            double miliseconds = dataItem.getChangeModelStartTime() != 0 ? (dataItem.getNowDate() - dataItem.getChangeModelStartTime()) / (1000 * 60) : 0;
            double s = dataItem.getChangeModelTime() == 0 ? 0 : miliseconds * 100 / dataItem.getChangeModelTime();
            amount = (int) (dataItem.getChangeModelTime() * 100);
            finishedamount = (int) (miliseconds * 100);
            s = s >= 100 ? 100 : s;
            info += String.format("%.0f", s) + "%\n";
            info += CommonUtils.formatTwoDigits(miliseconds) + "/" + dataItem.getChangeModelTime() + "(分)\n";
            info += "0";
            spannableString = new SpannableString(info);
        } else if (dataItem.getStatus() == 7) {
            // Status 7 example: good amount 45 of 50 gives 90%, amount 5000 and finishedamount
            // 4500; a zero amount gives 0% instead of dividing by zero.
            double p = dataItem.getAmount() == 0 ? 0 : 100 * dataItem.getGoodAmount() / dataItem.getAmount();
            amount = (int) (dataItem.getAmount() * 100);
            finishedamount = (int) (dataItem.getGoodAmount() * 100);
            p = p > 100 ? 100 : p;
            info += String.format("%.0f", p) + "%\n";
            info += CommonUtils.formatTwoDigits(dataItem.getGoodAmount()) + "/" + CommonUtils.formatTwoDigits(dataItem.getAmount()) + "\n";
            info += "0";
            spannableString = new SpannableString(info);
        } else {
            // Any other status shows zero progress but still prints the target amount.
            info += "0%\n";
            info += "0/" + CommonUtils.formatTwoDigits(dataItem.getAmount()) + "\n";
            info += "0";
            spannableString = new SpannableString(info);
            finishedamount = 0;
        }

        item.setAmount(amount);
        item.setFinishedamount(finishedamount);
        item.setInfo(spannableString);

        // The elapsed time is shown in whole minutes: a color that started 125000 ms ago gives
        // "2m". The same value drives the blink checks below.
        long elapsedTime = System.currentTimeMillis() - dataItem.getCurrentColorStartTime();
        item.setTime((elapsedTime / (60 * 1000)) + "m");
        MdlMachineAllAlarmInfo alarmInfo = null;
        // A machine gets thresholds only if its sim is non-empty and its mtid is a key of the map;
        // otherwise alarmInfo stays null and it never blinks.
        if (alarmInfoMap != null && !TextUtils.isEmpty(dataItem.getSim()) && alarmInfoMap.containsKey(dataItem.getMtid())) {
            alarmInfo = alarmInfoMap.get(dataItem.getMtid());
        }
        // Blinking needs a non-zero threshold and an elapsed time strictly above it: a green time
        // of 5 blinks after more than 300000 ms. Only then are the blink backgrounds set.
        if ("001".equals(dataItem.getLightStatus())) {
            item.setBg1(R.drawable.dr_bg_schedule_item_green);
            item.setBg2(R.color.schedule_green);
            if (alarmInfo != null && alarmInfo.getGreenTime() != 0) {
                if (elapsedTime > alarmInfo.getGreenTime() * 60000) {
                    item.setNeedTwinkle(true);
                    item.setBgTwinkle1(R.drawable.dr_bg_schedule_item_green2);
                    item.setBgTwinkle2(R.color.schedule_green2);
                }
            }
        } else if ("010".equals(dataItem.getLightStatus())) {
            item.setStartTime(dataItem.getStartYTime());
            item.setBg1(R.drawable.dr_bg_schedule_item_yellow2);
            item.setBg2(R.color.schedule_yellow);
            if (alarmInfo != null && alarmInfo.getYellowTime() != 0) {
                if (elapsedTime > alarmInfo.getYellowTime() * 60000) {
                    item.setNeedTwinkle(true);
                    item.setBgTwinkle1(R.drawable.dr_bg_schedule_item_yellow);
                    item.setBgTwinkle2(R.color.schedule_yellow2);
                }
            }
            // A yellow light shows the wait label in opaque red, and a red light shows it in
            // opaque yellow below; the other states keep white.
            if (item.getShowLightWait() != null) {
                item.setShowLightWaitColor(0xFFFF0000);
            }
        } else if ("100".equals(dataItem.getLightStatus())) {
            item.setStartTime(dataItem.getStartRTime());
            item.setBg1(R.drawable.dr_bg_schedule_item_red2);
            item.setBg2(R.color.schedule_red);
            if (alarmInfo != null && alarmInfo.getRedTime() != 0) {
                if (elapsedTime > alarmInfo.getRedTime() * 60000) {
                    item.setNeedTwinkle(true);
                    item.setBgTwinkle1(R.drawable.dr_bg_schedule_item_red);
                    item.setBgTwinkle2(R.color.schedule_red2);
                }
            }
            if (item.getShowLightWait() != null) {
                item.setShowLightWaitColor(0xFFFFFF00);
            }
        } else {
            // Any light status other than the three codes, including null, is drawn gray and
            // checked against the close-time threshold.
            item.setBg1(R.drawable.dr_bg_schedule_item_gray);
            item.setBg2(R.color.schedule_gray);
            if (alarmInfo != null && alarmInfo.getCloseTime() != 0) {
                if (elapsedTime > alarmInfo.getCloseTime() * 60000) {
                    item.setNeedTwinkle(true);
                    item.setBgTwinkle1(R.drawable.dr_bg_schedule_item_gray2);
                    item.setBgTwinkle2(R.color.schedule_gray2);
                }
            }
        }
        return item;
    }

    private Map<String, MdlMachineAllAlarmInfo> buildAlarmInfoMap() {
        // The flag is cleared before the fetch, so a failed fetch does not force a second rebuild,
        // but the null result it returns still triggers a retry on the next load.
        forceReload = false;
        try {
            Map paramMap = new HashMap<>();
            paramMap.put("tid", MyApp.getInstance().getTeamConfig().getTid());
            paramMap.put("userId", MyApp.getInstance().getLoginUser().getId());
            // This is a blocking call made from inside the callers' map functions, so those
            // functions wait until the threshold list returns.
            MdlBaseHttpResp<List<MdlMachineAllAlarmInfo>> resp = ApiClient.getInstance().executeSync(paramMap);
            if (resp.getCode() == 1000) {
                Map<String, MdlMachineAllAlarmInfo> alarmInfoMap = new HashMap<>();
                if (resp.data != null) {
                    for (int j = 0; j < resp.data.size(); j++) {
                        MdlMachineAllAlarmInfo alramInfo = resp.data.get(j);
                        if (alramInfo != null) {
                            // Keys are the mtId as a string; a later entry with the same mtId
                            // replaces an earlier one, and null entries are skipped.
                            alarmInfoMap.put("" + alramInfo.getMtId(), alramInfo);
                        }
                    }
                }
                return alarmInfoMap;
            }
            // Returning null on a non-1000 code or an IOException leaves callers without
            // thresholds, so no machine blinks or alarms until a later rebuild succeeds.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadStatisticData(int tagId, Map paramMap, final ResultCallback callback) {
        // Passes the fetchStatistic response straight to the callback, with no mapping and no
        // cache.
        StatisticApi.getInstance().fetchStatistic(paramMap, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                callback.onSuccessWithFlag(false,tagId,(MdlBaseHttpResp)o);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(tagId,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void loadStatisticWithPlaceholders(int tagId, Map paramMap, final ResultCallback callback) {
        StatisticApi.getInstance().fetchStatisticWithMap(paramMap, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // With null data the response passes through unchanged; otherwise each nested list
                // gains an empty first entry, and every list it walks must be non-null and
                // modifiable.
                if (resp.data != null) {
                    //每一级列表首位插入一个空项
                    List<StatisticScreenWorkShap> shapList = (List<StatisticScreenWorkShap>) resp.data;
                    for (StatisticScreenWorkShap shap : shapList) {
                        List<StatisticScreenProduction> productions = shap.getProductionLines();
                        for (StatisticScreenProduction p : productions) {
                            List<StatisticScreenGroup> clazz = p.getClazz();
                            for (StatisticScreenGroup c : clazz) {
                                // Each group's users list gets its empty entry first, and groups
                                // are walked before their own list is changed, so the new empty
                                // group is never iterated.
                                c.getUsers().add(0, new StatisticScreenUser());
                            }
                            clazz.add(0, new StatisticScreenGroup());
                            p.getMachineTools().add(0, new StatisticScreenMachine());
                        }
                        // Inserting each level's placeholder after its loop keeps the loops from
                        // reading lists out of the new empty objects.
                        productions.add(0, new StatisticScreenProduction());
                        shap.getClazzList().add(0, new StatisticScreenClazz());
                    }
                    // The top level also gets an empty first workshop, so every list in the
                    // returned tree starts with a placeholder.
                    shapList.add(0, new StatisticScreenWorkShap());
                    resp.data = shapList;

                }
                return resp;
            }
        }, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                callback.onSuccessWithFlag(false,tagId,(MdlBaseHttpResp)o);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(tagId,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
