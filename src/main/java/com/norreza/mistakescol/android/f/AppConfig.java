/*
 * Holds fixed Aliyun OSS names: the bucket and two object key prefixes, each returned by a static
 * getter.
 */
package com.norreza.mistakescol.android.f;

/**
 * Aliyun OSS settings: the bucket and the object key prefixes. The endpoint and the credentials
 * come from the server's STS reply (UserApi.getStsToken).
 */
public class AppConfig {

    private static final String BUCKET_NAME = "mistakescol";
    /**
     * Both prefixes end with a slash, so a full object key is the prefix joined directly to the
     * file name, e.g. avatar/ plus 12.jpg gives avatar/12.jpg.
     */
    private static final String HEAD_PHOTO_DIR = "avatar/";
    private static final String OBJECT_KEY_PREFIX = "mistakes/";

    public static String getBucketName() {
        return BUCKET_NAME;
    }

    /** Key prefix of the avatars; the name is the member number plus ".jpg". */
    public static String getHeadPhotoDir() {
        return HEAD_PHOTO_DIR;
    }

    /** Key prefix of the uploaded question photos; the names come from UserApi.submitPhotos. */
    public static String getObjectKeyPrefix() {
        return OBJECT_KEY_PREFIX;
    }
}
