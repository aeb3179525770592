/*
 * Maps the integer media type codes sent by the server to enum constants, each paired with the
 * drawable used as its icon; valueOfInt converts a code and getIcon yields the drawable resource
 * id.
 */
package com.evmemex.health.model;

import com.evmemex.health.R;

public enum MediaFileType {
    NONE(0, R.drawable.media_item_ic_document_selector),
    PDF(1, R.drawable.media_item_ic_reader_pdf_selector),
    PPT(2, R.drawable.media_item_ic_diagram_selector),
    MP3(3, R.drawable.media_item_ic_mp3_selector),
    /**
     * WAV reuses the MP3 icon, and NONE shares the document icon with TXT, RTF, DOCX, DOC and ODT.
     */
    WAV(4, R.drawable.media_item_ic_mp3_selector),
    YOUTUBE(5, R.drawable.media_item_ic_youtube_selector),
    VIMEO(6, R.drawable.media_item_ic_vimeo_selector),
    MP4(7, R.drawable.media_item_ic_mp4_selector),
    TXT(8, R.drawable.media_item_ic_document_selector),
    RTF(9, R.drawable.media_item_ic_document_selector),
    DOCX(10, R.drawable.media_item_ic_document_selector),
    DOC(11, R.drawable.media_item_ic_document_selector),
    ODT(12, R.drawable.media_item_ic_document_selector);

    private int intType;
    private int icon;

    MediaFileType(int intType, int drawable) {
        this.intType = intType;
        this.icon = drawable;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches,
     * falling back to NONE; for example 7 gives MP4, while 42 or -1 gives NONE.
     */
    public static MediaFileType valueOfInt(int i){
        MediaFileType result = NONE;

        for(MediaFileType mediaFileType: MediaFileType.values()) {
            if(mediaFileType.intType == i) {
                result = mediaFileType;
                break;
            }
        }

        return result;
    }

    public int getIcon() {
        return icon;
    }
}
