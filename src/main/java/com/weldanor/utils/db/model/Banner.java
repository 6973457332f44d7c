package com.weldanor.utils.db.model;

import android.graphics.Bitmap;

/**
 * An advert from the database. gid -1 with ourl opens that address; a null gid makes a click do
 * nothing but close the full-screen advert. A gif banner is shown from gifHtml.
 */
public class Banner {
    public Integer gid = null;
    public Bitmap banner = null;
    public String ourl = null;
    public boolean gif = false;
    public String gifHtml = null;

    public Banner() {
    }

    public Banner(Bitmap banner) {
        this.banner = banner;
    }

    public Banner(int gid, Bitmap banner) {
        this.gid = gid;
        this.banner = banner;
    }

    public Banner(int gid, Bitmap banner, String ourl) {
        this(gid, banner);
        this.ourl = ourl;
    }
}
