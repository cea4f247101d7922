/*
 * Uploads local files to an OSS bucket on an io thread using STS token credentials. The resulting
 * object paths go to an IUploadListener on the main thread. init must supply the context first,
 * because it is used both for the client and for every ThreadUtil.isSafety check. Each upload call
 * picks the bucket from the endpoint, builds its own client, puts each local path under filePath
 * and collects "/" plus the object key. Progress is posted through the main-thread handler. The
 * static BUCKET and the oss field are rewritten by every call.
 */
package com.torveria.duapp.libs.upload.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torveria.duapp.libs.upload.IUploadListener;
import com.torveria.duapp.libs.upload.RenameIntercept;
import com.torveria.duapp.libs.upload.UploadParams;
import com.torveria.duapp.libs.upload.config.UploadConfig;
import com.torveria.duapp.libs.upload.safe.ThreadUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliUploadManager implements IUploadManager {

    /**
     * Holds the client built by the most recent upload call.
     */
    private OSS oss;
    private Context context;
    private static final String reEndUrl = "/";
    /**
     * Static, so one value is shared by every instance. It is reset at the start of each upload
     * call.
     */
    private static String BUCKET = UploadConfig.BUCKET;

    /**
     * Tied to the main looper, so setProgressCallback delivers progress on the main thread even
     * though the uploads run on io.
     */
    private Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context c) {
        this.context = c;
    }

    @Override
    public void upload(final UploadParams.Token token, final String endPoint, final String filePath, List<String> compressPaths, final IUploadListener uploadListener, final RenameIntercept renameIntercept) {

        final String ossEndPoint = toHttps(endPoint);

        if (UploadConfig.endpointHK.equals(ossEndPoint)) {
            BUCKET = UploadConfig.BUCKETHK;
        } else {
            BUCKET = UploadConfig.BUCKET;
        }
        // The io thread reads this call's bucket, not whatever a later call has set.
        final String bucket = BUCKET;

        // compressPaths must not be null, because RxJava 2's Flowable.just rejects null items.
        Flowable.just(compressPaths)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<String>>() {
                    @Override
                    public List<String> apply(List<String> list) throws Exception {
                        List<String> afterUploadList = new ArrayList<>();

                        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.accessKeyId, token.accessKeySecret, token.securityToken);

                        ClientConfiguration conf = new ClientConfiguration();

                        // 15-second connection and socket timeouts, at most 5 concurrent requests
                        // and 2 retries before a request fails.
                        conf.setConnectionTimeout(15 * 1000);

                        conf.setSocketTimeout(15 * 1000);

                        conf.setMaxConcurrentRequest(5);

                        conf.setMaxErrorRetry(2);

                        // A new client is built on every upload call and stored in the shared
                        // field; this call keeps using its own.
                        OSS client = new OSSClient(context, ossEndPoint, credentialProvider, conf);
                        oss = client;


                        for (String path : list) {
                            // 已经是http开头，说明为上传成功的图片，直接返回
                            if (path.toLowerCase().startsWith("http")) {
                                afterUploadList.add(path);
                                continue;
                            }
                            String objectKey;
                            if (renameIntercept != null) {
                                // The key is the filePath prefix joined directly to the name. For
                                // example, "img/2x/" with "/sdcard/a.jpg" and no interceptor gives
                                // "img/2x/a.jpg", and "/img/2x/a.jpg" is returned.
                                objectKey = filePath + renameIntercept.getNewFileName(new File(path));
                            } else {
                                File file = new File(path);
                                objectKey = filePath + file.getName();
                            }

                            PutObjectRequest put = new PutObjectRequest(bucket, objectKey, path);

                            // A single file reports byte-level progress. With several files,
                            // progress instead steps once per successful upload.
                            if (list.size() == 1) {
                                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                                    @Override
                                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                        if (uploadListener == null) {
                                            return;
                                        }

                                        if (!ThreadUtil.isSafety(context)) {
                                            return;
                                        }

                                        setProgressCallback(uploadListener, (float) (currentSize * 1.0 / totalSize));
                                    }
                                });
                            }
                            // putObject blocks this io thread. Its exceptions, like the
                            // RuntimeException below, fail the whole map, so nothing collected so
                            // far is delivered.
                            PutObjectResult res = client.putObject(put);
                            if (res.getStatusCode() == 200) {
                                afterUploadList.add(reEndUrl + objectKey);

                                if (uploadListener == null) {
                                    continue;
                                }

                                if (!ThreadUtil.isSafety(context)) {
                                    continue;
                                }
                                if (list.size() > 1) {
                                    int position = list.indexOf(path);

                                    // indexOf finds the first equal path. With 4 files, the third
                                    // upload gives (2 + 1) / 4 = 0.75. A duplicate path reports
                                    // the earlier position.
                                    float progress = (position + 1) * 1.0f / list.size();

                                    setProgressCallback(uploadListener, progress);
                                }

                            } else {
                                // 失败了，就抛个异常出来
                                throw new RuntimeException("ali oss upload images failed~~~~~~~");
                            }

                        }
                        return afterUploadList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (uploadListener != null && ThreadUtil.isSafety(context)) {
                            uploadListener.onFailed(throwable);
                        }
                    }
                })
                .onErrorResumeNext(Flowable.<List<String>>empty())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) {
                        if (uploadListener != null && ThreadUtil.isSafety(context)) {
                            uploadListener.onSuccess(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Upstream errors are swallowed above, so this handler only runs when the
                    // success consumer, including onSuccess, throws.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (uploadListener != null && ThreadUtil.isSafety(context)) {
                            uploadListener.onFailed(throwable);
                        }
                    }
                });
    }


    private static String toHttps(String endPoint) {
        if (endPoint != null && endPoint.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + endPoint.substring(7);
        }
        return endPoint;
    }

    /**
     * Callers check the listener for null and ThreadUtil.isSafety before posting. The posted
     * Runnable itself checks neither.
     */
    private void setProgressCallback(final IUploadListener uploadListener, final float progress) {
        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onProgress(progress);
            }
        });
    }
}
