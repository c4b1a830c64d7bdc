package com.android.swapface.omoshiroilib.flyu.hardcode;

public class HardCodeData {
    /**
     * An effect handed to the camera screen: its name, its type, the folder it was unpacked to
     * under Constants.APPDIR and the name of its preview.
     */
    public static class EffectItem {
        public final String name;
        public final String type;
        public final String folder;
        public final String thumbnail;

        public EffectItem(String name, String type, String folder, String thumbnail) {
            this.name = name;
            this.type = type;
            this.folder = folder;
            this.thumbnail = thumbnail;
        }
    }
}
