package com.lantatia.emulian.picker.control;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 已选图片: the Uris picked so far, in the order they were picked, shared by every cell of the
 * picture grid.
 */
public class SelectedUriCollection {

    private final Set<Uri> uris = new LinkedHashSet<>();

    public boolean isSelected(Uri uri) {
        return uris.contains(uri);
    }

    public boolean add(Uri uri) {
        return uris.add(uri);
    }

    public boolean remove(Uri uri) {
        return uris.remove(uri);
    }

    public int count() {
        return uris.size();
    }

    /** A copy of the picked Uris in picking order. */
    public List<Uri> asList() {
        return new ArrayList<>(uris);
    }
}
