/*
 * Shows a bundled text asset as a read-only page with a title and a back button. start2 packs the
 * title and asset name into the launching Intent, and initData reads them back, falling back to a
 * default asset when the name is empty. initData then reads the asset on a background thread.
 * readStream decodes it as GBK, the worker puts each whitespace-separated token on its own line,
 * and the result is posted to the TextView on the UI thread.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AgreementActivity extends BaseActivity {

    private TextView contentView;//展示内容
    private TextView titleView;//标题栏名称
    private TextView backView;//点击返回

    private String fileName;
    /**
     * Filled only by the worker thread in initData and read on the UI thread after all appends are
     * done.
     */
    private StringBuilder sb;//文件内容


    public static void start2(Context context, String title, String fileName) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("title", title);
        // The key "fileNmae" must match the one read in initData exactly, or the default asset is
        // shown instead.
        intent.putExtra("fileNmae", fileName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        fileName = getIntent().getStringExtra("fileNmae");
        // Covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(fileName)){
            fileName = "jcmesAgreement1.txt";
        }


        contentView = (TextView) findView(R.id.tvAgreement);
        titleView = (TextView) findView(R.id.toolbarTitle);
        backView = (TextView) findView(R.id.toolbarLeft);

        //显示标题
        titleView.setText(title);
        //显示返回按钮
        backView.setVisibility(View.VISIBLE);
        //设置监听点击事件
        backView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        sb = new StringBuilder();
        // The asset is read off the main thread, so views are only touched inside the
        // runOnUiThread block below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileContent = readStream(getAssets().open(fileName));

                    // Splitting on runs of whitespace drops blank lines and breaks up lines at
                    // their spaces: "Term one\n\nTerm two" becomes "Term\none\nTerm\ntwo\n".
                    // Leading whitespace yields an empty first token, so the text then starts with
                    // a blank line.
                    final String[] strs = fileContent.split("\\s+");
                    for (int i = 0; i < strs.length; i++) {
                        sb.append(strs[i] + "\n");
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contentView.setText(sb);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Java文件操作 读取文本文件
     */
    public static String readStream(InputStream inStream) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inStream, "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(reader);
        String line = "";
        StringBuilder sb = new StringBuilder("");
        try {
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
