/*
 * Shows an attachment passed in the "file" intent extra. If a copy already sits in the download
 * directory it opens at once; otherwise the user is asked before downloading. The download runs on
 * a plain thread and reports through the handler with codes 0 (start), 1 (chunk written), 2 (done)
 * and -1 (error), so all view work stays on the main thread. Once the file is present, openFile
 * uses the attachment's MIME type to choose a text fragment, an external viewer or a toast.
 */
package com.renronix.android.document;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renronix.android.R2;
import com.renronix.android.attachment.FileInfo;
import com.renronix.android.attachment.MimeUtils;
import com.renronix.android.util.FileNameUtil;
import com.renronix.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DocumentActivity extends AppCompatActivity {
    private FileInfo fileInfo;
    private File localFile;
    private ProgressBar progressBar;
    /**
     * The download thread writes these and the handler reads them; a queued message sees the value
     * current when it is handled, so the progress shown may already be past the chunk that sent
     * it.
     */
    private int totalLength, downloadedLength;
    /**
     * The handler is bound to the looper of the thread that builds the activity, which is the main
     * thread, so download() can post to it from its worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (message.what) {
                    case 0:
                        progressBar.setVisibility(View.VISIBLE);
                        // Code 0 arrives once, before the first read, so the bar's maximum is the
                        // content length, which download has already checked is above zero.
                        progressBar.setMax(totalLength);
                        progressBar.setProgress(downloadedLength);
                        break;
                    case 1:
                        progressBar.setProgress(downloadedLength);
                        break;
                    case 2:
                        Toast.makeText(DocumentActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        openFile();
                        break;
                    case -1:
                        Bundle bundle = message.getData();
                        String error = bundle.getString("error");
                        Toast.makeText(DocumentActivity.this, error, Toast.LENGTH_LONG).show();
                        // On error the activity closes after the toast; download has already
                        // deleted the partial file.
                        finish();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_document);
        progressBar = (ProgressBar) findViewById(R2.id.down_pb);
        fileInfo = getIntent().getParcelableExtra("file");
        if (fileInfo != null) {
            File dir = FileUtil.getDownloadDir(this);
            // The local name comes only from the remote path, so the same path maps to the same
            // cached file and later visits skip the download.
            String fileName = FileNameUtil.toFileName(fileInfo.path);
            localFile = new File(dir, fileName);
            if (localFile.exists()) {
                openFile();
            } else
                showDownloadDialog(fileInfo.path, localFile.toString());
        }
    }

    private void showDownloadDialog(final String url, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("文件不存在，现在下载？")
                .setCancelable(false)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Network I/O runs off the main thread; the dialog closes on its own after
                        // the click.
                        new Thread() {
                            @Override
                            public void run() {
                                download(url, path);
                            }
                        }.start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openFile() {
        String type = fileInfo.type;
        String name = fileInfo.name;
        if (MimeUtils.isText(type)) {
            TxtDetailFragment fragment = new TxtDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", localFile.toString());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R2.id.fragment_container, fragment).commit();
        } else if ("application/octet-stream".equals(type)) {
            if (MimeUtils.isDocType(MimeUtils.getFileExtension(name))) {
                openWithApp(Uri.fromFile(localFile), "application/msword");
            } else {
                Toast.makeText(this, "不能打开附件，手机上没有安装相关软件！", Toast.LENGTH_LONG).show();
            }
        } else {
            openWithApp(Uri.fromFile(localFile), type);
        }
    }

    private void openWithApp(Uri uri, String mime) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, mime);
            startActivity(intent);
            // finish runs only when a viewer is found; on ActivityNotFoundException the activity
            // stays open behind the toast.
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "不能打开word文档，手机上没有安装相关软件！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 下载文件
     */
    public void download(String url, String path) {
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            // An unknown length comes back as -1 and is rejected here, so the progress bar never
            // gets a maximum of zero or less.
            totalLength = conn.getContentLength();
            if (totalLength <= 0) {
                throw new RuntimeException("无法获取文件 ");
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            FileOutputStream fos = new FileOutputStream(path);
            byte buf[] = new byte[1024];
            downloadedLength = 0;
            sendProgress(0, null);
            // Each read returns up to 1024 bytes. A 2500-byte file might arrive as 1024, 1024 and
            // 452, which sends three code-1 messages before code 2 at the end of the stream.
            do {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
                downloadedLength += numread;
                sendProgress(1, null);
            } while (true);
            sendProgress(2, null);
            is.close();
            fos.close();
        } catch (Exception ex) {
            // Any failure, including the length check above, removes the partly written file, so
            // the next visit does not find and open a truncated copy.
            new File(path).delete();
            sendProgress(-1, ex.getMessage());
            Log.e("tag", "error: " + ex.getMessage(), ex);
        }
    }

    private void sendProgress(int mes, String error) {
        // The error text goes into a bundle only when it is non-null; codes 0, 1 and 2 carry no
        // data.
        Message message = new Message();
        message.what = mes;
        if (error != null) {
            Bundle bundle = new Bundle();
            bundle.putString("error", error);
            message.setData(bundle);
        }
        handler.sendMessage(message);
    }
}
