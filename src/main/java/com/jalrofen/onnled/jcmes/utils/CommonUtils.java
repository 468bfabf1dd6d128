/*
 * Static helpers for an Android app: screen and unit queries, version comparison, colored and
 * sized text spans, date and duration formatting, logout, WeChat sharing, number formatting and a
 * QR-code JSON payload. Many helpers reach app-wide state through MyApp.getInstance(): the
 * application context, the team config that caches DisplayMetrics, the login user and the WeChat
 * API object. The logout path clears the stored API token, opens the password login screen, then
 * unregisters push for the current user and posts an event-bus message. The three DecimalFormat
 * fields are created lazily on first use and then shared by every caller.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.push.PushManager;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;
import com.jalrofen.onnled.jcmes.ui.basis.LoginByPwdActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; all state lives in the static fields below or in the MyApp singleton.
 */
public class CommonUtils {

    /**
     * Six asterisks; public and not final, so any caller can reassign it for all users of the
     * class.
     */
    public static String maskText = "******";

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName(Context context) {
        // Starts as the empty string so a missing package yields "" rather than an exception; a
        // package whose versionName is unset still returns null.
        String versionName = "";
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isUpdateRequired(String onlineVersion, Long onlineBuildDate, Context context) {
        // Compares the server's version and build time against the installed versionName and a
        // fixed local build time.
        String versionName = getVersionName(context);
        String buildingDate = "2021-03-03 01:00";
        // parseDateMinutes returns 0 on a parse failure, so any positive online build time then
        // counts as newer when the version strings are equal.
        Long localBuildingDate = parseDateMinutes(buildingDate);
        if (isVersionOlder(onlineVersion, onlineBuildDate, versionName, localBuildingDate)) {
            return true;
        }
        return false;
    }

    /**
     * 比较版本号  版本号（原版本号的值小于现版本）
     *
     * @param appVersion1    版本号1
     * @param buildVersion1  更新时间1
     * @param appVersion2    版本号2
     * @param buildVersion2  更新时间2
     * @return 版本1较新时为true
     */
    public static boolean isVersionOlder(String appVersion1, Long buildVersion1, String appVersion2, Long buildVersion2) {
        // Returns true only when version 1 has a larger segment at the first differing position,
        // or when all segments match and buildVersion1 is later. Example: "1.10" against "1.9"
        // compares 1 = 1, then 10 > 9, so true. A non-numeric segment or a null build time throws
        // inside the try and ends in false.
        try {
            if (TextUtils.isEmpty(appVersion1) || TextUtils.isEmpty(appVersion2)) return false;
            String[] a1 = appVersion1.split("\\.");
            String[] a2 = appVersion2.split("\\.");
            // When the versions have a different number of segments, a missing segment counts
            // as 0: "1.3" against "1.3.0" compares as equal.
            for (int i = 0; i < Math.max(a1.length, a2.length); i++) {
                int t1 = i < a1.length ? Integer.parseInt(a1[i]) : 0;
                int t2 = i < a2.length ? Integer.parseInt(a2[i]) : 0;
                if (t2 > t1) {
                    return false;
                }
                if (t2 < t1) {
                    return true;
                }
            }
            // This check is reached only when every segment compared equal; a differing segment
            // has already returned.
            if (buildVersion1 > buildVersion2) {// 只对版本号相同的app进行更新时间版本选择
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isTablet(Context context) {
        // SCREENLAYOUT_SIZE_MASK isolates the size bits; values 3 and up are
        // SCREENLAYOUT_SIZE_LARGE and SCREENLAYOUT_SIZE_XLARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK ) >= 3;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void callPhone(Context context, String phone) {
        Intent it = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // intent has no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an Activity.
        it.setAction(Intent.ACTION_DIAL);
        it.setData(Uri.parse("tel:" + phone));
        context.startActivity(it);
    }

    public static void copyToClipboard(Context context, String s) {
        android.text.ClipboardManager sd = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard text; the toast then echoes the copied string back to the user.
        sd.setText(s);
        MessageUtils.showToast(context, "复制成功:" + s);
    }

    public static void goToHome(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is required when the starting context is not an Activity, which
        // always applies to the application-context fallback below.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context == null)
            context = MyApp.getInstance().getApplicationContext();
        context.startActivity(i);
    }


    /**
     * 获取进程名称
     */

    public static String getProcessName() {
        // Android 9+ names the process itself; a host that runs the app inside another process
        // (Robolectric) has no /proc entry of the app's own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }

        // Fallback for older releases: /proc/<pid>/cmdline holds the process name, padded with NUL
        // characters.
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // String.trim removes every character at or below U+0020, which includes the
                // trailing NUL padding.
                line = line.trim();
            }
            return line;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Reached only after an exception; callers must handle a null name.
        return null;
    }

    public static String getUserAgent() {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent exists from API 17. If it throws, the JVM property
        // http.agent is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(MyApp.getInstance());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static Spannable highlightSubstring(String content, String query) {
        // Spans are laid on the original-case text, but the match position is found in a
        // lowercased copy, so matching ignores case.
        Spannable text = new SpannableString(content);
        // An empty query or one containing a newline leaves the text uncolored.
        if (TextUtils.isEmpty(query) || query.contains("\n")) {
            return text;
        }

        String txt = content.toLowerCase();

        query = query.toLowerCase();
        if (txt.contains(query)) {
            // Only the first occurrence is highlighted. The text before it and after it is colored
            // gray, and the match itself gets the pressed color.
            int startPos = txt.indexOf(query);
            int endPos = startPos + query.length();

            text.setSpan(
                    new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)),
                    0, startPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            text.setSpan(
                    new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_pressed_color)),
                    startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            text.setSpan(
                    new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)),
                    endPos, txt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return text;
    }

    public static Spannable highlightMatches(String strorigin, String... mlist) {
        if (TextUtils.isEmpty(strorigin)) {
            // A null or empty source becomes "", so the method never fails on missing text and
            // returns an empty Spannable.
            strorigin = "";
        }
        Spannable text = new SpannableString(strorigin);
        if (mlist == null || mlist.length <= 0) {
            return text;
        }
        String content = strorigin.toLowerCase();
        for (int i = 0; i < mlist.length; i++) {
            String query = mlist[i];
            if (TextUtils.isEmpty(query) || query.contains("\n") ||
                    query.contains("*") || query.contains("^")) {
                continue;
            }

            // Each query is matched as literal text. Queries with '*' or '^' are skipped. Both
            // sides are lowercased, so matching ignores case. Every occurrence of every query is
            // colored.
            Pattern pattern = Pattern.compile(Pattern.quote(query.toLowerCase()));
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                int startPos = matcher.start();
                int endPos = matcher.end();

                // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to characters later inserted
                // at either edge of a match. Matches from later queries add further spans over
                // earlier ones.
                text.setSpan(
                        new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_pressed_color)),
                        startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static Spannable highlightRedMatches(String content, String... mlist) {
        // Unlike highlightMatches, this matching is case-sensitive and nothing is lowercased.
        Spannable text = new SpannableString(content);
        if (mlist == null || mlist.length <= 0) {
            return text;
        }

        for (int i = 0; i < mlist.length; i++) {
            String query = mlist[i];
            if (TextUtils.isEmpty(query) || query.contains("\n")) {
                continue;
            }
            // The contains() check skips compiling a pattern for queries that cannot match.
            if (content.contains(query)) {
                Pattern pattern = Pattern.compile(Pattern.quote(query));
                // The matcher runs directly over the Spannable, which is a CharSequence, so its
                // positions index the same text the spans are set on.
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    int startPos = matcher.start();
                    int endPos = matcher.end();

                    text.setSpan(
                            new ForegroundColorSpan(ResourceUtils.getColor(R.color.red)),
                            startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return text;
    }

    public static Spannable createSizedSpannable(String highString, String smallString,
                                                 int bigSizeId, int smallSizeId) {
        String hs = highString;
        String ss = smallString;
        // The large part covers [0, hs.length()) and the small part covers the rest. Example: "12"
        // + "件" puts the big size and white on [0,2), and the small size and gray on [2,3).
        int startPos1 = hs.length();
        int endPos1 = startPos1 + ss.length();
        // Neither argument is null-checked here; createColoredSizedSpannable is the variant that
        // treats a null small string as "".
        Spannable content = new SpannableString(hs + ss);

        content.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(bigSizeId)),
                0, startPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(smallSizeId)),
                startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.white)),
                0, startPos1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)),
                startPos1, endPos1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    public static Spannable createDefaultSizedSpannable(String highString, String smallString) {
        // Uses font_14 for the leading text and font_12 for the trailing text, with the white and
        // gray colors fixed in createSizedSpannable.
        return createSizedSpannable(highString, smallString, R.dimen.font_14, R.dimen.font_12);
    }

