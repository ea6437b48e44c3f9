/*
 * Uploads a batch of attachment files on the IntentService worker thread. onHandleIntent copies
 * the URL, access token, file UUID, optional type and optional event id from the intent into
 * fields, then passes each FileInfo from the "files" extra to uploadFile in list order. uploadFile
 * compresses images first and then posts one multipart request per file, reading those fields, so
 * they must be set before any upload runs. Outcomes are only logged; nothing is reported back to
 * the sender.
 */
package com.renronix.android.attachment;

import android.app.IntentService;
import android.content.Intent;

import com.github.kevinsawicki.http.HttpRequest;
import com.renronix.android.util.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * 逐个上传附件文件到服务器，图片先压缩
 *
 */
public class AttachmentService extends IntentService {
    /**
     * Keys a caller must use when putting the upload parameters into the starting intent.
     */
    public static final String urlExtra = "url";
    public static final String accessTokenExtra = "access_token";
    public static final String fileUuidExtra = "fileuuid";
    public static final String filesExtra = "files";
    public static final String typeExtra = "type";
    public static final String eventIdExtra = "eventId";

    /**
     * Overwritten on every onHandleIntent call; IntentService handles one intent at a time, so one
     * batch's values are not mixed into another batch's uploads.
     */
    private String url, accessToken, fileUuid, eventId, type;

    public AttachmentService() {
        super("AttachmentService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("AttachmentService 上传文件");
        accessToken = intent.getStringExtra(accessTokenExtra);
        fileUuid = intent.getStringExtra(fileUuidExtra);
        url = intent.getStringExtra(urlExtra);
        type = intent.getStringExtra(typeExtra);
        ArrayList<FileInfo> files = intent.getParcelableArrayListExtra(filesExtra);
        eventId = intent.getStringExtra(eventIdExtra);

        // A missing or empty list ends the request without any network call.
        if (files == null|| files.isEmpty())
            return;

        for (FileInfo file : files) {
            uploadFile(file);
        }
    }

    private void uploadFile(FileInfo file) {
        try {
            if (MimeUtils.isImage(file.type)) {
                // Replacing path means the request below sends the compressed copy instead of the
                // original image.
                file.path = ImageCompressor.compress(this, file.path, file.name, 40);
            }

            HttpRequest httpRequest = HttpRequest.post(url);
            // fileuuid and access_token are always sent; event_id and type are added only when the
            // intent carried them.
            httpRequest.part("fileuuid", fileUuid);
            httpRequest.part("access_token", accessToken);
            if (eventId != null)
                httpRequest.part("event_id", eventId);
            if (type != null)
                httpRequest.part("type", type);
            httpRequest.part("file", file.name, file.type, new File(file.path));
            // ok() completes the request and is true only for an HTTP 200 response.
            if (httpRequest.ok()) {
                Logger.info("文件上传成功");
            } else {
                Logger.info("文件上传失败");
            }

        } catch (Exception e) {
            // Any exception, including one from compression, is caught per file, so the loop goes
            // on with the next file.
            Logger.error("上传文件失败", e);
        }
    }
}
