package com.calrenor.finding.camera.bean;

/**
 * A sticker offered in the photo editor: its id, its kind (1 = an image sticker) and the address
 * of its image.
 */
public class Addon {
    private int id;

    private int type;

    private String img;

    public Addon(int id, int type, String img) {
        super();
        this.id = id;
        this.type = type;
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
