/*
 * Downloads one URL through NotificationDownloader into a file named after the ad, and hands the
 * resulting file to host.onFileDownloaded. Each failure path takes the URL out of the shared
 * AdDownloadManager.downloadingUrls: a missing SD card path, a null file, or any exception. On
 * success the URL is not removed here.
 */
package cn.casee.adsdk;

import java.io.File;

import cn.casee.update.NotificationDownloader;

class DownloadTask implements Runnable {

    private final String url, name;
    final AdDownloadManager host;

    DownloadTask(AdDownloadManager adDownloadManagerIn, String url, String name) {
        host = adDownloadManagerIn;
        this.url = url;
        this.name = name;
    }

    @Override
    public void run() {
        try {

            if (host.getSdCardPath() == null) {
                // The message shown to the user says that the SD card does not exist.
                host.showMessage("SD卡不存在....");
                AdDownloadManager.downloadingUrls.remove(this.url);
                return;
            }

            // The three notification texts say that the download has started, that it is in
            // progress, and how much has been downloaded so far. The first two are prefixed with
            // the ad name and a tab.
            NotificationDownloader dl = new NotificationDownloader(host.context,
                    this.name + "\t开始下载", this.name + "\t正在下载",
                    "已经下载了\t");
            dl.setFileName(this.name);
            File file = dl.download(this.url);

            Thread.sleep(200L);

            // A null result is treated as a failed download, and onFileDownloaded is skipped.
            if (file == null) {
                AdDownloadManager.downloadingUrls.remove(this.url);
                return;
            }

            host.onFileDownloaded(file);

        } catch (Exception e) {
            AdDownloadManager.downloadingUrls.remove(this.url);
            e.printStackTrace();
        }
    }

}
