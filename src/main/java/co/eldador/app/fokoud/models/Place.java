package co.eldador.app.fokoud.models;

/**
 * A place saved in a community. Places picked from Google results are created on the device with
 * foreignService "googlePlace" and the Google place id as foreignId, and have no id until the
 * server stores them.
 */
public class Place extends FokoudEntity {

    private String name;
    private String address;
    private String foreignId;
    private String foreignService;
    private String communityId;
    private Location location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getForeignService() {
        return foreignService;
    }

    public void setForeignService(String foreignService) {
        this.foreignService = foreignService;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
