package com.caltezo.http;

/** Progress or error of one download, carried from the download thread to the listener. */
public class DownloadProgress
{
    private int progress;
    private String tag;
    private String fileName;
    private String filePath;
    private String message;
    private HttpManager.DownloadListener listener;

    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public HttpManager.DownloadListener getListener() { return listener; }
    public void setListener(HttpManager.DownloadListener listener) { this.listener = listener; }
}
