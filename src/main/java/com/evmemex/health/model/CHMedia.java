/*
 * Media item stored in the media table, with a teaser, a file URL and an integer file type on top
 * of the id and title from AbstractBaseDataModel. The URL is the only field with a setter.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("UnusedDeclaration")
@DatabaseTable(tableName = "media")
public class CHMedia extends AbstractBaseDataModel {

    @JsonProperty("teaser")
    @DatabaseField(dataType = DataType.STRING, columnName = "teaser")
    private String teaser;

    /**
     * The JSON key "file_type" is stored in the column "type"; getMediaFileType turns the raw int
     * into a MediaFileType.
     */
    @JsonProperty("file_type")
    @DatabaseField(dataType = DataType.INTEGER, columnName = "type")
    private int fileType;

    @JsonProperty("url_to_file")
    @DatabaseField(dataType = DataType.STRING, columnName = "url")
    private String url;

    public static final String CM_MEDIA = "cm_media";

    public CHMedia() {

    }

    @Override
    protected String getBundleKey() {
        return CM_MEDIA;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * Delegates to MediaFileType.valueOfInt on every call; nothing is cached.
     */
    public MediaFileType getMediaFileType() {
        return MediaFileType.valueOfInt(fileType);
    }
}