    public static Spannable createColoredSizedSpannable(String highString, String smallString,
                                                        int bigSizeId, int smallSizeId,
                                                        int bigColorId, int smallColorId) {
        String hs = highString;
        // A null trailing string becomes "", so the second pair of spans covers an empty range.
        String ss = smallString == null ? "" : smallString;
        int startPos1 = hs.length();
        int endPos1 = startPos1 + ss.length();
        Spannable content = new SpannableString(hs + ss);

        content.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(bigSizeId)),
                0, startPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(ResourceUtils.getDimensionPixelOffset2(smallSizeId)),
                startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(bigColorId)),
                0, startPos1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(smallColorId)),
                startPos1, endPos1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    public static Spanned underlineHtml(CharSequence content) {
        // The content is inserted into the markup without escaping, so any HTML in it is parsed
        // together with the <u> tag.
        return Html.fromHtml("<u>" + content + "</u>");
    }

    public static String getTrimmedText(TextView editText) {
        if (editText == null) {
            // Fails at once with a message rather than a bare NPE on getText(); any TextView
            // subclass is accepted.
            throw new NullPointerException("--骚年，先别忙获取内容，你的EditText为null--");
        }
        return editText.getText().toString().trim();
    }

    public static DisplayMetrics getDisplayMetrics2(Context activity) {
        // After one successful measurement the metrics are cached in the team config, and every
        // later call returns that cached object whatever context is passed.
        if (MyApp.getInstance().getTeamConfig().getDisplayMetrics() != null)
            return MyApp.getInstance().getTeamConfig().getDisplayMetrics();
        // Only an Activity can supply a WindowManager here; any other context, or null, returns
        // null while nothing is cached.
        if (activity != null && activity instanceof Activity) {
            try {
                Activity act = (Activity) activity;
                DisplayMetrics dm = new DisplayMetrics();
                act.getWindowManager().getDefaultDisplay().getMetrics(dm);
                MyApp.getInstance().getTeamConfig().setDisplayMetrics(dm);
                return dm;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public static String joinIds(Set<Long> eids) {
        // Null and empty sets both give "". A null element in the set throws on longValue().
        if (eids == null || eids.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Long v : eids) {
            sb.append(v.longValue());
            sb.append(",");
        }
        // Removes the trailing comma left by the loop, so {3, 7} yields "3,7" in the set's
        // iteration order.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static void logoutToLogin(Activity activity) {
        // The token is cleared before navigation, so the login screen never sees the old session.
        PreferenceStore.setApiToken("");
        Intent it;
        if (activity == null) {
            // Without an Activity the application context must start the login screen, and that
            // requires FLAG_ACTIVITY_NEW_TASK.
            it = new Intent(MyApp.getInstance().getApplicationContext(),
                    LoginByPwdActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            it = new Intent(activity, LoginByPwdActivity.class);
        }
        if (activity == null) {
            MyApp.getInstance().getApplicationContext().startActivity(it);
        } else {
            activity.startActivity(it);
            // Finishing the current Activity removes it from the back stack under the login
            // screen.
            activity.finish();
        }

        // Runs after navigation; push and event-bus failures are caught inside and cannot block
        // the logout.
        clearSessionAndNotify();
    }

    public static void logoutFromPage(MvpView mvpView) {
        // A detached Fragment returns a null activity, which sends logoutToLogin down its
        // application-context path. A view that is neither a Fragment nor an Activity is ignored.
        if (mvpView instanceof Fragment) {
            logoutToLogin(((Fragment)mvpView).getActivity());
        } else if (mvpView instanceof Activity) {
            logoutToLogin((Activity)mvpView);
        }
    }


    public static void clearSessionAndNotify() {
        try {
            // Reads the current login user's id. If there is no login user the exception is
            // caught, and the event below is then not posted.
            PushManager.getInstance().unregisterUser(MyApp.getInstance(), String.valueOf(MyApp.getInstance().getLoginUser().getId()));
            // The event code 2 is posted for any subscribers; its handling is outside this file.
            EventBusUtils.post(new MdlEventBus(2));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String formatString(String format, Object... arg) {
        // Uses the device's default locale, so digits and separators follow that locale.
        return String.format(Locale.getDefault(), format, arg);
    }

    public static String formatCalendarDate(Calendar c) {
        // Calendar.MONTH counts from 0, hence the + 1: a MONTH of 0 prints as "01".
        return formatString("%d-%02d-%02d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDate(long time) {
        // Each call builds a new SimpleDateFormat, so no formatter instance is shared between
        // threads. Times use the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String formatShortDate(long time) {
        return new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String formatMonth(long timestamp) {
        return new SimpleDateFormat("MM", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatWeekOfYear(long timestamp) {
        return new SimpleDateFormat("ww", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatDayOfMonth(long timestamp) {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(timestamp));
    }

    public static CharSequence buildDateTimeString(int year, int month, int day, int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        // Each field below 10 gets a leading zero. The month is printed as given, so callers pass
        // it 1-based. A StringBuilder is returned as the CharSequence.
        if (month < 10) sb.append("0");
        sb.append(month);
        sb.append("-");
        if (day < 10) sb.append("0");
        sb.append(day);
        sb.append(" ");
        if (hour < 10) sb.append("0");
        sb.append(hour);
        sb.append(":");
        if (minute < 10) sb.append("0");
        sb.append(minute);
        return sb;
    }

    public static String formatDateMinutes(Long time) {
        // Null, zero and negative times all give "" instead of a formatted epoch.
        if (time == null || time <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault()).format(new Date(time));
    }

    public static String formatDateSeconds(Long time) {
        if (time == null || time <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()).format(new Date(time));
    }

    public static CharSequence formatDateRange(Long start_, Long end_) {
        if (start_ == null || end_ == null) return "";
        if (start_ <= 0 || end_ <= 0) return "";
        Date start = new Date(start_);
        Date end = new Date(end_);
        // Day equality is checked in the default time zone. The same day prints as "MM-dd HH:mm -
        // HH:mm", and different days repeat the month and day on the end time.
        if (start.getYear() == end.getYear() && start.getMonth() == end.getMonth() &&
                start.getDate() == end.getDate())
            return new SimpleDateFormat("MM-dd HH:mm",
                    Locale.getDefault()).format(new Date(start_)) + " - " +
                    new SimpleDateFormat("HH:mm",
                            Locale.getDefault()).format(new Date(end_));
        else
            return new SimpleDateFormat("MM-dd HH:mm",
                    Locale.getDefault()).format(new Date(start_)) + " - " +
                    new SimpleDateFormat("MM-dd HH:mm",
                            Locale.getDefault()).format(new Date(end_));
    }

    public static String formatMonthDayTime(long time) {
        if (time <= 0) return "";
        return new SimpleDateFormat("MM-dd HH:mm",
                Locale.getDefault()).format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        if (time <= 0) return "";
        return new SimpleDateFormat("MM-dd",
                Locale.getDefault()).format(new Date(time));
    }

    public static String formatElapsedTime(long elapsedSeconds) {
        // Example: 3725 s gives 62 min and 1 h, so the result is "01:02:05".
        long totalMinutes = elapsedSeconds / 60;
        long totalHours = totalMinutes / 60;
        // Only the hour field is capped at 99; minutes and seconds still come from the raw value.
        // For example, 400000 s becomes "99:06:40".
        if (totalHours > 99) totalHours = 99;
        long totalSeconds = elapsedSeconds;
        long minutes = totalMinutes % 60L;
        long seconds = totalSeconds % 60L;
        return padTwoDigits(totalHours) + ":" + padTwoDigits(minutes) + ":" +
                padTwoDigits(seconds);
    }

    private static String padTwoDigits(long total) {
        // Negative values are not padded and print with their sign.
        if (total >= 0 && total < 10) {
            return "0" + total;
        }
        return "" + total;
    }

    public static long parseDate(String date) {
        // The pattern is built without a Locale, so it parses with the default locale. Failure
        // returns 0 instead of throwing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isSameDay(long d1, long d2) {
        // A non-positive timestamp on either side counts as the same day.
        if (d1 <= 0 || d2 <= 0) return true;
        String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(d1));
        String secondDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(d2));
        return firstDay.equals(secondDay);
    }

    public static String formatDurationDHM(long minutes) {
        String result = "";
        long totalMinutes = minutes;
        // Splits the minutes into days, hours and minutes and skips zero parts. Example: 1501 min
        // gives 1天1时1分. Zero or negative input gives "0".
        long remainMinutes = totalMinutes % 60;
        long totalHours = totalMinutes / 60;
        long remainHours = totalHours % 24;
        long totalDays = totalHours / 24;
        long remainDays = totalDays;
        if (remainDays > 0) {
            result += remainDays + "天";
        }
        if (remainHours > 0) {
            result += remainHours + "时";
        }
        if (remainMinutes > 0) {
            result += remainMinutes + "分";
        }
        return result.equals("") ? "0" : result;
    }

    public static String formatClockDuration(long durationMs) {
        long totalMilliseconds = durationMs;
        long remainMilliseconds = totalMilliseconds;
        // Milliseconds below one second are dropped. Hours are not wrapped at 24, so 100 h prints
        // as "100 : 00 : 00".
        long totalSeconds = remainMilliseconds / 1000;
        long remainSeconds = totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;
        long remainMinutes = totalMinutes % 60;
        long totalHours = totalMinutes / 60;

        StringBuilder sb = new StringBuilder();
        if (totalHours < 10) {
            sb.append("0");
            sb.append(totalHours);
        } else {
            sb.append(totalHours);
        }

        // The separators include spaces on both sides: 3,725,000 ms gives "01 : 02 : 05".
        sb.append(" : ");

        if (remainMinutes < 10) {
            sb.append("0");
            sb.append(remainMinutes);
        } else {
            sb.append(remainMinutes);
        }
        sb.append(" : ");
        if (remainSeconds < 10) {
            sb.append("0");
            sb.append(remainSeconds);
        } else {
            sb.append(remainSeconds);
        }

        return sb.toString();
    }

    public static String formatDurationDHMS(long milliseconds) {
        String result = "";
        long totalMilliseconds = milliseconds;

        long remainMilliseconds = totalMilliseconds;
        // Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, giving 1天1时1分1秒.
        // Sub-second remainders are dropped, so less than 1000 ms gives "0".
        long totalSeconds = remainMilliseconds / 1000;
        long remainSeconds = totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;
        long remainMinutes = totalMinutes % 60;
        long totalHours = totalMinutes / 60;
        long remainHours = totalHours % 24;
        long totalDays = totalHours / 24;
        long remainDays = totalDays;
        if (remainDays > 0) {
            result += remainDays + "天";
        }
        if (remainHours > 0) {
            result += remainHours + "时";
        }
        if (remainMinutes > 0) {
            result += remainMinutes + "分";
        }
        if (remainSeconds > 0) {
            result += remainSeconds + "秒";
        }
        return result.equals("") ? "0" : result;
    }

    /**
     * 解析 yyyy-MM-dd HH:mm 格式的时间，失败时返回0
     */
    public static long parseDateMinutes(String date) {
        // Also parses the fixed build time in isUpdateRequired; the parse uses the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseDateSeconds(String date) {
        // Same as parseDateMinutes, with seconds in the pattern; unparsable text gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatSecondsDHMS(long seconds) {
        String result = "";
        long totalSeconds = seconds;
        // Same breakdown as formatDurationDHMS, starting from seconds: 3661 s gives 1时1分1秒.
        long remainSeconds = totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;
        long remainMinutes = totalMinutes % 60;
        long totalHours = totalMinutes / 60;
        long remainHours = totalHours % 24;
        long totalDays = totalHours / 24;
        long remainDays = totalDays;
        if (remainDays > 0) {
            result += remainDays + "天";
        }
        if (remainHours > 0) {
            result += remainHours + "时";
        }
        if (remainMinutes > 0) {
            result += remainMinutes + "分";
        }
        if (remainSeconds > 0) {
            result += remainSeconds + "秒";
        }
        return result.equals("") ? "0" : result;
    }

    public static String formatTimeAgo(long ts) {
        // Negative timestamps give "". Future timestamps are still measured, because
        // formatTimeSpan uses the absolute difference.
        if (ts < 0) return "";
        return formatTimeSpan(ts, System.currentTimeMillis());
    }

    public static String formatTimeSpan(long ts, long currentTime) {
        // Example: a difference of 93,784,000 ms is 1563 min, which splits into 1 day, 2 hours and
        // 3 minutes, giving "1天2时3分".
        long diff = Math.abs(currentTime - ts);
        long totalSeconds = diff / 1000;
        long totalMinutes = totalSeconds / 60;
        long minutes = totalMinutes % 60;
        long totalHours = totalMinutes / 60;
        long hours = totalHours % 24;
        long totalDays = totalHours / 24;
        long days = totalDays;
        long year = totalDays / 365;
        // Any span of 365 days or more gives "" instead of a day count.
        if (year != 0) {
            return "";
        }
        // The largest non-zero unit picks the format, and smaller units are always shown after it,
        // even when they are zero.
        if (days != 0) {
            return days + "天" + hours + "时" + minutes + "分";
        } else if (hours != 0) {
            return hours + "时" + minutes + "分";
        } else if (minutes != 0) {
            return minutes + "分";
        }
        return "<1分";
    }

    public static boolean isTimeDifferenceLarge(long ts1, long ts2) {
        // A zero on either side means the time is unknown, and that never counts as a large
        // difference.
        if (ts1 == 0 || ts2 == 0) return false;
        return Math.abs(ts2 - ts1) > 10 * 1000; // 十秒以上认为差异较大
    }

    public static String formatMinutesAgo(long ts) {
        if (ts < 0) return "";
        return formatMinutesSpan(ts, System.currentTimeMillis());
    }

    public static String formatMinutesSpan(long ts, long currentTime) {
        long diff = Math.abs(currentTime - ts);
        // Dividing by 60,000 gives whole minutes, despite the variable's name: 150,000 ms gives
        // "2分".
        long totalSeconds = diff / (60 * 1000);
        if (totalSeconds != 0) {
            return totalSeconds + "分";
        }
        return "<1分";
    }

    public static boolean isPast(long time) {
        return time < System.currentTimeMillis();
    }

    public static byte[] bitmapToPngBytes(Bitmap bm, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bitmap is recycled only after compress has finished reading it.
        if (needRecycle) bm.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String makeUniqueId(String name) {
        if (name == null) {
            // The ID is the current millisecond time; two calls in the same millisecond return the
            // same ID.
            return System.currentTimeMillis() + "";
        } else {
            return name + System.currentTimeMillis();
        }
    }

    public static void shareObserverAccount(Context activity, String shareId, boolean toSession) {
        WXWebpageObject webpageObj = new WXWebpageObject();
        String url = "https://share.example/observer/?shareId=" + shareId +
                "&type=Android";
        webpageObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = "免费领取观察员账号，即刻体验云智车间！";
        msg.description = "轻量级制造执行系统，无需布线，无需工控机，无需专业人才，最少成本，最小代价，实现对设备数字化管理。";
        // The launcher icon serves as the thumbnail. It is decoded fresh and recycled inside
        // bitmapToPngBytes once its PNG bytes are taken.
        Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        byte[] thumbBytes = bitmapToPngBytes(thumbBmp, true);
        msg.thumbData = thumbBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // toSession picks a one-to-one chat (WXSceneSession); otherwise the share goes to the
        // timeline feed.
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = makeUniqueId("webpage");
        MyApp.getInstance().getWxApi().sendReq(req);
    }


    public static void shareWorkOrderProgress(Context activity, String shareName,
                                              String workOrderId, boolean toSession) {
        WXWebpageObject webpageObj = new WXWebpageObject();
        // The link is built from the configured server base URL plus the work-order ID as a query
        // parameter.
        String url = ServerConfig.getBaseUrl() + "share/?woid=" + workOrderId;
        webpageObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = shareName + "给你分享了工单进度，点击查看详情";
        msg.description = "我公司已实现了数字化管理，点击分享即可查看您订单的生产情况。";
        Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        byte[] thumbBytes = bitmapToPngBytes(thumbBmp, true);
        msg.thumbData = thumbBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = makeUniqueId("webpage"); // 分享唯一标志
        MyApp.getInstance().getWxApi().sendReq(req);
    }

    public static void shareHelpDocument(Context activity, String shareName, String description,
                                         String webpageUrl, boolean toSession) {
        WXWebpageObject webpageObj = new WXWebpageObject();
        // The caller supplies the full link and description; only the title is built here.
        webpageObj.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = shareName + "给你分享了帮助文档，点击查看详情";
        msg.description = description;
        Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        byte[] thumbBytes = bitmapToPngBytes(thumbBmp, true);
        msg.thumbData = thumbBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = makeUniqueId("webpage"); // 分享唯一标志
        MyApp.getInstance().getWxApi().sendReq(req);
    }


    public static void shareBitmapImage(boolean toSession, Bitmap imageData) {
        if (imageData == null) {
            MessageUtils.showGlobalToast("分享失败,请重试!");
            return;
        }

        WXImageObject imgObj = new WXImageObject(imageData);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.title = "保存相册，用云智车间app立马加入我的团队！";
        msg.description = "轻量级制造执行系统，无需布线，无需工控机，无需专业人才，最少成本，最小代价，实现对设备数字化管理。";
        // Builds a 200×200 thumbnail with filtering; the full bitmap goes in the WXImageObject.
        Bitmap thumb = Bitmap.createScaledBitmap(imageData, 200, 200, true);
        imageData.recycle();
        byte[] bytes = bitmapToPngBytes(thumb, true);
        msg.thumbData = bytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeUniqueId("img");
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MyApp.getInstance().getWxApi().sendReq(req);
        if (imageData != null) {
            imageData.recycle();
        }
    }


    public static void shareTeamInvitation(Context context, String inviterName, long teamId,
                                           String teamName) {
        WXWebpageObject webpageObj = new WXWebpageObject();
        // Team and inviter names are percent-encoded with Uri.encode, so spaces and non-ASCII
        // characters are kept in the query string.
        String url = ServerConfig.getBaseUrl() + "invitation/?tid=" + teamId +
                "&teamName=" + Uri.encode(teamName) + "&targetName=" + Uri.encode(inviterName);
        webpageObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = inviterName + "邀请你加入 " + teamName + " 团队,点击加入";
        msg.description = "我公司已实现了数字化管理，点击立即加入。";
        Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        byte[] thumbBytes = bitmapToPngBytes(thumbBmp, true);
        msg.thumbData = thumbBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Invitations always go to a one-to-one chat, whatever the caller wants; this method has
        // no toSession parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.transaction = makeUniqueId("webpage"); // 分享唯一标志
        MyApp.getInstance().getWxApi().sendReq(req);
    }

    /**
     * 获取int格式化器，去掉小数
     */
    public static DecimalFormat integerFormat;

    private static DecimalFormat getIntegerFormat() {
        if (integerFormat == null) {
            // Pattern "0" prints no decimals. DecimalFormat rounds HALF_EVEN by default, so 2.5
            // gives "2" and 3.5 gives "4".
            integerFormat = new DecimalFormat("0");
        }
        return integerFormat;
    }

    /**
     * 获取两位小数的格式格式化器
     */
    public static DecimalFormat twoDigitFormat;

    private static DecimalFormat getTwoDigitFormat() {
        if (twoDigitFormat == null) {
            // "0.##" prints at most two decimals and drops trailing zeros: 1.234 gives "1.23" and
            // 3.0 gives "3".
            twoDigitFormat = new DecimalFormat("0.##");
        }
        return twoDigitFormat;
    }

    /**
     * 获取四位精准小数的格式化器
     */
    public static DecimalFormat preciseFormat;

    private static DecimalFormat getPreciseFormat() {
        if (preciseFormat == null) {
            // Up to four decimals, trailing zeros dropped: 0.123456 gives "0.1235".
            preciseFormat = new DecimalFormat("0.####");
        }
        return preciseFormat;
    }

    /**
     * 四位精准小数的格式化
     */
    public static String formatPrecise(Double val) {
        // A null value gives "0", matching how a zero value is formatted.
        if (val == null) return "0";
        return getPreciseFormat().format(val);
    }

    /**
     * 格式化两位小数
     */
    public static String formatTwoDigits(Double val) {
        if (val == null) return "0";
        return getTwoDigitFormat().format(val);
    }

    public static String formatNumber(boolean twoDigits, Double val) {
        if (val == null) return "0";
        // twoDigits chooses between "0.##" and the whole-number "0" format.
        if (twoDigits) return getTwoDigitFormat().format(val);
        else return getIntegerFormat().format(val);
    }


    /**
     * 四舍五入保留两位小数
     */
    public static double roundTwoDigits(Double val) {
        if (val == null) return 0;
        // Builds the shared field directly, the same way getTwoDigitFormat does, so both paths use
        // one instance.
        if (twoDigitFormat == null) {
            twoDigitFormat = new DecimalFormat("0.##");
        }
        try {
            // Rounds by formatting and parsing back. The same instance and locale symbols are used
            // both ways, so 1.236 becomes "1.24" and then 1.24.
            return twoDigitFormat.parse(twoDigitFormat.format(val)).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 计算个人工时
     */
    public static String calculateWorkHours(long personId, double validHours,
                                            Double productionAmount, List<MdlPerson> validPersons,
                                            List<MdlPerson> productionPersons) {
        /* 个人工时计算逻辑 */
        double ret = 0;
        // A null production amount counts as zero, which skips the production share entirely.
        Double productAmount = productionAmount == null ? 0.0 : productionAmount;
        if (productionPersons != null && productAmount != 0.0) {
            int totalProtect = 0;
            int selfProtect = 0;
            // Each person's share is their protect value divided by the total protect of the list.
            // Example: protects 2 and 3 with self at 2 and an amount of 100 give 100 × 2 / 5 = 40.
            // A person absent from the list keeps selfProtect at 0 and contributes nothing.
            for (int i = 0; i < productionPersons.size(); i++) {
                // Null entries are skipped in both the self match and the total.
                if (productionPersons.get(i) == null) continue;
                if (productionPersons.get(i).getId() == personId) {
                    selfProtect = productionPersons.get(i).getProtect().intValue();
                }
                totalProtect += productionPersons.get(i).getProtect();
            }
            if (totalProtect != 0) {
                ret += productAmount * selfProtect / (double) totalProtect;
            }
        }
        // The valid-hours share uses the same weighting over validPersons and is added to the
        // production share.
        if (validPersons != null && validHours != 0) {
            int totalProtect = 0;
            int selfProtect = 0;
            for (int i = 0; i < validPersons.size(); i++) {
                if (validPersons.get(i) == null) continue;
                if (validPersons.get(i).getId() == personId) {
                    selfProtect = validPersons.get(i).getProtect().intValue();
                }
                totalProtect += validPersons.get(i).getProtect();
            }
            if (totalProtect != 0) {
                ret += validHours * selfProtect / (double) totalProtect / 60;
            }
        }
        // The summed value is divided by 60 and printed with at most two decimals.
        return formatTwoDigits(ret / 60);
    }

    /**
     * 格式化时间
     */
    public static String formatHours(double minutes, Double finishTime) {
        if (finishTime == null)
            finishTime = 0.0;
        // Example: minutes 7200 with a null finishTime gives (120 + 0) / 60 = 2, printed as "2".
        return formatTwoDigits((minutes / 60.0 + finishTime) / 60.0);
    }


    /**
     * 计算预估工单完成时间
     */
    public static long estimateFinishTime(double workOrderCount, double daysCount, Double cycleTime) {
        // Non-positive counts return the current time, meaning the order is treated as done now.
        if (workOrderCount <= 0 || daysCount <= 0) {
            return System.currentTimeMillis();
        }
        // Rounds the per-day quantity up to whole units, multiplies by the cycle time in seconds
        // and converts to ms. Example: 10 / 3 → ceil 4, × 60 s = 240,000 ms after now. cycleTime
        // must be non-null here, since unboxing null throws.
        return System.currentTimeMillis() + (long) (Math.ceil(workOrderCount / daysCount) *
                ((double) cycleTime) * 1000);
    }

    public static void hideStatusBar(Activity activity) {
        final Window window = activity.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Setting FLAG_FULLSCREEN with an equal mask turns only that bit on.
        window.setFlags(flag, flag);
    }

    public static void showStatusBar(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN through the window attributes, then also drops
        // FLAG_LAYOUT_NO_LIMITS so the layout stays out of the status-bar area again.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void keepScreenOn(Activity activity) {
        if (activity != null) {
            // A null activity does nothing; the flag holds only while this window is visible.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 构造二维码文本（Json）
     *
     * @param wo_no 工单号
     */
    public static String buildQrCodeJson(String wo_no) {
        JsonObject root = new JsonObject();
        JsonObject wo = new JsonObject();
        wo.addProperty("workOrderNo", wo_no);
        // The type is added as the string "7", not a number, so readers of this payload must
        // accept a string. The result looks like {"type":"7","content":{"workOrderNo":...}}.
        root.addProperty("type", "7");
        root.add("content", wo);
        // The full JSON is logged before it is returned.
        MessageUtils.logLong("okhttp二维码生成:", root.toString());
        return root.toString();
    }


    /**
     * 直接传递原始值
     */
    public static String passThrough(String str) {
        // Returns the argument unchanged, including null.
        return str;
    }




}
