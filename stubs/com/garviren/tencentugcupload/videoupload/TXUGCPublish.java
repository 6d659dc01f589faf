// Stand-in for Tencent's short-video upload module (TXUGCPublish) and its VOD cloud, which no registry
// serves: it checks the parameters, then copies the file (and the cover) into the local VOD store on a
// background thread, reporting progress, and completes with the stored file's id and URL.
package com.garviren.tencentugcupload.videoupload;

import android.content.Context;

import com.garviren.tencentugcupload.videoupload.impl.TXUGCPublishOptCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class TXUGCPublish {
    private static final int CHUNK = 16 * 1024;
    /** Pause after each chunk: an upload takes time, as over a network. */
    private static final long CHUNK_DELAY_MS = 5;
    private static final int VIDEO = 1;
    private static final int MEDIA = 2;

    private TXUGCPublishTypeDef.ITXVideoPublishListener videoListener;
    private TXUGCPublishTypeDef.ITXMediaPublishListener mediaListener;
    private volatile Thread running;
    private volatile boolean canceled;

    public TXUGCPublish(Context context, String userId) {
        TXUGCPublishOptCenter.getInstance().setStoreDir(new File(context.getFilesDir(), "vod/" + userId));
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        videoListener = listener;
    }

    public void setListener(TXUGCPublishTypeDef.ITXMediaPublishListener listener) {
        mediaListener = listener;
    }

    /**
     * Unlike Tencent's TXUGCPublish, which uploads to the VOD cloud over the network, this stub
     * copies the video and cover into a local folder on its own thread. It reports file: URIs as
     * videoURL and coverURL, and it never reads enableResume or enableHttps.
     */
    public synchronized int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        int check = check(param == null ? null : param.signature, param == null ? null : param.videoPath);
        if (check != 0) {
            return check;
        }
        if (param.coverPath != null && !param.coverPath.isEmpty() && !new File(param.coverPath).isFile()) {
            return -5;
        }
        start(new Runnable() {
            @Override
            public void run() {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                try {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    File video = store(id, param.videoPath, param.fileName, VIDEO);
                    result.videoId = id;
                    result.videoURL = video.toURI().toString();
                    if (param.coverPath != null && !param.coverPath.isEmpty()) {
                        result.coverURL = store(id, param.coverPath, null, 0).toURI().toString();
                    }
                    result.descMsg = "publish success";
                } catch (IOException e) {
                    result.retCode = 1;
                    result.descMsg = e.getMessage();
                }
                TXUGCPublishTypeDef.ITXVideoPublishListener listener = videoListener;
                if (listener != null) {
                    listener.onPublishComplete(result);
                }
            }
        });
        return 0;
    }

    public synchronized int publishMedia(final TXUGCPublishTypeDef.TXMediaPublishParam param) {
        int check = check(param == null ? null : param.signature, param == null ? null : param.mediaPath);
        if (check != 0) {
            return check;
        }
        start(new Runnable() {
            @Override
            public void run() {
                TXUGCPublishTypeDef.TXMediaPublishResult result = new TXUGCPublishTypeDef.TXMediaPublishResult();
                try {
                    String id = UUID.randomUUID().toString().replace("-", "");
                    // As with videos, mediaURL here is a local file: URI rather than the cloud
                    // address Tencent's service returns.
                    result.mediaURL = store(id, param.mediaPath, param.fileName, MEDIA).toURI().toString();
                    result.mediaId = id;
                    result.descMsg = "publish success";
                } catch (IOException e) {
                    result.retCode = 1;
                    result.descMsg = e.getMessage();
                }
                TXUGCPublishTypeDef.ITXMediaPublishListener listener = mediaListener;
                if (listener != null) {
                    listener.onMediaPublishComplete(result);
                }
            }
        });
        return 0;
    }

    /** Stops a running upload; it then completes with a failure. */
    public void canclePublish() {
        canceled = true;
    }

    /** 0 when a publish may start: -1 one still runs, -2 no parameters or path, -4 no signature, -5 no such file. */
    private int check(String signature, String path) {
        if (running != null) {
            return -1;
        }
        if (path == null || path.isEmpty()) {
            return -2;
        }
        if (signature == null || signature.isEmpty()) {
            return -4;
        }
        if (!new File(path).isFile()) {
            return -5;
        }
        return 0;
    }

    private void start(final Runnable upload) {
        canceled = false;
        running = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload.run();
                } finally {
                    running = null;
                }
            }
        }, "TXUGCPublish");
        running.start();
    }

    /** Copies one file into the store under the id, reporting progress to the VIDEO or MEDIA listener (0: none). */
    private File store(String id, String path, String fileName, int progress) throws IOException {
        File source = new File(path);
        File dir = new File(TXUGCPublishOptCenter.getInstance().getStoreDir(), id);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, fileName != null && !fileName.isEmpty() ? fileName : source.getName());
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[CHUNK];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (canceled) {
                    throw new IOException("upload canceled");
                }
                out.write(buffer, 0, n);
                done += n;
                if (progress == VIDEO && videoListener != null) {
                    videoListener.onPublishProgress(done, total);
                } else if (progress == MEDIA && mediaListener != null) {
                    mediaListener.onMediaPublishProgress(done, total);
                }
                try {
                    Thread.sleep(CHUNK_DELAY_MS);
                } catch (InterruptedException e) {
                    throw new IOException("upload interrupted");
                }
            }
        }
        return target;
    }
}
