/*
 * Holds one species record in fields with plain setters and getters, with no validation and no
 * derived values. id, name and photo are protected so a subclass can reach them directly, while
 * the rest are private. Two accessor pairs use camel-case names for underscore fields:
 * SpeciescategoryId for speciescategory_id and LocationtypeId for locationtype_id.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

public class Species {

    /**
     * No constructor or initialiser sets anything, so unset ints read as 0 and unset strings read
     * as null.
     */
    protected int id;

    protected String name;

    protected String photo;

    private int speciescategory_id;

    private String description;

    /**
     * Stored as an int rather than a boolean, as active is. The code gives no meaning to
     * particular values.
     */
    private int requirekillreport;

    private String thumbnail;

    private int active;

    /**
     * seenVar and harvestVar are plain ints, and no range is enforced on them.
     */
    private int seenVar;

    private int harvestVar;

    private int locationtype_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSpeciescategoryId(int speciescategory_id) {
        this.speciescategory_id = speciescategory_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRequirekillreport(int requirekillreport) {
        this.requirekillreport = requirekillreport;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setSeenVar(int seenVar) {
        this.seenVar = seenVar;
    }

    public void setHarvestVar(int harvestVar) {
        this.harvestVar = harvestVar;
    }

    public void setLocationtypeId(int locationtype_id) {
        this.locationtype_id = locationtype_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSpeciescategoryId() {
        return speciescategory_id;
    }

    public String getDescription() {
        return description;
    }

    public int getRequirekillreport() {
        return requirekillreport;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getActive() {
        return active;
    }

    public int getSeenVar() { return seenVar; }

    public int getHarvestVar() {
        return harvestVar;
    }

    public int getLocationtypeId() {
        return locationtype_id;
    }
}
