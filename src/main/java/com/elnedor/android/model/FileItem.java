package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Pairs a file with an item type and an optional link; nothing here checks the file or link for
 * null.
 */
public final class FileItem {
    /**
     * The file object
     */
    @SerializedName("file")  private  File file;

    /**
     * The type of the item
     */
    @SerializedName("itemType")  private  int itemType;

    /**
     * The link attached to the item, if any
     */
    @SerializedName("link")  private String link;


    /**
     * Constructs an instance of [FileItem]
     *
     * @param file The file object
     * @param itemType The type of the item
     * @param link Link for the file
     */
    public FileItem(File file, int itemType, String link) {
        this.file = file;
        this.itemType = itemType;
        this.link = link;
    }

    public FileItem(File file, int itemType) {
        this(file, itemType, null);
    }

    /**
     * The file object
     */
    public final File getFile() {
        return file;
    }

    /**
     * Constructs an instance of [FileItem], using null for
     * the link when bit 4 of the mask is set
     *
     * @param file The file object
     * @param itemType The type of the item
     */
    public FileItem(File file, int itemType, String link, int mask, DefaultConstructorMarker marker) {
        // Only bit 4 of the mask is checked. When it is set, the link argument is ignored and
        // stored as null, while file and item type always pass through.
        this(file, itemType, ((mask & 4) != 0) ? null : link);
    }

    /**
     * The type of the item
     */
    public final int getItemType() {
        return itemType;
    }

    /**
     * The link attached to the item, if any
     */
    public final String getLink() {
        return link;
    }
}
