/*
 * Holds one address as seven strings fixed at construction, plus a mutable id that is filled in
 * afterwards. Equality and hashing use only the seven strings, so a Location keeps its hash when
 * its id changes. LocationDao_Impl builds these from rows and reads them back to bind insert and
 * delete statements.
 */
package location;

import java.util.Objects;

public final class Location {
    private final String lat;
    private final String lng;
    private final String completeLocation;
    private final String city;
    private final String locality;
    private final String state;
    private final String addressLine3;

    /**
     * Not a constructor argument and not final; it stays 0 until setId is called, and
     * LocationDao_Impl binds 0 as NULL when inserting.
     */
    private long id;

    /**
     * Stores each argument as given; any of them may be null, and equals, hashCode and the DAO all
     * handle null fields.
     */
    public Location(String lat, String lng, String completeLocation, String city, String locality, String state, String addressLine3) {
        this.lat = lat;
        this.lng = lng;
        this.completeLocation = completeLocation;
        this.city = city;
        this.locality = locality;
        this.state = state;
        this.addressLine3 = addressLine3;

    }

    public final String getAddressLine3() {
        return this.addressLine3;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCompleteLocation() {
        return this.completeLocation;
    }

    public final long getId() {
        return this.id;
    }

    public final String getLat() {
        return this.lat;
    }

    public final String getLng() {
        return this.lng;
    }

    public final String getLocality() {
        return this.locality;
    }

    public final String getState() {
        return this.state;
    }


    /**
     * Only mutator; safe to call while the instance sits in a HashSet because id takes no part in
     * equals or hashCode.
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * Compares only the seven address strings, so two rows with the same address but different ids
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;
        Location other = (Location) o;
        if(!(Objects.equals(this.lat, other.lat))) return false;
        if(!(Objects.equals(this.lng, other.lng))) return false;
        if(!(Objects.equals(this.completeLocation, other.completeLocation))) return false;
        if(!(Objects.equals(this.city, other.city))) return false;
        if(!(Objects.equals(this.locality, other.locality))) return false;
        if(!(Objects.equals(this.state, other.state))) return false;
        if(!(Objects.equals(this.addressLine3, other.addressLine3))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals so equal objects hash alike; Objects.hashCode maps
        // null to 0, so an all-null Location hashes to 0.
        int result = Objects.hashCode(this.lat);
        result = 31 * result + Objects.hashCode(this.lng);
        result = 31 * result + Objects.hashCode(this.completeLocation);
        result = 31 * result + Objects.hashCode(this.city);
        result = 31 * result + Objects.hashCode(this.locality);
        result = 31 * result + Objects.hashCode(this.state);
        result = 31 * result + Objects.hashCode(this.addressLine3);
        return result;
    }

    @Override
    public String toString() {
        return "Location(" +
                "lat=" + lat + ", " +
                "lng=" + lng + ", " +
                "completeLocation=" + completeLocation + ", " +
                "city=" + city + ", " +
                "locality=" + locality + ", " +
                "state=" + state + ", " +
                "addressLine3=" + addressLine3 +
                ")";
    }
}
