/*
 * Handles WebView download requests in one of two ways, chosen by host.handleByMessage. Without
 * message handling, it works out a display name and starts the download on the host at once. With
 * message handling, it stores the URL on the host and posts message 1 to the host's handler, which
 * carries on from there.
 */
package cn.casee.adsdk;

import android.webkit.DownloadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import cn.casee.update.LogUtil;
import cn.casee.update.UrlUtils;

class DownloadStartListener implements DownloadListener {
    final AdDownloadManager host;

    DownloadStartListener(AdDownloadManager host) {
        this.host = host;
    }

    @Override
    public final void onDownloadStart(String downLoadURL, String ua,
                                      String contentDisposition, String mimetype, long contentLength) {
        if (!host.handleByMessage) {
            HashMap qs = AdDownloadManager.parseQueryString(downLoadURL);
            // The name comes first from the URL's "adname" query value after URL decoding. If that
            // is blank or cannot be decoded, the file name in the URL is used. If that is also
            // blank, a single tab is used, so startDownload never receives an empty name.
            String nameTxt = qs.get("adname") == null ? "" : "" + qs.get("adname");
            LogUtil.log("---", "---", downLoadURL);
            try {
                nameTxt = URLDecoder.decode(nameTxt, "utf-8");
            } catch (UnsupportedEncodingException e) {
                nameTxt = "";
            }
            if (nameTxt.trim().equals("")) {
                nameTxt = UrlUtils.fileNameFromUrl(downLoadURL);
            }
            if (nameTxt.trim().equals("")) {
                nameTxt = "\t";
            }

            host.startDownload(downLoadURL, nameTxt);

        } else {
            // Concatenating with "" turns a null app name into the text "null" instead of
            // throwing.
            String key = host.adInfo
                    .getAppName() + "";
            if (key.trim().equals("")) {
                key = UrlUtils.fileNameFromUrl(downLoadURL);
            }
            // 名称为空时仍继续处理
            if (key.trim().equals("")) {
            }

            // The URL is stored before the message is sent, so the handler can read it when
            // message 1 arrives; a delay of 0 runs it on the handler's next turn.
            host.setDownloadUrl(downLoadURL);
            host.handler.sendEmptyMessageDelayed(1, 0L);
        }
    }
}
