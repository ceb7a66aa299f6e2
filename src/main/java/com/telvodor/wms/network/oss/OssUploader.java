package com.telvodor.wms.network.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvodor.wms.prefs.PrefStore;

public class OssUploader {
    static OSS ossClient;

    static Context appContext;

    static String endpointRegion;
    static String accessKeyId;
    static String accessKeySecret;
    static String bucketName;

    public static String buildUrl(int storageType, String objKey) {
        if (storageType == 1) {
            return "https://" + bucketName + ".oss-" + endpointRegion + ".aliyuncs.com/" + objKey;
        }

        return "cos://" + objKey;
    }

    public static String presignUrl(String url) {
        String key;
        if (!url.startsWith("cos://")) {
            return url;
        }

        key = url.substring(6);
        try {
            // The signed URL stays valid for 1800 seconds, which is 30 minutes. A ClientException
            // ends with null.
            return ossClient.presignConstrainedObjectURL(bucketName, key, 30 * 60);
        } catch (ClientException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects the extension with its leading dot and ignores case. ".jpeg", ".jpg", an unknown
     * extension and an empty string all map to image/jpg.
     */
    public static String mimeTypeOf(String extension) {
        if (extension.equalsIgnoreCase(".bmp")) {
            return "image/bmp";
        } else if (extension.equalsIgnoreCase(".gif")) {
            return "image/gif";
        } else if (extension.equalsIgnoreCase(".png")) {
            return "image/png";
        } else if (extension.equalsIgnoreCase(".jpeg")
                || extension.equalsIgnoreCase(".jpg")) {
            return "image/jpg";
        } else if (extension.equalsIgnoreCase(".html")) {
            return "text/html";
        } else if (extension.equalsIgnoreCase(".txt")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase(".vsd")) {
            return "application/vnd.visio";
        } else if (extension.equalsIgnoreCase(".pptx")
                || extension.equalsIgnoreCase(".ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (extension.equalsIgnoreCase(".docx")
                || extension.equalsIgnoreCase(".doc")) {
            return "application/msword";
        } else if (extension.equalsIgnoreCase(".xml")) {
            return "text/xml";
        } else {
            return "image/jpg";
        }
    }


    public static void init(Context context) {
        // Later calls do nothing, even with another context or changed preferences, because the
        // first client is kept.
        if (ossClient != null) {
            return;
        }

        appContext = context;

        PrefStore settings = new PrefStore(context);
        endpointRegion = settings.getString("Ljx", "");
        accessKeyId = settings.getString("Lju", "");
        accessKeySecret = settings.getString("Ljv", "");
        bucketName = settings.getString("Ljw", "");

        String endpoint = "http://oss-" + endpointRegion + ".aliyuncs.com";
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // Each request is signed on the device with the stored key id and secret.
                return OSSUtils.sign(accessKeyId, accessKeySecret, content);
            }
        };

        ossClient = new OSSClient(context, endpoint, credentialProvider);
    }

    public static void upload(String localPath, String objKey, int storageType,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest put;

        ObjectMetadata metadata = null;
        // Only type 1 objects are made public-read, shown inline and given a content type; other
        // types use the SDK defaults.
        if (storageType == 1) {
            metadata = new ObjectMetadata();
            metadata.setHeader("x-oss-object-acl", "public-read");
            metadata.setHeader("Content-Disposition", "inline");
            // Takes the text from the last dot, so "photos/a.PNG" gives ".PNG" and then image/png.
            // A key with no dot gives "", which maps to image/jpg.
            int extPos = objKey.lastIndexOf(".");
            String ext = extPos >= 0 ? objKey.substring(extPos) : "";
            metadata.setContentType(OssUploader.mimeTypeOf(ext));
        }

        if (metadata == null) {
            put = new PutObjectRequest(bucketName, objKey, localPath);
        } else {
            put = new PutObjectRequest(bucketName, objKey, localPath, metadata);
        }

        // Returns at once; the result or error arrives later through the given callback.
        ossClient.asyncPutObject(put, callback);
    }
}
