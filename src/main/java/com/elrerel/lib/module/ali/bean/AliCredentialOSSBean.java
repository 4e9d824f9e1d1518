/*
 * Nested holder for one image bucket: where to upload (endpoint, bucket name and domain), and the
 * key id, secret and security token the upload uses.
 */
package com.elrerel.lib.module.ali.bean;

/**
 * OSS 上传凭证
 */
public class AliCredentialOSSBean {

    public ImageBean image;

    public static class ImageBean {
        public String endPoint;
        public String bucketName;
        public String bucketDomain;
        public AccessCredentialBean accessCredential;

        public static class AccessCredentialBean {
            public String accessKeyId;
            public String accessKeySecret;
            public String securityToken;
        }
    }
}
