/*
 * Describes one property listing as Gson builds it from JSON. Prices, sizes, address parts,
 * coordinates and counts are all kept as strings. Appliances, features, images and neighborhoods
 * are lists, and agent details sit in one nested object. The no-arg constructor gives every string
 * "" and every list a fresh empty ArrayList, so a key missing from the payload reads back as empty
 * rather than null. The nested static classes are the element types, and each applies the same
 * empty defaults.
 */
package com.elnedor.android.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Property2 {
    @SerializedName("address")
    private final String address;

    /**
     * Unlike the other fields, this one is neither final nor set in the constructor. It stays null
     * unless the payload carries an "agent_info" object, so callers must check for null before
     * use.
     */
    @SerializedName("agent_info")
    private AgentInfo agentInfo;

    /**
     * This getter and the other list getters return this same list, so a caller that adds or
     * removes entries changes what this object holds.
     */
    @SerializedName("appliances")
    private final ArrayList<Appliance> appliances;

    @SerializedName("bathrooms")
    private final String bathrooms;

    @SerializedName("bedrooms")
    private final String bedrooms;

    @SerializedName("city")
    private final String city;

    @SerializedName("country")
    private final String country;

    @SerializedName("description")
    private final String description;

    @SerializedName("description2")
    private final String description2;

    @SerializedName("features")
    private final ArrayList<Feature> features;

    @SerializedName("id")
    private final String id;

    @SerializedName("images")
    private final ArrayList<MediaInfo> images;

    /**
     * Read as its own string from the payload and never computed from images, so it can differ
     * from images.size().
     */
    @SerializedName("images_count")
    private final String imagesCount;

    @SerializedName("latitude")
    private final String latitude;

    @SerializedName("listing_type")
    private final String listingType;

    @SerializedName("listing_type_parent_id")
    private final String listingTypeParentId;

    @SerializedName("location_text")
    private final String locationText;

    @SerializedName("longitude")
    private final String longitude;

    @SerializedName("lot_size")
    private final String lotSize;

    /**
     * Though named numeric, this is still a string and defaults to "". Integer.parseInt("") throws
     * NumberFormatException, so a parse must handle the empty case.
     */
    @SerializedName("lot_size_numeric")
    private final String lotSizeNumeric;

    @SerializedName("lot_unit")
    private final String lotUnit;

    @SerializedName("neighborhoods")
    private final ArrayList<Neighborhood> neighborhoods;

    @SerializedName("price")
    private final String price;

    /**
     * A string like lotSizeNumeric, kept next to the formatted price. When "price_numeric" is
     * missing it holds "", which fails a plain numeric parse.
     */
    @SerializedName("price_numeric")
    private final String priceNumeric;

    @SerializedName("price_period_title")
    private final String pricePeriodTitle;

    @SerializedName("price_unit")
    private final String priceUnit;

    @SerializedName("price_unit_extra")
    private final String priceUnitExtra;

    @SerializedName("property_type")
    private final String propertyType;

    @SerializedName("sqft")
    private final String sqft;

    @SerializedName("sqft_unit")
    private final String sqftUnit;

    @SerializedName("state")
    private final String state;

    @SerializedName("street")
    private final String street;

    @SerializedName("street_no")
    private final String streetNo;

    @SerializedName("type")
    private final String type;

    @SerializedName("year_built")
    private final String yearBuilt;

    @SerializedName("zipcode")
    private final String zipcode;
    /**
     * These last three fields are set to "" at the end of the constructor, like the earlier ones.
     */
    @SerializedName("share_link")
    private final String shareLink;
    @SerializedName("add_date")
    private final String addDate;
    @SerializedName("visits")
    private final String visits;

    public final String getPriceUnit() {
        return this.priceUnit;
    }

    public final String getPriceUnitExtra() {
        return this.priceUnitExtra;
    }

    public final String getPropertyType() {
        return this.propertyType;
    }

    public final String getShareLink() {
        return shareLink;
    }

    public final String getSqft() {
        return this.sqft;
    }

    public final String getSqftUnit() {
        return this.sqftUnit;
    }

    public final String getState() {
        return this.state;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getStreetNo() {
        return this.streetNo;
    }

    public final String getType() {
        return this.type;
    }

    public final String getVisits() {
        return this.visits;
    }

    public final String getYearBuilt() {
        return this.yearBuilt;
    }

    public final String getZipcode() {
        return this.zipcode;
    }

    public final String getAddDate() {
        return this.addDate;
    }

    public final String getAddress() {
        return this.address;
    }

    /**
     * May return null, since agentInfo gets no default.
     */
    public final AgentInfo getAgentInfo() {
        return this.agentInfo;
    }

    public final ArrayList<Appliance> getAppliances() {
        return this.appliances;
    }

    public final String getBathrooms() {
        return this.bathrooms;
    }

    public final String getBedrooms() {
        return this.bedrooms;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDescription2() {
        return this.description2;
    }

    public final ArrayList<Feature> getFeatures() {
        return this.features;
    }

    public final String getId() {
        return this.id;
    }

    public final ArrayList<MediaInfo> getImages() {
        return this.images;
    }

    public final String getImagesCount() {
        return this.imagesCount;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getListingType() {
        return this.listingType;
    }

    public final String getListingTypeParentId() {
        return this.listingTypeParentId;
    }

    public final String getLocationText() {
        return this.locationText;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    public final String getLotSize() {
        return this.lotSize;
    }

    public final String getLotSizeNumeric() {
        return this.lotSizeNumeric;
    }

    public final String getLotUnit() {
        return this.lotUnit;
    }

    public final ArrayList<Neighborhood> getNeighborhoods() {
        return this.neighborhoods;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getPriceNumeric() {
        return this.priceNumeric;
    }

    public final String getPricePeriodTitle() {
        return this.pricePeriodTitle;
    }

    /**
     * Gson calls this no-arg constructor when it builds an instance, so these values survive for
     * any key the JSON lacks. Gson still writes null into a non-primitive field when the JSON
     * holds an explicit null for that key. Only agentInfo is left out here.
     */
    public Property2() {
        super();
        this.id = "";
        this.bathrooms = "";
        this.propertyType = "";
        this.listingType = "";
        this.bedrooms = "";
        this.price = "";
        this.priceNumeric = "";
        this.priceUnit = "";
        this.priceUnitExtra = "";
        this.pricePeriodTitle = "";
        this.listingTypeParentId = "";
        this.description = "";
        this.description2 = "";
        this.imagesCount = "";
        this.sqft = "";
        this.sqftUnit = "";
        this.yearBuilt = "";
        this.lotSizeNumeric = "";
        this.lotSize = "";
        this.lotUnit = "";
        // Each list starts empty. An absent array and an empty array therefore look the same to
        // callers.
        this.images = new ArrayList();
        this.neighborhoods = new ArrayList();
        this.appliances = new ArrayList();
        this.features = new ArrayList();
        this.type = "";
        this.locationText = "";
        this.country = "";
        this.state = "";
        this.city = "";
        this.zipcode = "";
        this.street = "";
        this.streetNo = "";
        this.longitude = "";
        this.latitude = "";
        this.address = "";
        this.shareLink = "";
        this.addDate = "";
        this.visits = "";
    }

    /**
     * Agent details for one listing. equals, hashCode and toString cover all eight fields, so two
     * instances with the same values compare equal. Gson maps "agent" to fullName and "isLast" to
     * isLast. A missing key leaves the value from the no-arg constructor.
     */
    public static final class AgentInfo {
        @SerializedName("agent")
        private final String fullName;

        @SerializedName("company")
        private final String company;

        @SerializedName("tel")
        private final String tel;

        @SerializedName("email")
        private final String email;

        @SerializedName("image")
        private final String image;

        /**
         * A primitive field. A missing key leaves 0, and Gson does not write a JSON null into a
         * primitive, so 0 stays in that case too.
         */
        @SerializedName("id")
        private int id = 0;

        /**
         * Holds the only value with a setter; every other field can change only through a
         * constructor or Gson.
         */
        @SerializedName("isLast")
        private boolean isLast = false;

        @SerializedName("properties")
        private String properties;

        /**
         * Since 255 = 1+2+4+8+16+32+64+128, all eight mask bits are set. Every argument is
         * replaced: the strings become "", id becomes 0 and isLast becomes false, so none of the
         * nulls passed here is stored.
         */
        public AgentInfo() {
            this(null,null,null,null,null,0,false,null,255,null);
        }

        /**
         * Stores each argument exactly as given, including nulls, with no checks.
         */
        public AgentInfo(String fullName, String company, String tel, String email, String image, int id, boolean isLast, String properties) {
            this.fullName = fullName;
            this.company = company;
            this.tel = tel;
            this.email = email;
            this.image = image;
            this.id = id;
            this.isLast = isLast;
            this.properties = properties;
        }

        // Each bit set in mask replaces the matching argument with its default value.
        public AgentInfo(String fullName, String company, String tel, String email, String image, int id, boolean isLast, String properties, int mask, DefaultConstructorMarker marker) {
            // Bit order follows the parameters: 1 fullName, 2 company, 4 tel, 8 email, 16 image,
            // 32 id, 64 isLast, 128 properties. For example, mask 6 (2|4) turns company and tel
            // into "" and keeps the other six as passed. The last two tests are written with == 0,
            // but they follow the same rule.
            this((mask & 1) != 0 ? "" : fullName, (mask & 2) != 0 ?
                    "" : company, (mask & 4) != 0 ?
                    "" : tel, (mask & 8) != 0 ? "" : email, (mask & 16) != 0 ? "" : image, (mask & 32) != 0 ? 0 : id, (mask & 64) == 0 ? isLast : false, (mask & 128) == 0 ? properties : "");
        }

        public final String getCompany() {
            return this.company;
        }

        public final String getEmail() {
            return this.email;
        }

        public final String getFullName() {
            return this.fullName;
        }

        public final int getId() {
            return this.id;
        }

        public final String getImage() {
            return this.image;
        }

        public final String getProperties() {
            return this.properties;
        }

        public final String getTel() {
            return this.tel;
        }

        public final boolean isLast() {
            return this.isLast;
        }

        @Override
        public boolean equals(Object o) {
            // An identical reference returns true at once. Otherwise the object must be an
            // AgentInfo, and every field must match. Strings are compared null-safely, so two null
            // emails count as equal, while id and isLast use ==.
            if (this != o) {
                if (o instanceof AgentInfo) {
                    AgentInfo agentInfo = (AgentInfo) o;
                    if (Intrinsics.areEqual(this.fullName, agentInfo.fullName) && Intrinsics.areEqual(this.company, agentInfo.company) && Intrinsics.areEqual(this.tel, agentInfo.tel) && Intrinsics.areEqual(this.email, agentInfo.email) && Intrinsics.areEqual(this.image, agentInfo.image) && this.id == agentInfo.id && this.isLast == agentInfo.isLast && Intrinsics.areEqual(this.properties, agentInfo.properties)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields in the same order as equals, multiplying by 31 at each step. A null
            // string adds 0, and isLast adds 1 or 0. With all defaults every term is 0, so the
            // hash is 0. With only isLast true, result6 is 31 and the hash is 31.
            int hashCode = (this.fullName != null ? this.fullName.hashCode() : 0) * 31;
            int result = (hashCode + (this.company != null ? this.company.hashCode() : 0)) * 31;
            int result2 = (result + (this.tel != null ? this.tel.hashCode() : 0)) * 31;
            int result3 = (result2 + (this.email != null ? this.email.hashCode() : 0)) * 31;
            int result4 = (((result3 + (this.image != null ? this.image.hashCode() : 0)) * 31) + this.id) * 31;
            boolean isLast = this.isLast;
            int result5 = isLast ? 1 : 0;
            int result6 = (result4 + result5) * 31;
            String str = this.properties;
            return result6 + (str != null ? str.hashCode() : 0);
        }

        /**
         * Changing isLast changes both equals and hashCode. An instance already stored in a
         * hash-based set or used as a map key can no longer be found after this call.
         */
        public final void setLast(boolean isLast) {
            this.isLast = isLast;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order, and a null field appears as the text
            // "null".
            return "AgentInfo(fullName=" + this.fullName + ", company=" + this.company + ", tel=" + this.tel + ", email=" + this.email + ", image=" + this.image + ", id=" + this.id + ", isLast=" + this.isLast + ", properties=" + this.properties + ")";
        }
    }

    /**
     * One appliance entry, read from "id" and "title".
     */
    public static final class Appliance {
        @SerializedName("id")
        private String id = "";

        @SerializedName("title")
        private String title = "";

        public Appliance() {
            super();
        }

        public final String getId() {
            return this.id;
        }

        public final String getTitle() {
            return this.title;
        }
    }

    /**
     * One feature entry. Its label is read from "name", while Appliance and Neighborhood read
     * "title".
     */
    public static final class Feature {
        @SerializedName("name")
        private String name = "";

        @SerializedName("id")
        private String id = "";

        public Feature() {
            super();
        }

        public final String getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }
    }

    /**
     * One neighborhood entry, read from "id" and "title". Both default to "".
     */
    public static final class Neighborhood {
        @SerializedName("id")
        private String id = "";

        @SerializedName("title")
        private String title = "";

        public Neighborhood() {
            super();
        }

        public final String getId() {
            return this.id;
        }

        public final String getTitle() {
            return this.title;
        }
    }
}
