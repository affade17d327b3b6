/*
 * Serializable holder for an item's ids, thumbnail URL, coordinates and Arabic and English names,
 * with a getter and setter for each field.
 */
package ae.gov.norlavex.model;

import java.io.Serializable;

public class Gallery360Item implements Serializable {

    private String Id;
    private String ProjectId;
    private String PanaromaId;
    private String ThumbnailURL;
    /**
     * Lat and Lan are boxed Double, so they stay null until set rather than defaulting to 0.0.
     */
    private Double Lat;
    private Double Lan;
    private String Name_Ara;
    private String Name_Eng;

    /**
     * Leaves every field null; values arrive only through the setters.
     */
    public Gallery360Item() {

    }

    public void setId(String id) {
        Id = id;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public void setPanaromaId(String panaromaId) {
        PanaromaId = panaromaId;
    }

    public void setThumbnailURL(String thumbnailURL) {
        ThumbnailURL = thumbnailURL;
    }

    public void setLat(Double lat) {
        Lat = lat;
    }

    public void setLan(Double lan) {
        Lan = lan;
    }

    public String getId() {
        return Id;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public String getPanaromaId() {
        return PanaromaId;
    }

    public String getThumbnailURL() {
        return ThumbnailURL;
    }

    public Double getLat() {
        return Lat;
    }

    public Double getLan() {
        return Lan;
    }

    public String getName_Ara() {
        return Name_Ara;
    }

    public void setName_Ara(String name_Ara) {
        Name_Ara = name_Ara;
    }

    public String getName_Eng() {
        return Name_Eng;
    }

    public void setName_Eng(String name_Eng) {
        Name_Eng = name_Eng;
    }
}
