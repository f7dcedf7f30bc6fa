/*
 * Holds one list row whose display fields are shared by several producers: setTitle,
 * setDescription and setNumeroDenuncia all write name; setNames, setDetails and setModalidadDelito
 * write worth; setDelito and setModalidadHecho write source; setImageUrl writes thumbnailUrl. The
 * last setter called on a field wins, so setting a title and then a description leaves only the
 * description. Every String field starts as an empty string, so a getter returns null only if a
 * setter was passed null.
 */
package com.cases.data.model;

/**
 * One row of the case lists. The adapters show name, worth, source and thumbnailUrl; each
 * producer's setters fill those same fields so its rows show and filter.
 */
public class CaseItem {
    private String id = "";
    private String name = "";
    private String worth = "";
    private String source = "";
    private String thumbnailUrl = "";
    private String latitude = "";
    private String longitude = "";
    private String userId = "";
    private String rtfDenuncia = "";
    /**
     * Defaults to 0 until setYear is called.
     */
    private int year;

    public String getName() {
        return name;
    }

    /**
     * Same value as getName; both read name.
     */
    public String getNombre() {
        return name;
    }

    // the description is kept as the name
    public String getAddress() {
        return name;
    }

    public String getWorth() {
        return worth;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Overwrites whatever setDescription or setNumeroDenuncia stored, since all three write name.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public void setDescription(String description) {
        this.name = description;
    }

    public void setNumeroDenuncia(String numeroDenuncia) {
        this.name = numeroDenuncia;
    }

    /**
     * Fills worth, the same field setDetails and setModalidadDelito fill.
     */
    public void setNames(String names) {
        this.worth = names;
    }

    public void setDetails(String details) {
        this.worth = details;
    }

    public void setModalidadDelito(String modalidadDelito) {
        this.worth = modalidadDelito;
    }

    /**
     * source is shared with setModalidadHecho; whichever is called later wins.
     */
    public void setDelito(String delito) {
        this.source = delito;
    }

    public void setModalidadHecho(String modalidadHecho) {
        this.source = modalidadHecho;
    }

    public void setImageUrl(String imageUrl) {
        this.thumbnailUrl = imageUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRtfDenuncia(String rtfDenuncia) {
        this.rtfDenuncia = rtfDenuncia;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
