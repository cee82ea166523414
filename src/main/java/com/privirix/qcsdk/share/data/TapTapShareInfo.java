/*
 * TapTap share data that adds a title, hashtag ids, a group label id and several image paths to
 * the base fields, with its platform fixed to TAPTAP.
 */
package com.privirix.qcsdk.share.data;

public class TapTapShareInfo extends BaseShareInfo {

    /**
     * Setting platformType here is the only way getPlatformType returns TAPTAP.
     */
    public TapTapShareInfo() {
        this.platformType = PlatformType.TAPTAP;
    }
    private String title;
    /**
     * Hashtag ids are kept as one string, not split into parts.
     */
    private String hashtag_ids;
    private String group_label_id;
    /**
     * Kept apart from the single inherited imagePath; setting one leaves the other unchanged. The
     * array is stored by reference.
     */
    private String[] imagePaths;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHashtagIds() {
        return this.hashtag_ids;
    }

    public void setHashtagIds(String idsStr) {
        this.hashtag_ids = idsStr;
    }

    public String getGroupLabelId() {
        return group_label_id;
    }

    public void setGroupLabelId(String id) {
        this.group_label_id = id;
    }

    public String[] getImagePaths() {
        return this.imagePaths;
    }

    public void setImagePaths(String[] paths) {
        imagePaths = paths;
    }

    /**
     * Reads and writes the same inherited field as the base getter and setter.
     */
    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

}
