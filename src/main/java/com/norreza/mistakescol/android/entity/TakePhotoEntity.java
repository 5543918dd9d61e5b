/*
 * Read-only wrapper; the list is null if the reply omits it.
 */
package com.norreza.mistakescol.android.entity;

import java.util.List;

/**
 * The object names for the photos of one upload (UserApi.submitPhotos), one per photo.
 */
public class TakePhotoEntity {
    private List<String> name;

    public List<String> getName() {
        return name;
    }
}
