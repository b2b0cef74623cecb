// Stand-in for the Matisse media picker, which no registry here serves; the system picker does the picking.
// forResult starts ACTION_GET_CONTENT for the chosen types (several when maxSelectable > 1); the
// look-and-feel options (theme, engine, capture...) are kept but have no effect.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) { return this; }
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) { return this; }
    public SelectionCreator restrictOrientation(int orientation) { return this; }
    public SelectionCreator thumbnailScale(float scale) { return this; }
    public SelectionCreator imageEngine(ImageEngine imageEngine) { return this; }
    public SelectionCreator showPreview(boolean showPreview) { return this; }
    public SelectionCreator theme(int themeId) { return this; }
    public SelectionCreator capture(boolean enable) { return this; }
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) { return this; }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        this.maxSelectable = maxSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        Set<String> families = new LinkedHashSet<>();
        String[] names = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            names[i++] = type.toString();
            families.add(type.toString().substring(0, type.toString().indexOf('/')));
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(families.size() == 1 ? families.iterator().next() + "/*" : "*/*");
        if (families.size() > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, names);
        // This only allows several picks: the system picker does not cap them at maxSelectable,
        // unlike Matisse, which enforces the limit.
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
