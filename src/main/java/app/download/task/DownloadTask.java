package app.download.task;

import java.io.File;

/** One file to download: where from, and the name and folder to save it under. */
public class DownloadTask {
    public String url;
    public String fileName;
    public File targetDir;
}
