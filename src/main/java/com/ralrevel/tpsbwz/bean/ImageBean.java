/*
 * Holds a picture's local path, remote url and object key; all three are set once in the
 * constructor, and no getter exposes them.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * An uploaded picture, sent as JSON in the imagestr parameter.
 */
public class ImageBean {
    private String localpath;
    private String url;
    private String objectkey;

    public ImageBean(String localpath, String url, String objectkey) {
        this.localpath = localpath;
        this.url = url;
        this.objectkey = objectkey;
    }
}
