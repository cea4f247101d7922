/*
 * Compresses the images of a list of UploadFile entries with Luban on an io thread and hands the
 * resulting path strings to an ICompressListener on the main thread. Build it with newInstance,
 * then call setFiles before compress, because compress returns without any callback when the list
 * is null or empty. lubanCompress decides per path whether Luban may compress it. The subscriber
 * turns the returned files back into strings. Listener calls run only while
 * ThreadUtil.isSafety(context) is true, so the context must be a live Activity or Service.
 */
package com.torveria.duapp.libs.upload.compress;

import android.content.Context;
import android.os.Environment;

import com.torveria.duapp.libs.upload.UploadFile;
import com.torveria.duapp.libs.upload.safe.ThreadUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class CompressHelper implements ICompress {

    private static final String TAG = "du_compress";
    private Context context;
    private List<UploadFile> filesPath;
    /**
     * Built once, when the class loads, under the external storage root. It is both the directory
     * made in compress and Luban's output directory.
     */
    private static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/DuApp/compress/image/";

    public static CompressHelper newInstance(Context context) {

        CompressHelper compressHelper = new CompressHelper();
        compressHelper.context = context;
        return compressHelper;

    }

    public CompressHelper setFiles(List<UploadFile> files) {
        this.filesPath = files;
        return this;
    }

    @Override
    public void compress(final ICompressListener onCompressListener) {

        // Neither onStart nor any other callback runs in this case.
        if (this.filesPath == null || this.filesPath.size() == 0) {
            return;
        }

        File dirFile = new File(FILE_DIR);
        // The result of mkdirs is ignored. If the directory cannot be made, the failure shows up
        // later as a Luban error in onError.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // onStart runs on the thread that called compress, before any work is scheduled.
        if (onCompressListener != null && ThreadUtil.isSafety(context)) {
            onCompressListener.onStart();
        }

        // observeOn(io) moves the blocking Luban call in the map off the caller's thread. The
        // second observeOn brings the result back to the main thread for the listener.
        Flowable.just(this.filesPath)
                .observeOn(Schedulers.io())
                .map(new Function<List<UploadFile>, List<File>>() {
                    @Override
                    public List<File> apply(final List<UploadFile> list) throws Exception {
                        return lubanCompress(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (onCompressListener != null && ThreadUtil.isSafety(context)) {
                            onCompressListener.onError(throwable);
                        }
                    }
                })
                .onErrorResumeNext(Flowable.<List<File>>empty())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) {
                        List<String> compressFiles = new ArrayList<>();
                        // Luban's result keeps the order of the input list. Each entry becomes
                        // either a local absolute path or a recovered remote URL.
                        for (File file : files) {
                            // Compressed outputs and local files left uncompressed exist on disk.
                            // A path that does not exist, such as a remote URL, takes the else
                            // branch.
                            if (file.exists()) {
                                compressFiles.add(file.getAbsolutePath());
                            } else {
                                // File turns "http://" into "http:/", so restore remote URLs
                                String path = file.getPath();
                                if (path.contains("http:/")) {
                                    path = path.replace("http:/", "http://");
                                }
                                if (path.contains("https:/")) {
                                    path = path.replace("https:/", "https://");
                                }
                                compressFiles.add(path);
                            }
                        }
                        if (onCompressListener != null && ThreadUtil.isSafety(context)) {
                            onCompressListener.onComplete(compressFiles);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Upstream errors were already swallowed by onErrorResumeNext, so this handler
                    // only sees exceptions thrown inside the success consumer, including one
                    // thrown by onComplete.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (onCompressListener != null && ThreadUtil.isSafety(context)) {
                            onCompressListener.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Runs synchronously on the io thread. Luban's get() blocks until every path is handled and
     * throws on failure, which surfaces as the stream error in compress.
     */
    private List<File> lubanCompress(final List<UploadFile> list) throws Exception {

        List<String> filePaths = new ArrayList<>();
        for (UploadFile f : list) {
            filePaths.add(f.getFilePath());
        }
        // ignoreBy(200) makes Luban leave files of 200 KB or less uncompressed.
        // setFocusAlpha(true) keeps the alpha channel. Outputs go to FILE_DIR.
        return Luban.with(context)
                .load(filePaths)
                .ignoreBy(200)
                .setTargetDir(FILE_DIR)
                .setFocusAlpha(true)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // A path with no matching UploadFile defaults to being compressed. With
                        // duplicate paths, the first match's isNeedCompress decides.
                        boolean canCompress = true;
                        for (UploadFile f : list) {
                            if (f.getFilePath().equals(path)) {
                                canCompress = f.isNeedCompress();
                                break;
                            }
                        }
                        return !(!canCompress || path.toLowerCase().startsWith("http"));
                    }
                })
                .get();
    }
}
