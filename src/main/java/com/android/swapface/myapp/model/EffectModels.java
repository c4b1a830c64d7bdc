/*
 * The constructor sets four strings that no method changes afterwards; the getters only read them
 * back.
 */
package com.android.swapface.myapp.model;

/**
 * One entry of the effect catalogue.
 */
public class EffectModels {
    private String title;
    private String type;
    /**
     * Holds an absolute URL when parsed from the catalogue; for an unpacked effect it holds a
     * local path to its cached PNG.
     */
    private String preview;
    private String link;

    public EffectModels(String title, String type, String preview, String link) {
        this.title = title;
        this.type = type;
        this.preview = preview;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPreview() {
        return preview;
    }

    public String getLink() {
        return link;
    }
}
