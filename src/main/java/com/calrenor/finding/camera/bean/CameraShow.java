/*
 * Holds an id, a web view string and an image URL, of which only the last two have getters.
 */
package com.calrenor.finding.camera.bean;

public class CameraShow {
    private int id ;

    private String webview;

    private String imageUrl;

    public CameraShow() {
        super();
    }
    public CameraShow(int id, String webview, String imageUrl) {
        super();
        this.id = id;
        this.webview = webview;
        this.imageUrl = imageUrl;
    }
    public String getWebview() {
        return webview;
    }
    public String getImageUrl() {
        return imageUrl;
    }
}
