/*
 * Shows a full-screen transparent dialog while PromptSpeaker loops a prompt sound, and tells a
 * PromptListener about either a tap on the dialog or a timeout. create throttles by machine id and
 * refuses while the static isShowing flag is set; onDismiss clears that flag. Setting up the views
 * starts playback and registers the fragment as the speaker's listener. Each completed loop calls
 * onPlayCount, which dismisses the dialog once a minute has passed since it was shown. A tap, a
 * cancel and a timeout each release the speaker.
 */
package com.jalrofen.onnled.jcmes.widgets.prompt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PromptDialogFragment extends InputPromptDialog implements PromptSpeaker.PlaybackListener {

    private PromptSpeaker speaker;
    /**
     * Shared by all instances. create sets it and onDismiss clears it, so create refuses a second
     * prompt until the first is dismissed.
     */
    public static boolean isShowing;
    /**
     * Time the views were set up; onPlayCount measures the one-minute timeout from here.
     */
    private long shownAt;
    private boolean timedOut;

    protected PromptListener listener2;
    /**
     * Time each machine id was first recorded, created lazily in create.
     */
    private static Map<Long, Long> lastShownTimes;

   /**
    * Returns null when the prompt should not be shown, so callers must check the result before
    * showing it.
    */
   public static PromptDialogFragment create(String titleStr, String promptStr, long machineId) {
        if (lastShownTimes == null) {
            lastShownTimes = new HashMap<>();
        }
        if (lastShownTimes.containsKey(machineId)) {
            if ((System.currentTimeMillis() - lastShownTimes.get(machineId)) / 60 < 5 * 1000) {
                return null;
            }
        } else
            lastShownTimes.put(machineId, System.currentTimeMillis());
        if (isShowing) return null;
        isShowing = true;
        PromptDialogFragment dlg = new PromptDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titleStr", titleStr);
        bundle.putString("promptStr", promptStr);
        dlg.setArguments(bundle);
        return dlg;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutResId());
        // Touches outside never cancel, but setCancelable(true) still lets a back press cancel,
        // which goes through onCancel.
        dialog.setCanceledOnTouchOutside(false);

        initViews(dialog);
        setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centered, match-parent size and zero dim make the dialog cover the screen without
        // darkening it, so the whole window acts as the tap target.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    protected void initViews(Dialog dialog) {
        // Any tap on the transparent root goes to onClick.
        View reack = dialog.findViewById(R.id.llTransparent);
        reack.setOnClickListener(this);
        // The process-wide speaker is fetched once for each fragment instance.
        if (speaker == null)
            speaker = PromptSpeaker.getInstance();
        shownAt = System.currentTimeMillis();
        // init also starts playback, so setting up the views starts the sound.
        speaker.init(getContext());
        speaker.setListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llTransparent) {
            // The sound stops before the listener is told and the dialog is dismissed; the
            // listener receives an empty key.
            if (speaker != null) speaker.release();
            if (listener2 != null) listener2.onPromptClicked("");
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel also detaches this fragment from the shared speaker, so later loop counts no
        // longer reach it.
        if (speaker != null) {
            speaker.release();
            speaker.setListener(null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the static flag here lets create build the next prompt.
        isShowing = false;
    }

    public void setListener(PromptListener listener2) {
        this.listener2 = listener2;
    }

    @Override
    public void onPlayCount(int count) {
        // timedOut stops the timeout from being reported twice if more loop counts arrive before
        // the dismissal takes effect.
        if (timedOut) return;
        // Checked only when a loop of the sound completes, so the timeout fires at the first loop
        // end after 60 seconds, not at exactly 60 seconds.
        if (System.currentTimeMillis() - shownAt > 60 * 1000) {
            timedOut = true;
            if (speaker != null) speaker.release();
            if (listener2 != null) listener2.onTimeout();

            dismiss();
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.dialog_transparent;
    }


    public static class TimestampedFlag {
        private long timestamp;
        private boolean flag;

        public TimestampedFlag(long timestamp, boolean flag) {
            this.timestamp = timestamp;
            this.flag = flag;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Callbacks for the two ways the prompt ends other than a cancel.
     */
    public interface PromptListener {

        void onTimeout();

        void onPromptClicked(String acKey);
    }
}
