package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the pdfviewer library's load error listener.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
