package com.elrerel.lib.module.ali;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elrerel.lib.module.ali.bean.AliCredentialOSS;
import com.elrerel.lib.module.ali.bean.AliCredentialOSSBean;
import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elrerel.lib.module.request.CommonRequest;
import com.elrerel.lib.module.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no per-instance state, so every instance behaves the same; the shared client settings sit
 * in the static clientConfiguration.
 */
public class AliUploadHelper {
    public static final String ARTICLE_IMAGE = "upload/task";
    public static final String HEAD_PORTRAIT = "head/portrait";
    /**
     * Weak so the helper can be garbage-collected when no caller holds it; getInstance then simply
     * builds a new one. Volatile so the unlocked first read in getInstance sees a reference
     * published by another thread.
     */
    private static volatile WeakReference<AliUploadHelper> weakReferenceSingle;
    /**
     * Built lazily by initClientConfiguration and passed to every OSSClient this class creates, so
     * all uploads share one timeout and retry policy.
     */
    private static ClientConfiguration clientConfiguration;

    private AliUploadHelper() {
    }

    /**
     * Double-checked lookup: the unlocked read serves the common case, and the read is repeated
     * inside the lock so two racing threads do not each install a new instance.
     */
    public static AliUploadHelper getInstance() {
        AliUploadHelper instance = weakReferenceSingle == null ? null : weakReferenceSingle.get();
        if (instance == null) {
            synchronized (AliUploadHelper.class) {
                instance = weakReferenceSingle == null ? null : weakReferenceSingle.get();
                if (instance == null) {
                    instance = new AliUploadHelper();
                    weakReferenceSingle = new WeakReference<>(instance);
                }
            }
        }
        // Runs on every call, not only on first creation, so the shared configuration exists
        // before any upload method can reach new OSSClient.
        initClientConfiguration();
        return instance;
    }

    /**
     * Does nothing after the first call because of the null check. Every OSSClient built here
     * receives this configuration, so it must be set before an upload method builds a client.
     */
    public static void initClientConfiguration() {
        if (clientConfiguration == null) {
            clientConfiguration = new ClientConfiguration();
            // 15 * 1000 = 15000 ms; the OSS client settings take milliseconds.
            clientConfiguration.setConnectionTimeout(15 * 1000); // 连接超时15秒
            clientConfiguration.setSocketTimeout(15 * 1000); // socket超时15秒
            clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数5个
            clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试次数2次

            // logcat
            OSSLog.enableLog();
        }
    }

