/*
 * Keeps only the file that load accepts, a non-empty regular file, for getFile. Zoom limits and
 * every Configurator option but onError are dropped, unlike the library, where they shape zoom,
 * paging and gestures.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the pdfviewer library's PDF view. It renders nothing: load() keeps the file it was
 * given (getFile), and reports a missing or empty file to onError.
 */
public class PDFView extends RelativeLayout {

    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxZoom(float maxZoom) {
    }

    public void setMinZoom(float minZoom) {
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public File getFile() {
        return file;
    }

    public class Configurator {
        private final File source;
        private OnErrorListener errorListener;

        private Configurator(File source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public void load() {
            if (!source.isFile() || source.length() == 0) {
                if (errorListener != null) {
                    errorListener.onError(new FileNotFoundException(source.getPath()));
                }
                return;
            }
            file = source;
        }
    }
}
