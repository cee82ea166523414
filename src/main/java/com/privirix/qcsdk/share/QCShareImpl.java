/*
 * Holds the settings for a share image: a game logo with its drawn size and corner, a user avatar,
 * content text with its size and colours, URL parameters, and a screen-share switch. Setters store
 * values, and some convert dip to pixels on the way in. Getters fill unset sizes with fallbacks
 * when read. Calling setGameLogo after setLogoWidthAndHeight replaces the chosen size with the
 * bitmap's own pixel size, so set the size last.
 */
package com.privirix.qcsdk.share;

import android.graphics.Bitmap;

import com.privirix.qcsdk.share.misc.CommonUtil;

import java.util.HashMap;

public class QCShareImpl {

    /**
     * The caller's map is kept as given, not copied, so later changes to it show through
     * getUrlParamsMap.
     */
    private HashMap<String, Object> urlParamsMap;
    private Bitmap gameLogo;
    private int widthLogo;
    private int heightLogo;
    private Bitmap userAavatar;
    private int shareContentTextSize;
    private String shareContent;
    private boolean isOpenScreenShare = false;
    /**
     * Colours are packed ARGB ints, as Android's colour APIs expect; setShareContentColorInt
     * replaces both together.
     */
    private int bottomBgColorInt = 0xE6FFFFFF;
    private int textColorInt = 0xFF464646;
    /**
     * Holds one of the Share_Position_* strings; setLogoPosition accepts any string without
     * checking it.
     */
    private String logoPosition = QCShareSdkConst.Share_Position_LeftTop;

    public void setOpenScreenShare(boolean isOpen){
        this.isOpenScreenShare = isOpen;
    }

    public boolean isOpenScreenShare(){
        return isOpenScreenShare;
    }

    public void setUrlParamsMap(HashMap<String, Object> params) {
        this.urlParamsMap = params;
    }

    /**
     * A null logo leaves any earlier width and height in place; a non-null one overwrites them
     * with its pixel size.
     */
    public void setGameLogo(Bitmap logo) {
        this.gameLogo = logo;
        if(this.gameLogo != null) {
            this.widthLogo = gameLogo.getWidth();
            this.heightLogo = gameLogo.getHeight();
        }
    }

    /**
     * The arguments are dip and are stored as pixels, unlike the raw bitmap size stored by
     * setGameLogo.
     */
    public void setLogoWidthAndHeight(int width, int height){
        this.widthLogo = CommonUtil.dip2px(width);
        this.heightLogo = CommonUtil.dip2px(height);
    }

    public void setShareContentColorInt(int bottomBgColorInt, int textColorInt){
        this.bottomBgColorInt = bottomBgColorInt;
        this.textColorInt = textColorInt;
    }

    public void setShareContentTextSize(int size){
        this.shareContentTextSize = CommonUtil.dip2px(size);
    }

    public void setUserAavatar(Bitmap avatar) {
        this.userAavatar = avatar;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setLogoPosition(String pos) {
        this.logoPosition = pos;
    }

    public HashMap<String, Object> getUrlParamsMap() {
        return this.urlParamsMap;
    }

    public Bitmap getGameLogo() {
        return this.gameLogo;
    }

    public Bitmap getUserAavatar() {
        return this.userAavatar;
    }

    public String getShareContent() {
        return this.shareContent;
    }

    public int getShareContentTextSize() {
        // Zero or negative means unset, so the size falls back to 22 dip in pixels.
        return this.shareContentTextSize <= 0 ? CommonUtil.dip2px(22.0F) : this.shareContentTextSize;
    }

    public String getLogoPosition() {
        return this.logoPosition;
    }

    public int getWidthLogo(){
        // If no positive width was stored, the logo bitmap's width is used; with no bitmap either,
        // 60 is returned as is, with no dip conversion.
        return this.widthLogo <= 0 ? (this.gameLogo != null ? this.gameLogo.getWidth() : 60) : this.widthLogo;
    }

    public int getHeightLogo(){
        return this.heightLogo <= 0 ? (this.gameLogo != null ? this.gameLogo.getHeight() : 60) : this.heightLogo;
    }

    public int getBottomBgColorInt(){
        return this.bottomBgColorInt;
    }

    public int getTextColorInt(){
        return this.textColorInt;
    }

}