    /**
     * 异步上传一张图片
     *
     * @param filePath  图片文件路径
     * @param iCallBack 回调
     */
    public void asyncPutImage(Context context, String filePath, ICallBack<String> iCallBack) {
        // An empty path or a missing file fails at once, without onStart or a credential request,
        // and onCompleted is not called on this path.
        if (TextUtils.isEmpty(filePath)) {
            if (iCallBack != null) {
                iCallBack.onFailure();
            }
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                if (iCallBack != null) {
                    iCallBack.onFailure();
                }
            } else {
                if (iCallBack != null) {
                    iCallBack.onStart();
                }
                // Credentials are requested again for every upload, so the STS token used is
                // always the one just returned for this call.
                CommonRequest.requestAliOSSCredential(new Callback.CommonCallback<AliCredentialOSS>() {
                    // Set once the upload is started; its own callback then reports onCompleted.
                    private boolean uploading;

                    @Override
                    public void onSuccess(AliCredentialOSS result) {
                        if (result != null) {
                            AliCredentialOSSBean imageBeanRoot = result.data;
                            if (imageBeanRoot != null) {
                                AliCredentialOSSBean.ImageBean imageBean = imageBeanRoot.image;
                                if (imageBean != null) {
                                    AliCredentialOSSBean.ImageBean.AccessCredentialBean accessCredentialBean = imageBean.accessCredential;
                                    if (accessCredentialBean != null) {
                                        String accessKeyId = accessCredentialBean.accessKeyId;
                                        String accessKeySecret = accessCredentialBean.accessKeySecret;
                                        String securityToken = accessCredentialBean.securityToken;
                                        String endPoint = imageBean.endPoint;
                                        String bucketName = imageBean.bucketName;
                                        String bucketDomain = imageBean.bucketDomain;

                                        // The key is "upload/task/" followed by a random UUID, so
                                        // repeated uploads of the same file never overwrite each
                                        // other. Unlike the list path, no savePathTime segment is
                                        // added.
                                        String objectKey = String.format(Locale.CHINA, "%s/%s", ARTICLE_IMAGE, UUID.randomUUID().toString());
                                        // For example, a bucketDomain of D and a UUID of U give
                                        // objectKey "upload/task/U" and servicePath
                                        // "D/upload/task/U", the string handed to onSuccess.
                                        String servicePath = String.format(Locale.CHINA, "%s/%s", bucketDomain, objectKey);

                                        // 使用STS临时凭证
                                        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                                        // A new client is built for each upload from the endpoint
                                        // and token just received, so no credential outlives this
                                        // call.
                                        OSSClient oss = new OSSClient(context, endPoint, credentialProvider, clientConfiguration);

                                        // 构造上传请求
                                        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, filePath);
                                        // 是否开启文件上传检验位
                                        putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
                                        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> {
                                        });
                                        // 异步上传
                                        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                            @Override
                                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                if (iCallBack != null) {
                                                    iCallBack.onSuccess(servicePath);
                                                    iCallBack.onCompleted();
                                                }
                                            }

                                            @Override
                                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                if (iCallBack != null) {
                                                    iCallBack.onFailure();
                                                    iCallBack.onCompleted();
                                                }
                                                if (clientException != null) {
                                                    // 本地异常如网络异常等
                                                    clientException.printStackTrace();
                                                }
                                            }
                                        });
                                        // Marks that the OSS callback now owns reporting
                                        // onCompleted, so onFinished below must not report it as
                                        // well.
                                        uploading = true;
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when the response or any nested credential object is null;
                        // onCompleted for this case comes from onFinished, because uploading is
                        // still false.
                        if (iCallBack != null) {
                            iCallBack.onFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (iCallBack != null) {
                            iCallBack.onFailure();
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // If the request layer calls onFinished after its outcome callback, this
                        // closes every case that did not start an upload: missing credentials,
                        // onError, or cancellation.
                        if (iCallBack != null && !uploading) {
                            iCallBack.onCompleted();
                        }
                    }
                });
            }
        }
    }

    /**
     * An empty or null list fails immediately and calls both onFailure and onCompleted, unlike the
     * single-image early failure, which skips onCompleted.
     */
    public void asyncPutImages(Context context, List<ImageInfo> imageInfoList, ICallBack<List<ImageInfo>> iCallBack) {
        if (imageInfoList != null && !imageInfoList.isEmpty()) {
            if (iCallBack != null) {
                iCallBack.onStart();
            }
            CommonRequest.requestAliOSSCredential(new Callback.CommonCallback<AliCredentialOSS>() {
                // Set once the uploads are started; their own callbacks then report onCompleted.
                private boolean uploading;

                @Override
                public void onSuccess(AliCredentialOSS result) {
                    if (result != null) {
                        AliCredentialOSSBean imageBeanRoot = result.data;
                        if (imageBeanRoot != null) {
                            AliCredentialOSSBean.ImageBean imageBean = imageBeanRoot.image;
                            if (imageBean != null) {
                                AliCredentialOSSBean.ImageBean.AccessCredentialBean accessCredentialBean = imageBean.accessCredential;
                                if (accessCredentialBean != null) {
                                    String accessKeyId = accessCredentialBean.accessKeyId;
                                    String accessKeySecret = accessCredentialBean.accessKeySecret;
                                    String securityToken = accessCredentialBean.securityToken;
                                    String endPoint = imageBean.endPoint;
                                    String bucketName = imageBean.bucketName;
                                    String bucketDomain = imageBean.bucketDomain;


                                    // One set of credentials is shared by all items in the list;
                                    // the per-item work and the final success report happen inside
                                    // uploadImageList.
                                    uploadImageList(context, imageInfoList, accessKeyId, accessKeySecret, securityToken, endPoint, bucketName, bucketDomain, iCallBack);
                                    uploading = true;
                                    return;
                                }
                            }
                        }
                    }
                    // As in the single-image path, onCompleted for this failure comes from
                    // onFinished, because uploading was never set.
                    if (iCallBack != null) {
                        iCallBack.onFailure();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (iCallBack != null) {
                        iCallBack.onFailure();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    if (iCallBack != null && !uploading) {
                        iCallBack.onCompleted();
                    }
                }
            });
        } else {
            // Covers both a null list and an empty list.
            if (iCallBack != null) {
                iCallBack.onFailure();
                iCallBack.onCompleted();
            }
        }
    }

    /**
     * Starts one asynchronous put per list item and returns before any finishes. Success is
     * reported once, by whichever upload fills the last empty imageUrl. Each failed upload calls
     * onFailure and onCompleted on its own, so a list with several failures reports more than
     * once. Items are expected to arrive with empty imageUrl; an item that already has one counts
     * as done.
     */
    private void uploadImageList(Context context, List<ImageInfo> imageInfoList, String accessKeyId, String accessKeySecret, String securityToken, String endPoint,
                                 final String bucketName, String bucketDomain, final ICallBack<List<ImageInfo>> iCallBack) {
        // Maps each generated object key back to its ImageInfo so a completion callback, which
        // only sees its request, can find the item to update.
        final Map<String, ImageInfo> imagesByObjectKey = new HashMap<>();
        int size = imageInfoList.size();
        for (int i = 0; i < size; i++) {
            String filePath = imageInfoList.get(i).imagePath;

            // Handle content:// URI by copying it to a temp file first
            File tempFile = null;
            String actualFilePath = filePath;
            
            if (filePath != null && filePath.startsWith("content://")) {
                try {
                    tempFile = copyContentUriToTempFile(context, filePath);
                    if (tempFile != null) {
                        actualFilePath = tempFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed copy ends the whole loop, so items after this one are never
                    // uploaded, while uploads already started for earlier items keep running.
                    if (iCallBack != null) {
                        iCallBack.onFailure();
                        iCallBack.onCompleted();
                    }
                    return;
                }
            }

            // Effectively-final copy so the anonymous callback can delete this item's cache file.
            final File finalTempFile = tempFile; // For cleanup

            // For example, savePathTime T and UUID U give "upload/task/T/U". The random UUID keeps
            // keys distinct even when several items share the same savePathTime.
            String objectKey = String.format(Locale.CHINA, "%s/%s/%s", ARTICLE_IMAGE, imageInfoList.get(i).savePathTime, UUID.randomUUID().toString());
            String servicePath = String.format(Locale.CHINA, "%s/%s", bucketDomain, objectKey);
            // Locked because callbacks of uploads started in earlier iterations may already be
            // reading this map on other threads.
            synchronized (imagesByObjectKey) {
                imagesByObjectKey.put(objectKey, imageInfoList.get(i));
            }

            // 使用STS临时凭证
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            // A client per item, all built from the same credentials and the shared configuration.
            OSSClient oss = new OSSClient(context, endPoint, credentialProvider, clientConfiguration);

            // 构造上传请求 - use actual file path (converted if needed)
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, actualFilePath);
            // 是否开启文件上传检验位
            putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
            putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> {
            });

            // 异步上传
            oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Clean up temp file if it was created
                    if (finalTempFile != null && finalTempFile.exists()) {
                        finalTempFile.delete();
                    }
                    // Uploads finish on the SDK's worker threads; the lock makes each one see the
                    // others' imageUrl and lets only the last of them pass the check below.
                    synchronized (imagesByObjectKey) {
                        ImageInfo imageInfo = imagesByObjectKey.get(request.getObjectKey());
                        if (imageInfo != null) {
                            // Same value as servicePath, rebuilt from the request's own key so it
                            // matches the item found in imagesByObjectKey.
                            imageInfo.imageUrl = String.format(Locale.CHINA, "%s/%s", bucketDomain, request.getObjectKey());
                        }
                        // Returns early while any item still has an empty imageUrl. With three
                        // images, the first two completions find an empty URL and stop here, and
                        // only the third passes on to report the whole list.
                        for (ImageInfo item : imageInfoList) {
                            if (TextUtils.isEmpty(item.imageUrl)) {
                                return;
                            }
                        }
                    }
                    // Runs outside the lock; by now every item holds the URL set by its own
                    // completion.
                    if (iCallBack != null) {
                        iCallBack.onSuccess(imageInfoList);
                        iCallBack.onCompleted();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Clean up temp file if it was created
                    if (finalTempFile != null && finalTempFile.exists()) {
                        finalTempFile.delete();
                    }
                    // Each failing upload reports on its own, and the successful ones never reach
                    // the final report because the failed item's imageUrl stays empty.
                    if (iCallBack != null) {
                        iCallBack.onFailure();
                        iCallBack.onCompleted();
                    }
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                }
            });

        }
    }
    
    /**
     * Copy content:// URI to a temporary file
     */
    private File copyContentUriToTempFile(Context context, String contentUri) throws IOException {
        Uri uri = Uri.parse(contentUri);
        ContentResolver resolver = context.getContentResolver();
        
        // Create temp file
        File cacheDir = context.getCacheDir();
        // Created in the app cache directory with a ".jpg" suffix whatever the source type; the
        // caller deletes it once the upload ends.
        File tempFile = File.createTempFile("upload_", ".jpg", cacheDir);
        
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        
        try {
            // openInputStream can return null, which is turned into an IOException so the caller's
            // catch handles it like any other copy failure.
            inputStream = resolver.openInputStream(uri);
            if (inputStream == null) {
                throw new IOException("Failed to open input stream for URI: " + contentUri);
            }
            
            outputStream = new FileOutputStream(tempFile);
            // Copies in 8 KB chunks until read returns -1 at end of stream, so memory use does not
            // grow with the image size.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            
            return tempFile;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input stream still
            // lets the output stream close. Close errors are only printed and do not replace the
            // method's result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A concrete class with empty methods rather than an interface, so callers override only the
     * events they care about.
     */
    public static class ICallBack<T> {
        public void onSuccess(T result) {

        }

        public void onFailure() {

        }

        public void onStart() {

        }

        public void onCompleted() {
        }
    }
}
